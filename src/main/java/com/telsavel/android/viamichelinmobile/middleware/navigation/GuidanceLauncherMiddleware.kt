/*
 * Starts turn-by-turn guidance for the itinerary the user picked, as a Redux middleware that does
 * side effects and then passes every action on to the next middleware. Itinerary tab and list
 * actions keep `selectedItinerary` current, and MainActivity lifecycle actions keep the activity
 * reference, the bus registration and the precise-location permission launcher in step. When the
 * Start button's location check succeeds, the code checks the current-position and Bluetooth
 * conditions and then calls `launchNavigation`, which starts and binds the guidance service and
 * begins guidance once it is bound. The first snapshot posted on `GuidanceBus` unbinds the service
 * and opens `MapActivity` through a deep link. A request error unbinds the service and shows a
 * toast instead.
 */
package com.telsavel.android.viamichelinmobile.middleware.navigation

import android.Manifest
import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.FrameLayout
import android.widget.Toast

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity

import com.garvetor.android.navigation.core.bus.BusEvent
import com.garvetor.android.navigation.core.bus.GuidanceBus
import com.garvetor.android.navigation.core.business.ItineraryBusiness
import com.garvetor.android.navigation.core.domain.graph.GuidanceSnapshot
import com.garvetor.android.navigation.core.domain.graph.Itinerary
import com.garvetor.android.reduxrouter.Action
import com.garvetor.android.reduxrouter.Route
import com.garvetor.android.reduxrouter.SetRouteAction
import com.garvetor.android.soundsystem.SoundFacade
import com.garvetor.android.soundsystem.business.SoundOutput
import com.garvetor.search.business.GeocodedLocation
import com.garvetor.search.enums.GeocodedLocationType
import com.telsavel.android.common.PermissionHelper
import com.telsavel.android.common.logErrorAndReportToCrashlytics
import com.telsavel.android.viamichelinmobile.MainActivity
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.action.BluetoothRationaleDialogValidate
import com.telsavel.android.viamichelinmobile.action.GuidanceLaunched
import com.telsavel.android.viamichelinmobile.action.ItiTabSelected
import com.telsavel.android.viamichelinmobile.action.common.LifeCycleAction
import com.telsavel.android.viamichelinmobile.action.common.LifeCycleEvent
import com.telsavel.android.viamichelinmobile.action.itinerary.result.RecalculateWithCurrentLocation
import com.telsavel.android.viamichelinmobile.action.itinerary.search.AskItineraries
import com.telsavel.android.viamichelinmobile.action.itinerary.search.CurrentLocationFailed
import com.telsavel.android.viamichelinmobile.action.itinerary.search.CurrentLocationFetched
import com.telsavel.android.viamichelinmobile.action.itinerary.search.UpdateSteps
import com.telsavel.android.viamichelinmobile.action.location.settings.LocationSettingsSatisfied
import com.telsavel.android.viamichelinmobile.action.map.SetItineraries
import com.telsavel.android.viamichelinmobile.activities.MapActivity
import com.telsavel.android.viamichelinmobile.common.convertToGeocodedLocation
import com.telsavel.android.viamichelinmobile.common.preferences.PreferencesManager
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.guidance.fragments.GuidanceServiceBindObserver
import com.telsavel.android.viamichelinmobile.guidance.fragments.GuidanceServiceConnectorAdvanced
import com.telsavel.android.viamichelinmobile.itinerary.form.models.ItineraryOptions
import com.telsavel.android.viamichelinmobile.middleware.map.location.CurrentLocationResolver
import com.telsavel.android.viamichelinmobile.model.ItineraryOptionsWithSteps
import com.telsavel.android.viamichelinmobile.route.RouteComponent
import com.telsavel.android.viamichelinmobile.route.RoutesUtils
import com.telsavel.android.viamichelinmobile.state.AskItineraryContext
import com.telsavel.android.viamichelinmobile.state.CheckLocationContext
import com.telsavel.android.viamichelinmobile.ui.common.SnackbarSettingsHelper
import com.telsavel.android.viamichelinmobile.ui.itinerary.result.BluetoothRationaleDialog
import com.telsavel.android.viamichelinmobile.ui.itinerary.result.CantNavigateToActualPositionDialogFragmentNG
import com.telsavel.android.viamichelinmobile.ui.itinerary.result.NotActualPositionDialogFragmentNG

