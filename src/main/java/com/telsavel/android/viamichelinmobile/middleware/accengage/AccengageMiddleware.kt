/*
 * Redux middleware that reports app events to the A4S SDK before passing each action on.
 * MainActivity lifecycle actions drive the SDK. Create records whether fine location permission is
 * granted. Resume applies the stored consent to the opt-ins, starts the SDK activity and pushes
 * the last known location. Pause stops the SDK activity. Location permission changes update the
 * geolocation opt-in. Selected POI types, traffic, address and itinerary searches, changed
 * itinerary options and guidance launches are sent as device info. Every action then goes to next
 * unchanged.
 */
package com.telsavel.android.viamichelinmobile.middleware.accengage

import android.Manifest
import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.ad4screen.sdk.A4S
import com.ad4screen.sdk.OptinType
import com.google.android.gms.location.LocationServices
import com.garvetor.android.reduxrouter.Action
import com.telsavel.android.viamichelinmobile.MainActivity
import com.telsavel.android.viamichelinmobile.action.GuidanceLaunched
import com.telsavel.android.viamichelinmobile.action.common.LifeCycleAction
import com.telsavel.android.viamichelinmobile.action.common.LifeCycleEvent
import com.telsavel.android.viamichelinmobile.action.common.OnNewIntent
import com.telsavel.android.viamichelinmobile.action.itinerary.search.ItinerarySearchValidateClicked
import com.telsavel.android.viamichelinmobile.action.location.settings.LocationAuthorizationChanged
import com.telsavel.android.viamichelinmobile.action.map.SetItineraries
import com.telsavel.android.viamichelinmobile.action.map.TrafficTouched
import com.telsavel.android.viamichelinmobile.action.poi.PoiListSelected
import com.telsavel.android.viamichelinmobile.action.search.AddressSearchResult
import com.telsavel.android.viamichelinmobile.common.ItineraryUtilsNG
import com.telsavel.android.viamichelinmobile.common.getAccengageConsent
import com.telsavel.android.viamichelinmobile.common.stats.VMMDeviceInfoFactory
import com.telsavel.android.viamichelinmobile.global.accengageAcceptedAdsLocationTracking
import com.telsavel.android.viamichelinmobile.global.accengageAcceptedGeoloc
import com.telsavel.android.viamichelinmobile.global.exhaustive
import com.telsavel.android.viamichelinmobile.middleware.map.location.LocationAuthorizationStatus
import com.telsavel.android.viamichelinmobile.state.PoiTypeNG
import com.telsavel.android.viamichelinmobile.ui.stat.accengage.A4SInitializer
import com.telsavel.android.viamichelinmobile.ui.stat.accengage.deviceInfo.CoreDeviceInfoFactory
import me.tatarka.redux.middleware.Middleware

class AccengageMiddleware(val application: Application) : Middleware<Action, Action> {

