/*
 * Runs a turn-by-turn guidance screen. It reads itinerary options, a selected route identifier, an
 * optional spoken message and a language from its launching Intent, then sets up the embedded
 * navigation view. Once that view reports ready, it requests a route and starts guidance toward
 * the itinerary's end location. Every Activity lifecycle and state callback is forwarded to the
 * navigation view so its map and session follow the screen. The screen ends in one of two ways:
 * finishWithReason returns RESULT_OK with a FinishReason under REASON, and finishWithError returns
 * RESULT_CANCELED with ERROR_CODE and MESSAGE extras.
 */
package com.telsavel.navigation

import android.annotation.SuppressLint
import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.appcompat.app.AppCompatActivity
import com.mapbox.navigation.base.options.NavigationOptions
import com.mapbox.navigation.base.trip.model.RouteLegProgress
import com.mapbox.navigation.base.trip.model.RouteProgress
import com.mapbox.navigation.core.arrival.ArrivalObserver
import com.mapbox.navigation.core.internal.formatter.NavigationDistanceFormatter
import com.mapbox.navigation.core.reroute.RerouteController
import com.mapbox.navigation.core.reroute.RerouteState
import com.mapbox.navigation.ui.NavigationViewOptions
import com.mapbox.navigation.ui.OnNavigationReadyCallback
import com.mapbox.navigation.ui.camera.NavigationCameraViewport
import com.mapbox.navigation.ui.listeners.NavigationListener
import com.mapbox.navigation.ui.map.NavigationMapboxMap
import com.brasano.analytics.Analytics
import com.brasano.api.direction.models.DirectionsRoute
import com.brasano.api.direction.models.DirectionsWaypoint
import com.telsavel.android.viamichelinmobile.state.VMDistanceUnit
import com.telsavel.navigation.RouteUtils.FindRoute
import com.telsavel.navigation.RouteUtils.GeocodedLocation
import com.telsavel.navigation.RouteUtils.ItineraryOptionsWithSteps
import com.telsavel.navigation.RouteUtils.dialogs.ItineraryDialogView
import com.telsavel.navigation.RouteUtils.dialogs.StopGuidanceDialogFragment
import com.telsavel.navigation.databinding.ActivityNavigationBinding
import com.telsavel.navigation.vocal.GuidanceStartingRouteMessage
import java.io.Serializable
import org.maplibre.android.MapLibre
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.geometry.LatLng
import unnamed.FinishReason

/**
 * Serves as the navigation view's ready callback, navigation listener, arrival and reroute-state
 * observer, and stop-guidance dialog listener. Only the ready, finish, cancel and dialog-click
 * callbacks do any work; the others are empty.
 */