import java.lang.ref.WeakReference

import me.tatarka.redux.middleware.Middleware

import rx.Subscription
import rx.android.schedulers.AndroidSchedulers

import timber.log.Timber

/**
 * The three dialogs are constructor parameters so they can be supplied from outside; the secondary
 * constructor creates fresh ones.
 */
class GuidanceLauncherMiddleware(
        val appStore: AppStore,
        val connector: GuidanceServiceConnectorAdvanced,
        val application: Application,
        private val cantNavigateToActualPositionDialogFragment : CantNavigateToActualPositionDialogFragmentNG,
        private val notActualPositionDialogFragment : NotActualPositionDialogFragmentNG,
        private val bluetoothRationaleDialog : BluetoothRationaleDialog,
) : Middleware<Action, Action> {

    /**
     * Builds the dialogs itself, so each middleware instance owns its own dialog objects.
     */
    constructor(appStore : AppStore,
                connector  :GuidanceServiceConnectorAdvanced,
                application : Application) : this(
            appStore,
            connector,
            application,
            CantNavigateToActualPositionDialogFragmentNG(),
            NotActualPositionDialogFragmentNG(),
            BluetoothRationaleDialog())

    private val TAG: String = "GuidanceLauncherMiddleware"
    /**
     * Index into the list that `launchNavigation` builds from
     * `connector.listOfSuggestedItinerary`. It is set by `ItiTabSelected` and `SetItineraries` and
     * defaults to 0 before either arrives.
     */
    var selectedItinerary = 0
    /**
     * Pending current-location lookup started by `RecalculateWithCurrentLocation`; it is cancelled
     * when MainActivity pauses.
     */
    private var subscription: Subscription? = null

    /**
     * Held weakly so this middleware does not keep a destroyed activity alive. If the reference is
     * unset or cleared, the snapshot handler opens nothing and `showError` shows nothing.
     */
    var weakActivity: WeakReference<Activity>? = null

    /**
     * Every branch ends by forwarding the action to `next`, including the two early returns for
     * the position dialogs, so reducers always see the action after these side effects.
     */
    override fun dispatch(next: Middleware.Next<Action, Action>, action: Action): Action {
        when (action) {
            is LifeCycleAction -> {
                // Lifecycle actions from other activities or fragments are ignored; only
                // MainActivity drives registration, the activity reference and the permission
                // launcher.
                if(action.activityOrFragment is MainActivity) {
                    when (action.event) {
                        LifeCycleEvent.ON_DESTROY -> {}
                        LifeCycleEvent.ON_PAUSE -> {
                            // Cancels the location lookup so its callbacks do not dispatch or
                            // toast while the screen is paused.
                            subscription?.unsubscribe()
                        }
                        LifeCycleEvent.ON_RESUME -> {
                            // Refreshes the activity used later for the deep link and the error
                            // toast.
                            weakActivity = WeakReference(action.activityOrFragment)
                        }
                        LifeCycleEvent.ON_STOP -> {
                            // Pairs with the registration on start. The snapshot and error
                            // handlers also unregister, and `launchNavigation` registers again if
                            // needed.
                            GuidanceBus.getInstance().unregister(this)
                        }
                        LifeCycleEvent.ON_START -> {
                            GuidanceBus.getInstance().register(this)
                        }
                        LifeCycleEvent.ON_CREATE ->{
                            // The launcher is only registered on API 24 and up. Below that
                            // `locationPermissionRequest` stays null, so the imprecise-location
                            // branch further down requests nothing.
                            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                                // Registered during creation because an activity result launcher
                                // has to exist before the activity is started.
                                locationPermissionRequest = action.activityOrFragment.registerForActivityResult(
                                    ActivityResultContracts.RequestMultiplePermissions()
                                ) { permissions ->
                                    when {
                                        // Only a fine-location grant leads to navigation, and it
                                        // stores the activity first so the snapshot handler can
                                        // open the map.
                                        permissions[Manifest.permission.ACCESS_FINE_LOCATION] ?: false -> {
                                            weakActivity = WeakReference(action.activityOrFragment)
                                            launchNavigation()
                                        }
                                        // A coarse-only grant and a full denial show the same
                                        // snackbar asking for precise location, anchored in
                                        // `bottom_frame`.
                                        permissions[Manifest.permission.ACCESS_COARSE_LOCATION] ?: false -> {
                                            SnackbarSettingsHelper.displaySnackBar(action.activityOrFragment
                                                .findViewById<FrameLayout>(R.id.bottom_frame)
                                                ,action.activityOrFragment
                                                ,R.string.ask_precise_location
                                            )
                                        }
                                        else -> {
                                            SnackbarSettingsHelper.displaySnackBar(action.activityOrFragment
                                                .findViewById<FrameLayout>(R.id.bottom_frame)
                                                ,action.activityOrFragment,
                                                R.string.ask_precise_location
                                            )
                                        }
                                    }
                                }
                            }


                        }
                    }
                }
            }
            is ItiTabSelected -> {
                // When the bottom sheet has `serverIndexes`, a tab position is mapped to the index
                // of the itinerary as the server ordered them. For example, with indexes [2, 0,
                // 1], tab 1 selects itinerary 0. Without the mapping, the tab position is used as
                // is.
                selectedItinerary = if (appStore.state.itineraryResultState?.bottomSheetItineraryState?.serverIndexes != null) {
                    appStore.state.itineraryResultState?.bottomSheetItineraryState?.serverIndexes!![action.position]
                } else action.position
            }
            is SetItineraries -> {
                // A new itinerary list selects the id of its first entry, or 0 if the list is
                // empty.
                selectedItinerary = action.itineraries.getOrNull(0)?.id ?: 0
            }
            is LocationSettingsSatisfied -> {
                // Only reacts when the location check was started by the Start button; location
                // checks from other contexts just pass through.
                if(appStore.state.locationAuthorizationState.checkContext == CheckLocationContext.StartButton)
                {
                    // Outside the home routes, a destination (last step) at the current position
                    // cannot be navigated to. The dialog is shown and launching stops here.
                    if (!RoutesUtils.isRouteOnAnyHome(appStore.state.navigationState.route) && appStore.state.itineraryResultState?.steps?.last()?.locationType == GeocodedLocationType.LOCATION_TYPE_CURRENT_POSITION) {
                        cantNavigateToActualPositionDialogFragment.show((action.activity as MainActivity).supportFragmentManager, CantNavigateToActualPositionDialogFragmentNG.TAG)
                        return next.next(action)
                    }
                    // Outside the home routes, guidance also needs the departure (first step) to
                    // be the current position; otherwise the second dialog is shown and launching
                    // stops.
                    if (!RoutesUtils.isRouteOnAnyHome(appStore.state.navigationState.route) && appStore.state.itineraryResultState?.steps?.first()?.locationType != GeocodedLocationType.LOCATION_TYPE_CURRENT_POSITION) {
                        notActualPositionDialogFragment.show((action.activity as MainActivity).supportFragmentManager, NotActualPositionDialogFragmentNG.TAG)
                        return next.next(action)
                    }
                    // When audio should go to Bluetooth but the permission is missing, the
                    // permission is dealt with first. Navigation then starts from the permission
                    // callback, whether or not it was granted.
                    if (!BluetoothPermissionRequester.bluetoothAuthorized(action.activity)
                        && PreferencesManager.isAudioOnBluetooth(action.activity)

                    ) {
                        // If the system asks for a rationale, only the dialog is shown here. Its
                        // confirmation comes back as `BluetoothRationaleDialogValidate`, which
                        // runs the same request as the branch below.
                        if(androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(
                                action.activity,
                                android.Manifest.permission.BLUETOOTH_CONNECT
                        )
                    )   {
                            bluetoothRationaleDialog.show(
                                    (action.activity as MainActivity).supportFragmentManager,
                                    BluetoothRationaleDialog.TAG)
                        }
                        else {
                            // The callback holds this middleware weakly, so a result arriving
                            // after the middleware is gone does nothing. If the activity is not an
                            // `AppCompatActivity`, no request is made.
                            val weakThis = WeakReference(this)
                            ((action.activity as? AppCompatActivity)?.let {activity ->
                                BluetoothPermissionRequester.requestBluetoothPermission(activity) { isActivated ->
                                    weakThis.get()?.let {
                                        val appContext = it.application.applicationContext
                                        it.enableBluetooth(appContext, isActivated)
                                        it.launchNavigation()
                                    }
                                }
                            })
                        }


                    } else if (PermissionHelper.isLocationPermissionGrantedButImprecise(action.activity)) {
                            // Asks again for fine location. Whether navigation starts is decided
                            // by the launcher's callback registered on creation.
                            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                                locationPermissionRequest?.launch(
                                    arrayOf(
                                        Manifest.permission.ACCESS_FINE_LOCATION,
                                        Manifest.permission.ACCESS_COARSE_LOCATION
                                    )
                                )
                            }

                        }
                        else {
                        // All checks passed: the activity is stored for the snapshot handler, then
                        // guidance is launched directly.
                        weakActivity = WeakReference(action.activity)
                        launchNavigation()
                    }
                }


            }
            is BluetoothRationaleDialogValidate -> {
                // Same permission-then-launch sequence as the no-rationale Bluetooth path, started
                // once the user accepts the rationale dialog.
                val weakThis = WeakReference(this)
                ((action.activity as? AppCompatActivity)?.let {activity ->
                    BluetoothPermissionRequester.requestBluetoothPermission(activity) { isActivated ->
                        weakThis.get()?.let {
                            val appContext = it.application.applicationContext
                            it.enableBluetooth(appContext, isActivated)
                            it.launchNavigation()
                        }
                    }
                })
            }
            is RecalculateWithCurrentLocation -> {
                // Options and steps are read when the action is handled, not when the location
                // arrives. Default options are used if there is no result state.
                val itineraryOptions = appStore.state.itineraryResultState?.itineraryOptions?.copy()
                        ?: ItineraryOptions()
                val steps = appStore.state.itineraryResultState?.steps
                // Both subscribing and observing happen on the main thread, so the store
                // dispatches and the toast below run on the main thread.
                subscription = CurrentLocationResolver()
                        .getCurrentLocationObs(appStore)
                        .subscribeOn(AndroidSchedulers.mainThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ location ->
                            appStore.dispatch(CurrentLocationFetched())

                            // Replaces only the departure with the current position. For example,
                            // steps [A, B] become [current, B]. If there were no steps,
                            // `locationsList` stays null.
                            val locationsList = steps?.toMutableList()
                            locationsList?.set(0, location.createCurrentGeocodedLocation())

                            appStore.dispatch(
                                locationsList?.let { UpdateSteps(it, application) }
                            )

                            // Requests new itineraries with the adjusted steps, or with an empty
                            // list if there were none, tagged with the dialog context.
                            appStore.dispatch(
                                AskItineraries(
                                        ItineraryOptionsWithSteps(
                                                itineraryOptions,
                                                locationsList ?: emptyList()
                                        ), AskItineraryContext.NotCurrentLocationDialog
                                )
                            )

                        }, { error ->
                            appStore.dispatch(CurrentLocationFailed())
                            // On failure, the store is told, the user sees a toast and the error
                            // is logged with the tag.
                            Toast.makeText(application,
                                    application.getString(R.string.unable_to_find_location_with_best_accuracy),
                                    Toast.LENGTH_SHORT).show()
                            logErrorAndReportToCrashlytics(TAG, "failed to get current location", error)
                        }, {

                        })
            }
        }
        return next.next(action)
    }

    /**
     * Stays null until MainActivity is created on API 24 or higher.
     */
    private var locationPermissionRequest: ActivityResultLauncher<Array<String>>? = null
    /**
     * Does nothing when the connector has no suggested itineraries. Otherwise the selected
     * itinerary is navigated to, with the departure converted from the itinerary and the end
     * location taken from the connector's current request.
     */
    internal fun launchNavigation() {
        connector.listOfSuggestedItinerary?.let {
            val itineraryList: List<Itinerary> = ItineraryBusiness().create(it)
            // Bounds check. With 3 itineraries, an index from 0 to 2 launches, while 3 or a
            // negative value shows the error toast.
            if (selectedItinerary >= 0 && itineraryList.size > selectedItinerary) {
                val itiToNavigate = itineraryList[selectedItinerary]
                val steps = mutableListOf<GeocodedLocation>()
                steps.add(itiToNavigate.departure.convertToGeocodedLocation(true))
                steps.add(connector.currentTravelRequestOption.endLocation as GeocodedLocation)
                // Registration is needed here because the snapshot and error handlers unregister,
                // and the snapshot is what triggers the map screen.
                if (!GuidanceBus.getInstance().isRegistered(this)) {
                    GuidanceBus.getInstance().register(this)
                }
                connector.startService()
                // The observer is added before `doBindService` so that a completed bind is seen.
                // Only the first step, the departure, is passed to `startGuidance`.
                connector.addGuidanceServiceBindObserver(object : GuidanceServiceBindObserver {

                    override fun onBinded() {
                        connector.startGuidance(itiToNavigate, steps.first())
                    }

                })
                connector.doBindService()
            } else {
                Timber.e("selectedItinerary out of itineraries size, impossible to launch guidance!")
                Toast.makeText(application, application.getString(R.string.error_message), Toast.LENGTH_SHORT).show()
            }
        }
    }


    /**
     * Sends the store to the Home route, marks guidance as launched, then opens `MapActivity` with
     * the snapshot and selected index under the keys it reads.
     */
    private fun launchDeepLinkNavigation(activity: Activity, snapshot: GuidanceSnapshot) {

        val mapActivityIntent = Intent(activity, MapActivity::class.java)
        mapActivityIntent.data = Uri.parse("vmm://GUIDANCE")
        val bundle = Bundle()
        bundle.putParcelable("SNAPSHOT", snapshot)
        bundle.putInt("SELECTED_INDEX", selectedItinerary)
        mapActivityIntent.putExtras(bundle)
        appStore.dispatch(SetRouteAction(Route(RouteComponent.Home), false))
        appStore.dispatch(GuidanceLaunched())
        activity.startActivityForResult(mapActivityIntent, 12)
    }


    /**
     * On the first non-null snapshot, this unregisters so later snapshots do not open the map
     * again, and unbinds because guidance is already running.
     */
    fun onEventMainThread(newSnapshotEvent: BusEvent.NewSnapshot<GuidanceSnapshot>) {
        newSnapshotEvent.shipment?.let { snapshot ->
            GuidanceBus.getInstance().unregister(this)
            //guidance started, we disable binding
            connector.doUnbindService()
            weakActivity?.get()?.let {
                launchDeepLinkNavigation(it, snapshot)
            }
        }
    }

    //This method will be called when a RequestErrorEvent is posted on EventBus
    @Suppress("UNUSED_PARAMETER")
    fun onEventBackgroundThread(error: BusEvent.RequestErrorEvent) {
        // Runs on a background thread, so `showError` posts its toast to the UI thread of the
        // stored activity.
        GuidanceBus.getInstance().unregister(this)
        showError()
        connector.doUnbindService()
    }

    private fun showError() {
        weakActivity?.get()?.let { activity ->
            activity.runOnUiThread { Toast.makeText(activity, R.string.error_message, Toast.LENGTH_SHORT).show() }
        }
    }

    /**
     * Only the type and coordinates are set; other location fields keep the defaults of
     * `GeocodedLocation`.
     */
    private fun Location.createCurrentGeocodedLocation() = GeocodedLocation().also {
        it.locationType = GeocodedLocationType.LOCATION_TYPE_CURRENT_POSITION
        it.latitude = latitude
        it.longitude = longitude
    }

    /**
     * Does nothing if no `SoundFacade` is available under its service name. A granted permission
     * routes sound to Bluetooth as a call; a refusal falls back to the speaker and explains why
     * with a long toast.
     */
    internal fun enableBluetooth(context: Context, isActivated: Boolean) {

        val soundFacade = context.getSystemService(SoundFacade.TAG) as? SoundFacade
        if (soundFacade != null) {
            if (isActivated) {
                soundFacade.updateBluetoothProfileIfAuthorized(context)
                soundFacade.updateSoundOutput(SoundOutput.BT_AS_CALL)
            } else {
                soundFacade.updateSoundOutput(SoundOutput.SPEAKER)
                Toast.makeText(context, com.telsavel.android.viamichelinmobile.R.string.guidance_bluetooth_not_authorized, Toast.LENGTH_LONG).show()
            }
        }
    }
}