    /**
     * The branches are exclusive, so only the first matching action type runs. Actions of any
     * other type pass straight through.
     */
    override fun dispatch(next: Middleware.Next<Action, Action>, action: Action): Action {

        // State Is Pushed To Redux Router before it's reduced
        if (action is LifeCycleAction) {
            (action.activityOrFragment as? MainActivity)?.also { mainActivity ->
                val appContext = mainActivity.applicationContext
                // Lifecycle actions from any owner other than MainActivity are skipped by the safe
                // cast.
                when (action.event) {
                    LifeCycleEvent.ON_CREATE -> {
                        // At this point the recorded acceptance reflects only the location
                        // permission, not the stored consent.
                        val isAccengageAuthorized =
                            ContextCompat.checkSelfPermission(
                                appContext,
                                Manifest.permission.ACCESS_FINE_LOCATION
                            ) == PackageManager.PERMISSION_GRANTED
                        accengageAcceptedGeoloc(mainActivity, isAccengageAuthorized)
                    }
                    LifeCycleEvent.ON_RESUME -> {
                        // Both steps run inside the consent callback and use the value it passes.
                        // For example, consent given with permission denied gives data opt-in YES
                        // and geoloc opt-in NO.
                        getAccengageConsent { accengageAccepted ->
                            // Init Accengage
                            configure(appContext, mainActivity, isAccengageAuthorized = accengageAccepted)
                            // Update Geoloc
                            updateAccengageGeolocation(appContext, isAccengageAuthorized = accengageAccepted)
                        }
                    }
                    LifeCycleEvent.ON_PAUSE -> {
                        // Pairs with the startActivity call that configure makes on resume.
                        A4S.get(mainActivity.applicationContext)
                            .stopActivity(mainActivity)
                    }
                    else -> Unit
                }
            }
        }
        else if (action is LocationAuthorizationChanged) {
            // The when is an expression, so every LocationAuthorizationStatus must be handled.
            when (action.locationAuthorizationStatus) {
                LocationAuthorizationStatus.Granted -> {
                    // On grant, the geoloc acceptance and opt-in follow the stored consent rather
                    // than the permission alone.
                    getAccengageConsent { accepted ->
                        with(action.activity as Context) {
                            accengageAcceptedGeoloc(this, accepted)
                            A4SInitializer.get(application)
                                .setOptinGeoloc(application, if (accepted) OptinType.YES else OptinType.NO)
                            // The last location can be null when no fix is cached. It is pushed
                            // only when consent is given and a location exists.
                            LocationServices.getFusedLocationProviderClient(application)
                                .lastLocation
                                .addOnSuccessListener { location ->
                                    if (accepted && location != null) {
                                        A4SInitializer.get(application).updateGeolocation(location)
                                    }
                                }

                            accengageAcceptedAdsLocationTracking(application, accepted)
                        }

                    }
                }

                // Both forms of refusal record geoloc as not accepted. The SDK opt-in is left as
                // it is here, and configure sets it to NO on the next resume because the
                // permission check fails.
                LocationAuthorizationStatus.Denied,
                LocationAuthorizationStatus.NeverAskAgain -> {
                    accengageAcceptedGeoloc(action.activity, false)
                }
            }.exhaustive
        }
        else if (action is OnNewIntent) {
            // The new intent is handed to the SDK whichever activity received it.
            A4SInitializer.get(application).setIntent(action.intent)
        }

        else if (action is PoiListSelected) {
            val a4s = A4SInitializer.get(application)
            // Only these five POI types are reported, and any other type is ignored.
            when(action.poiType) {
                is PoiTypeNG.Hotel -> VMMDeviceInfoFactory.activateHotel().update(a4s)
                is PoiTypeNG.Restaurant -> VMMDeviceInfoFactory.activateRestaurant().update(a4s)
                is PoiTypeNG.Parking -> VMMDeviceInfoFactory.activateParking().update(a4s)
                is PoiTypeNG.Tourism -> VMMDeviceInfoFactory.activateTourisme().update(a4s)
                is PoiTypeNG.Service -> VMMDeviceInfoFactory.activateStationService().update(a4s)
                else -> Unit
            }
        }

        else if (action is TrafficTouched) {
            val a4s = A4SInitializer.get(application)
            // Traffic is reported only when the action asks for stats and the toggle is turned on.
            if (action.stat && action.isChecked) {
                VMMDeviceInfoFactory.activateTraffic().update(a4s)
            }
        }

        else if (action is AddressSearchResult) {
            val a4s = A4SInitializer.get(application)
            VMMDeviceInfoFactory.postalCodeOfLastResearch(action.mtpLocation.zipcode).update(a4s)
        }


        else if (action is SetItineraries) {
            val a4s = A4SInitializer.get(application)
            // Nothing is sent when the itinerary has no end location.
            action.itineraryOptionsWithSteps.endLocation?.let {
                VMMDeviceInfoFactory.searchItinerary(it.zipcode).update(a4s)
            }
        }

        else if (action is ItinerarySearchValidateClicked) {
            val a4s = A4SInitializer.get(application)
            // Reported only when the validated options differ from the last saved or default
            // options, ignoring the vehicle. For example, changing only the vehicle sends nothing.
            if (!action.options.equalsWithoutCheckVehicle(ItineraryUtilsNG.getLastOptionOrDefault(application))) {
                VMMDeviceInfoFactory.useItineraryOptions().update(a4s)
            }
        }

        else if (action is GuidanceLaunched) {
            val a4s = A4SInitializer.get(application)
            CoreDeviceInfoFactory.guidanceLaunched().update(a4s)
        }


        return next.next(action)
    }

    /**
     * The data opt-in follows consent alone, while the geoloc opt-in also needs fine location
     * permission. The SDK activity is then started and in-app display unlocked.
     */
    private fun configure(ctx: Context, activity: MainActivity, isAccengageAuthorized: Boolean) {
        val a4s = A4SInitializer.get(ctx)
        a4s.setPushNotificationLocked(false)

        a4s.setOptinData(ctx, if (isAccengageAuthorized) OptinType.YES else OptinType.NO)

        a4s.setOptinGeoloc(ctx, if (isGeolocAndAdsLocationTrackingAccepted(ctx, isAccengageAuthorized)) OptinType.YES else OptinType.NO)

        a4s.startActivity(activity as FragmentActivity)

        a4s.setInAppDisplayLocked(false)
    }

    private fun updateAccengageGeolocation(
        context: Context,
        isAccengageAuthorized: Boolean
    ) {
        // The location is read only when consent and permission both hold, and a null last
        // location sends nothing.
        if (isGeolocAndAdsLocationTrackingAccepted(context, isAccengageAuthorized)) {
            LocationServices.getFusedLocationProviderClient(context).lastLocation.addOnSuccessListener { location ->
                location?.let {
                    A4SInitializer.get(context.applicationContext)
                        .updateGeolocation(it)
                }
            }
        }
    }

    /**
     * True only when consent is given and fine location permission is currently granted.
     */
    private fun isGeolocAndAdsLocationTrackingAccepted(
        ctx: Context,
        isAccengageAuthorized: Boolean
    ) = isAccengageAuthorized && ContextCompat.checkSelfPermission(ctx, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED

}