class NavigationActivity : AppCompatActivity(), OnNavigationReadyCallback, NavigationListener,
    ArrivalObserver, RerouteController.RerouteStateObserver,
    StopGuidanceDialogFragment.OnValidateStopGuidanceListener {

    // values from intent
    private var itineraryOptionsWithSteps: ItineraryOptionsWithSteps? = null
    private var language: String? = null
    private var itineraryDialogView: ItineraryDialogView? = null
    private var ttsMessage: String? = null
    /**
     * Passed unchanged to FindRoute.findRoute as its third argument, and null when the extra was
     * not supplied.
     */
    private var selectedRouteIdentifier: String? = null

    private lateinit var binding: ActivityNavigationBinding
    private var startingRouteMessage: GuidanceStartingRouteMessage? = null
    /**
     * Set on the first usable ready callback, and then checked in onNavigationReady so that the
     * route request and observer registration run at most once per Activity instance.
     */
    private var navigationMapboxMap: NavigationMapboxMap? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // MapLibre is initialized before the layout that contains the map view is inflated.
        MapLibre.getInstance(this)

        Analytics.initAnalytics(this)

        // A missing or differently typed extra leaves this null through the as? cast. The camera
        // then falls back to the default target, and onNavigationReady skips the route request.
        itineraryOptionsWithSteps =
            intent.getParcelableExtra<Parcelable>(ITINERARY_OPTIONS) as? ItineraryOptionsWithSteps
        selectedRouteIdentifier = intent.getStringExtra(SELECTED_ROUTE_IDENTIFIER)
        // When the extra is absent, ttsMessage stays null and no starting message is played.
        if (intent.hasExtra(TTS_MESSAGE)) {
            ttsMessage = intent.getStringExtra(TTS_MESSAGE)
        }
        language = intent.getStringExtra(LANGUAGE)
        binding = ActivityNavigationBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The navigation view gets onCreate before initialize, which receives this Activity as its
        // first argument, the OnNavigationReadyCallback that later drives onNavigationReady.
        binding.navigationView.onCreate(savedInstanceState)
        binding.navigationView.initialize(
            this,
            getInitialCameraPosition(itineraryOptionsWithSteps?.startLocation),
            createNavigationViewOptions(itineraryOptionsWithSteps?.itineraryOptions?.distanceUnit)
        )
        // Created after initialize. The ready callback reaches it through handleAudioMessage, and
        // onDestroy shuts it down.
        startingRouteMessage = GuidanceStartingRouteMessage(applicationContext, language)
        itineraryDialogView = ItineraryDialogView(this)
    }

    override fun onLowMemory() {
        super.onLowMemory()
        binding.navigationView.onLowMemory()
    }

    override fun onStart() {
        super.onStart()
        binding.navigationView.onStart()
    }

    override fun onResume() {
        super.onResume()
        binding.navigationView.onResume()
    }

    override fun onStop() {
        super.onStop()
        binding.navigationView.onStop()
    }

    override fun onPause() {
        super.onPause()
        binding.navigationView.onPause()
    }

    override fun onDestroy() {
        // The speech helper is shut down and the navigation view destroyed before the superclass
        // call.
        startingRouteMessage?.shutdown()
        binding.navigationView.onDestroy()
        super.onDestroy()
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        binding.navigationView.onRestoreInstanceState(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        binding.navigationView.onSaveInstanceState(outState)
    }

    /**
     * Acts only when guidance is not already running and no map has been captured yet. If the view
     * has no map at this point, nothing happens and a later ready call can try again.
     */
    override fun onNavigationReady(isRunning: Boolean) {
        if (!isRunning && navigationMapboxMap == null) {
            if (binding.navigationView.retrieveNavigationMapboxMap() != null) {
                navigationMapboxMap = binding.navigationView.retrieveNavigationMapboxMap()
                // A progress state is shown while the route is computed; its dismiss action is
                // left empty.
                itineraryDialogView?.showCalculationInProgress(true) {
                    // Do nothing
                }
                itineraryOptionsWithSteps?.let {
                    // On success, the progress is hidden, the first route is taken, the optional
                    // message is played and guidance starts toward the end location; without an
                    // end location, guidance does not start. Cancellation finishes with
                    // route_request_cancel, and failure finishes with route_not_found plus the
                    // error text, both as RESULT_CANCELED.
                    FindRoute.findRoute<DirectionsRoute>(
                        it, application, selectedRouteIdentifier, language,
                        ({ routeList ->
                            itineraryDialogView?.showCalculationInProgress(false) {
                                // Do nothing
                            }
                            navigationMapboxMap = binding.navigationView.retrieveNavigationMapboxMap()
                            val route = routeList[0]
                            ttsMessage?.let { msg -> handleAudioMessage(msg) }
                            // The waypoint is built from the destination's formatted address and a
                            // latitude, longitude pair, in that order.
                            it.endLocation?.let { destination ->
                                binding.navigationView.startNavigation(
                                    route, DirectionsWaypoint(destination.formattedAddress,
                                    arrayOf(destination.latitude, destination.longitude))
                                )
                            }
                        }),
                        ({ finishWithError("route_request_cancel", null) }),
                        ({ errorMessage ->
                            finishWithError("route_not_found", errorMessage)
                        })
                    )
                }
                // Runs right after the route request is issued, not after it completes.
                binding.navigationView.retrieveMapboxNavigation()?.rerouteController?.registerRerouteStateObserver(
                    this
                )
            }
        }
    }

    override fun onCancelNavigation() {
        // Does not end guidance itself. The dialog's confirmation comes back through onClick,
        // which finishes with CANCELEDBYUSER.
        itineraryDialogView?.showStopGuidanceDialog(this)
    }

    override fun onFinalDestinationArrival(routeProgress: RouteProgress) {
        // do nothing
    }

    override fun onNextRouteLegStart(routeLegProgress: RouteLegProgress) {
        // do nothing
    }

    override fun onRerouteStateChanged(rerouteState: RerouteState) {
        // do nothing
    }

    override fun onNavigationFinished() {
        // Reported to the caller as RESULT_OK with NAVIGATIONFINISHED.
        finishWithReason(FinishReason.NAVIGATIONFINISHED)
    }

    override fun onNavigationRunning() {
        // do nothing
    }

    /**
     * Centers the camera at zoom 15 on the start location, or on a fixed fallback coordinate when
     * no start location was passed.
     */
    private fun getInitialCameraPosition(startLocation: GeocodedLocation?): CameraPosition {
        var target: LatLng
        if (startLocation != null) {
            target = LatLng(startLocation.latitude, startLocation.longitude)
        } else {
            target = LatLng(48.866667, 2.333333)
        }
        return CameraPosition.Builder()
            .target(target)
            .zoom(15.0)
            .build()
    }

    private fun createNavigationViewOptions(distanceUnit: VMDistanceUnit?): NavigationViewOptions {
        var unitType = "metric"

        // Only MILES selects imperial formatting; null and every other unit keep metric.
        if (distanceUnit == VMDistanceUnit.MILES) {
            unitType = "imperial"
        }

        // Route refresh is enabled, the arrival view is shown and problem-report alerts are
        // hidden. This Activity serves as both the navigation listener and the arrival observer.
        val options = NavigationViewOptions.builder(this)
            .navigationListener(this)
            .arrivalObserver(this)
            .showArrivalView(true)
            .showReportProblemAlerts(false)
            .camera(NavigationCameraViewport())
            .navigationOptions(
                NavigationOptions.Builder(this)
                    .isRouteRefreshEnabled(true)
                    .distanceFormatter(
                        NavigationDistanceFormatter.Builder(applicationContext)
                            .unitType(unitType)
                            .build()
                    )
                    .build()
            )
            .build()
        return options
    }

    private fun finishWithReason(finishReason: FinishReason) {
        val intent = Intent()
        // Stored as a Serializable so the plugin can read it back with getSerializableExtra under
        // the same key.
        intent.putExtra(REASON, finishReason as Serializable)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    private fun finishWithError(errorCode: String?, errorMsg: String?) {
        val intent = Intent()
        // Either extra may be null; the receiving plugin substitutes "error" for a missing code.
        intent.putExtra(MESSAGE, errorMsg)
        intent.putExtra(ERROR_CODE, errorCode)
        setResult(Activity.RESULT_CANCELED, intent)
        finish()
    }

    private fun handleAudioMessage(message: String) {
        // Does nothing if the speech helper has not been created.
        startingRouteMessage?.play(this, message)
    }

    // fun when the stop confirm dialog is validated
    override fun onClick(dialog: DialogInterface?, which: Int) {
        finishWithReason(FinishReason.CANCELEDBYUSER)
    }

    @SuppressLint("GestureBackNavigation")
    override fun onBackPressed() {
        // The RESULT_OK result with CANCELEDBYUSER is set before the superclass call closes the
        // Activity.
        finishWithReason(FinishReason.CANCELEDBYUSER)
        super.onBackPressed()
    }

    /**
     * Intent extra keys; the plugin writes and reads the same literal strings.
     */
    companion object {
        const val MESSAGE = "message"
        const val ERROR_CODE = "code"
        const val REASON = "reason"
        const val ITINERARY_OPTIONS = "ItineraryOptionsWithSteps"
        const val SELECTED_ROUTE_IDENTIFIER = "selectedRouteIdentifier"
        const val TTS_MESSAGE = "tts_message"
        const val LANGUAGE = "language"
        private const val TAG = "NavigationActivity"
    }
}
