/*
 * Turns actions passing through the redux chain into push-notification user attributes: each
 * recognised action makes one or more PushNotifWrapper calls that pair an event name with a
 * key/value CustomEventProperty, and every action is then forwarded unchanged. Counters for
 * itineraries, guidance, traffic and POI activations are incremented and read back through
 * PreferencesManagerNG, then sent as doubles. MainActivity lifecycle actions start Rx
 * subscriptions for favourite addresses, the user vehicle and login status, all held in one
 * CompositeDisposable that ON_DESTROY disposes and replaces. The consent flag from
 * getPushNotifConsent goes to PushNotifInitializer, which also gets the last device location when
 * consent and permission allow.
 */
package com.telsavel.android.viamichelinmobile.middleware.pushnotif

import android.app.Application
import android.content.Context
import com.google.android.gms.location.LocationServices
import com.garvetor.android.reduxrouter.Action
import com.garvetor.android.userinfos.favourite.api.FavouriteStorage
import com.garvetor.android.userprofile.UserProfileManager
import com.telsavel.android.common.PermissionHelper
import com.telsavel.android.viamichelinmobile.MainActivity
import com.telsavel.android.viamichelinmobile.action.GuidanceLaunched
import com.telsavel.android.viamichelinmobile.action.common.LifeCycleAction
import com.telsavel.android.viamichelinmobile.action.common.LifeCycleEvent
import com.telsavel.android.viamichelinmobile.action.itinerary.ItinerariesFetched
import com.telsavel.android.viamichelinmobile.action.itinerary.ItinerariesToAddressRequested
import com.telsavel.android.viamichelinmobile.action.itinerary.search.AskItineraries
import com.telsavel.android.viamichelinmobile.action.itinerary.search.CaravanSwitchClicked
import com.telsavel.android.viamichelinmobile.action.itinerary.search.DrivingDirectionClicked
import com.telsavel.android.viamichelinmobile.action.itinerary.search.ItinerarySearchValidateClicked
import com.telsavel.android.viamichelinmobile.action.itinerary.search.uservehicle.SetUserVehicleSuccess
import com.telsavel.android.viamichelinmobile.action.itinerary.search.uservehicle.UserVehicleDeleted
import com.telsavel.android.viamichelinmobile.action.location.settings.LocationAuthorizationChanged
import com.telsavel.android.viamichelinmobile.action.map.SetItineraries
import com.telsavel.android.viamichelinmobile.action.map.TrafficTouched
import com.telsavel.android.viamichelinmobile.action.poi.PoiListSelected
import com.telsavel.android.viamichelinmobile.action.stats.SendItiResultStat
import com.telsavel.android.viamichelinmobile.common.getPushNotifConsent
import com.telsavel.android.viamichelinmobile.common.ItineraryUtilsNG
import com.telsavel.android.viamichelinmobile.common.stats.PushNotifWrapper
import com.telsavel.android.viamichelinmobile.common.stats.PushNotifWrapper.CustomEventProperty
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.global.exhaustive
import com.telsavel.android.viamichelinmobile.global.sharedpref.PreferencesManagerNG
import com.telsavel.android.viamichelinmobile.middleware.map.location.LocationAuthorizationStatus
import com.telsavel.android.viamichelinmobile.model.ItineraryOptionsWithSteps
import com.telsavel.android.viamichelinmobile.state.PoiTypeNG
import com.telsavel.android.viamichelinmobile.state.VehicleTypeNG
import com.telsavel.android.viamichelinmobile.ui.addvehicle.UserInfosHelperNG
import com.telsavel.android.viamichelinmobile.ui.stat.pushnotif.PushNotifInitializer

import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable

import java.util.Date

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import me.tatarka.redux.middleware.Middleware

/**
 * Keeps state between dispatch calls: the latest itinerary options and the lifecycle
 * subscriptions. Subscriptions are only released when the same instance sees the MainActivity
 * ON_DESTROY that follows its ON_CREATE.
 */
class PushNotifMiddleware(val appStore: AppStore, val application: Application) : Middleware<Action, Action> {
    /**
     * Latest itinerary options, overwritten by SetItineraries and ItinerariesFetched.
     * GuidanceLaunched and SendItiResultStat read it. While it is null they send none of the
     * attributes that depend on it.
     */
    private var options: ItineraryOptionsWithSteps? = null

    /**
     * A var so that ON_DESTROY can swap in a fresh composite after disposing the old one. Every
     * subscription field below is added to it.
     */
    var disposables = CompositeDisposable()
    /**
     * Assigned from the Dispatchers.IO coroutine, under the lock on this middleware. The previous
     * value is always removed from the composite before it is replaced.
     */
    var workAddressDisposable: Disposable? = null
    var homeAddressDisposable: Disposable? = null
    /**
     * Assigned directly inside dispatch. Like the address fields, the old value is removed from
     * the composite before it is reassigned, so each repeated lifecycle event keeps only one live
     * subscription per field.
     */
    private var vehicleDisposable: Disposable? = null
    private var userProfileDisposable: Disposable? = null

    /**
     * Handles tracking as a side effect only. The action is never changed, replaced or swallowed,
     * and the result of the next middleware is returned as is.
     */
    override fun dispatch(next: Middleware.Next<Action, Action>, action: Action): Action {
        // Actions not listed here fall through with no tracking at all.
        when (action) {
            is SetItineraries -> {
                // Both itinerary actions overwrite the same field, so the one dispatched last
                // wins.
                this.options = action.itineraryOptionsWithSteps
            }
            is ItinerariesFetched -> {
                // Same overwrite as SetItineraries. The stored value stays until one of these two
                // actions replaces it.
                this.options = action.itineraryOptionsWithSteps
            }
            is LifeCycleAction -> {
                (action.activityOrFragment as? MainActivity)?.let { activity ->
                    val context = activity.applicationContext
                    // Reached only when the lifecycle source is MainActivity. Lifecycle events
                    // from fragments or other activities are ignored.
                    when (action.event) {
                        LifeCycleEvent.ON_CREATE -> {
                            // Reads the current location permission, so granted gives "Y" and not
                            // granted gives "N". The ON_RESUME and LocationAuthorizationChanged
                            // paths can later overwrite this value.
                            PushNotifWrapper().updateAttributeAndSendCustomEvent("location activation", CustomEventProperty("location_enabled", isGranted(PermissionHelper.isLocationPermissionGranted(context))))
                            // This block runs on Dispatchers.IO, so the address subscriptions are
                            // created from that thread rather than the caller's. They go into the
                            // composite current at creation, which is disposed if the activity is
                            // destroyed first.
                            val composite = disposables
                            // Fire-and-forget: dispatch goes on and forwards the action without
                            // waiting. The attributes sent in this block may therefore arrive
                            // after those sent on lines further down.
                            CoroutineScope(Dispatchers.IO).launch {
                                // The last saved options, or a default, supply both the caravan
                                // flag and the itinerary type. For example, carCaravan true sends
                                // caravan_added "Y".
                                ItineraryUtilsNG.getLastOptionOrDefault(context).let {
                                    PushNotifWrapper().updateAttributeAndSendCustomEvent("caravan", CustomEventProperty("caravan_added", isGranted(it.carCaravan)))
                                    PushNotifWrapper().updateAttributeAndSendCustomEvent("itinerary type selected", CustomEventProperty("last_iti_type", it.itineraryType.vmName))

                                    // Uses the same monitor as the ON_DESTROY branch, because
                                    // `this` inside the let lambdas is still the middleware.
                                    // Disposal and replacement of the composite therefore cannot
                                    // interleave with these field swaps.
                                    synchronized(this@PushNotifMiddleware) {
                                        // CompositeDisposable.remove also disposes the removed
                                        // subscription, so a repeated ON_CREATE stops the previous
                                        // work-address listener before starting a new one.
                                        workAddressDisposable?.let { composite.remove(it) }
                                        // The first handler receives a stored address and sends
                                        // "Y". An error or the third (completion) handler sends
                                        // "N".
                                        workAddressDisposable = FavouriteStorage(context).workAddress.subscribe(
                                                { _ -> PushNotifWrapper().updateAttributeAndSendCustomEvent("workplace added", CustomEventProperty("workplace_added", "Y")) },
                                                { _ -> PushNotifWrapper().updateAttributeAndSendCustomEvent("workplace added", CustomEventProperty("workplace_added", "N")) },
                                                { PushNotifWrapper().updateAttributeAndSendCustomEvent("workplace added", CustomEventProperty("workplace_added", "N")) })
                                        // If ON_DESTROY already disposed the captured composite,
                                        // adding to it disposes the new subscription at once.
                                        workAddressDisposable?.let { composite.add(it) }
                                        homeAddressDisposable?.let { composite.remove(it) }
                                        // Same pattern as the work address: a value gives
                                        // home_added "Y", while an error or completion gives "N".
                                        homeAddressDisposable = FavouriteStorage(context).homeAddress.subscribe(
                                                { PushNotifWrapper().updateAttributeAndSendCustomEvent("home added", CustomEventProperty("home_added", "Y")) },
                                                { PushNotifWrapper().updateAttributeAndSendCustomEvent("home added", CustomEventProperty("home_added", "N")) },
                                                { PushNotifWrapper().updateAttributeAndSendCustomEvent("home added", CustomEventProperty("home_added", "N")) }
                                        )
                                        homeAddressDisposable?.let { composite.add(it) }
                                    }
                                }

                            }
                            // Current connection state at creation, e.g. connected gives "Y".
                            // Later changes come from the ON_RESUME subscription.
                            PushNotifWrapper().updateAttributeAndSendCustomEvent("logged user", CustomEventProperty("logged_user", isGranted(UserProfileManager.getInstance().isConnected())))
                            // Removing disposes the previous vehicle subscription before a new one
                            // replaces it.
                            vehicleDisposable?.let { disposables.remove(it) }
                            // The first handler gets a vehicle and sends four attributes: added,
                            // brand, model and energy type. The error and third handlers only mark
                            // car_added "N".
                            vehicleDisposable = UserInfosHelperNG().getUserVehicleObs(application).subscribe(
                                    { vehicle ->
                                        PushNotifWrapper().updateAttributeAndSendCustomEvent("car added", CustomEventProperty("car_added", "Y"))
                                        PushNotifWrapper().updateAttributeAndSendCustomEvent("car brand", CustomEventProperty("car_brand", vehicle.brand))
                                        PushNotifWrapper().updateAttributeAndSendCustomEvent("car model", CustomEventProperty("car_model", vehicle.model))
                                        PushNotifWrapper().updateAttributeAndSendCustomEvent("car energy", CustomEventProperty("car_energy", vehicle.energy_type))
                                    },
                                    { PushNotifWrapper().updateAttributeAndSendCustomEvent("car added", CustomEventProperty("car_added", "N")) },
                                    { PushNotifWrapper().updateAttributeAndSendCustomEvent("car added", CustomEventProperty("car_added", "N")) }
                            )
                            // Goes into the current composite, so ON_DESTROY ends it together with
                            // the rest.
                            vehicleDisposable?.let { disposables.add(it) }
                        }
                        LifeCycleEvent.ON_RESUME -> {
                            // Runs on every resume, so the opt-in data and geolocation are
                            // refreshed each time the activity comes back, with the consent value
                            // passed to the callback.
                            getPushNotifConsent {
                                configure(it)
                                updatePushNotifGeolocation(context, it)
                            }
                            // Drops the previous status subscription, so resuming several times
                            // keeps a single listener.
                            userProfileDisposable?.let { disposables.remove(it) }
                            // Only onConnected and onDisconnect statuses pass the filter.
                            // onConnected maps to "Y" and onDisconnect to "N". Every other status
                            // is ignored.
                            userProfileDisposable = UserProfileManager.getInstance().getUserProfileConnectionObs()
                                    .filter { it == UserProfileManager.UserProfileConnectionStatus.onConnected || it == UserProfileManager.UserProfileConnectionStatus.onDisconnect }
                                    .doOnNext {
                                        PushNotifWrapper().updateAttributeAndSendCustomEvent(
                                                "logged user", CustomEventProperty("logged_user", isGranted(it == UserProfileManager.UserProfileConnectionStatus.onConnected))
                                        )
                                    }.subscribe()
                            // Tracked in the same composite, so ON_DESTROY ends it.
                            userProfileDisposable?.let { disposables.add(it) }
                        }
                        // dispose() ends every subscription, and a fresh composite is installed
                        // so a later ON_CREATE can add to it again.
                        LifeCycleEvent.ON_DESTROY -> synchronized(this) {
                            // After dispose, the old composite disposes anything later added to
                            // it, so the replacement on the next line is needed for subscriptions
                            // created afterwards.
                            disposables.dispose()
                            disposables = CompositeDisposable()
                        }
                        else -> {
                        }
                    }
                }
            }
            is LocationAuthorizationChanged -> {
                // Fetched once for this action. The location callback below fetches it again when
                // it runs.
                val pushNotifInitializer = PushNotifInitializer.get()

                when (action.locationAuthorizationStatus) {
                    // In this branch both location_enabled and location_shared receive the consent
                    // flag, not the permission state. For example, consent false sends "N" twice
                    // and skips the location lookup.
                    LocationAuthorizationStatus.Granted -> getPushNotifConsent { isPushNotifAuthorized ->
                        PushNotifWrapper().updateAttributeAndSendCustomEvent("location activation", CustomEventProperty("location_enabled", isGranted(isPushNotifAuthorized)))
                        // Passes the opt-in to the initializer before any location is sent, as
                        // configure does on resume.
                        pushNotifInitializer.setOptinData(isPushNotifAuthorized)
                        if (isPushNotifAuthorized) {
                            // No separate permission check here, since this branch runs only for
                            // the Granted status.
                            val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(application)
                            // The success callback may get a null location when none is cached.
                            // The let below then skips the update.
                            fusedLocationProviderClient.lastLocation.addOnSuccessListener { location ->
                                location?.let {
                                    PushNotifInitializer.get().updateGeolocation(it)
                                }
                            }
                        }
                        PushNotifWrapper().updateAttributeAndSendCustomEvent("location shared", CustomEventProperty("location_shared", isGranted(isPushNotifAuthorized)))
                    }
                    // Both refusal statuses only record location_shared "N". They leave the opt-in
                    // data untouched.
                    LocationAuthorizationStatus.Denied,
                    LocationAuthorizationStatus.NeverAskAgain -> PushNotifWrapper().updateAttributeAndSendCustomEvent("location shared", CustomEventProperty("location_shared", "N"))
                }.exhaustive
            }
            is PoiListSelected -> {
                // The four names are chosen per POI type and then used together. An empty date key
                // marks a type that is not tracked.
                action.poiType.let {
                    val attributeDate: String
                    val attributeNameDate: String
                    val attributeCount: String
                    val attributeNameCount: String
                    // PoiTypeNG.Service maps to the gas station attribute names.
                    when (it) {
                        is PoiTypeNG.Hotel -> {
                            attributeDate = "hotel_enabled_date"
                            attributeNameDate = "hotel activation date"
                            attributeCount = "hotel_enabled_count"
                            attributeNameCount = "hotel activation count"
                        }
                        is PoiTypeNG.Restaurant -> {
                            attributeDate = "restaurant_enabled_date"
                            attributeNameDate = "restaurant activation date"
                            attributeCount = "restaurant_enabled_count"
                            attributeNameCount = "restaurant activation count"
                        }
                        is PoiTypeNG.Parking -> {
                            attributeDate = "parking_enabled_date"
                            attributeNameDate = "parking activation date"
                            attributeCount = "parking_enabled_count"
                            attributeNameCount = "parking activation count"
                        }
                        is PoiTypeNG.Tourism -> {
                            attributeDate = "tourism_enabled_date"
                            attributeNameDate = "tourism activation date"
                            attributeCount = "tourism_enabled_count"
                            attributeNameCount = "tourism activation count"
                        }
                        is PoiTypeNG.Service -> {
                            attributeDate = "gas_station_enabled_date"
                            attributeNameDate = "gas station activation date"
                            attributeCount = "gas_station_enabled_count"
                            attributeNameCount = "gas station activation count"
                        }
                        else -> {
                            // Empty strings make the isNotEmpty check below skip every call for
                            // this type.
                            attributeDate = ""
                            attributeNameDate = ""
                            attributeCount = ""
                            attributeNameCount = ""
                        }
                    }.exhaustive
                    // Unknown POI types are not tracked
                    if (attributeDate.isNotEmpty()) {
                        // Sends the current time as the activation date before the counter
                        // changes.
                        PushNotifWrapper().updateAttributeAndSendCustomEvent(attributeNameDate, CustomEventProperty(attributeDate, Date()))
                        // Increment happens before the read, so the sent count includes this
                        // activation: a stored 2 becomes 3 and is sent as 3.0.
                        PreferencesManagerNG(application).incrementHowManyPoiActivated(action.poiType)
                        // Each PreferencesManagerNG call builds a new instance, and the read
                        // returns the value just incremented.
                        PushNotifWrapper().updateAttributeAndSendCustomEvent(attributeNameCount, CustomEventProperty(attributeCount, PreferencesManagerNG(application).getHowManyPoiActivated(action.poiType).toDouble()))
                    }
                }
            }
            is TrafficTouched -> {
                // Counted only when the touch is both a stat event and switches traffic on.
                // Unchecking, or a touch with stat false, sends nothing.
                if (action.stat && action.isChecked) {
                    PreferencesManagerNG(application).incrementHowManyTrafficActivated()
                    // Increment then read, so the first counted activation sends 1.0 if the stored
                    // count started at 0.
                    PushNotifWrapper().updateAttributeAndSendCustomEvent("traffic activation count", CustomEventProperty("traffic_enabled_count", PreferencesManagerNG(application).getHowManyTrafficActivated().toDouble()))
                    PushNotifWrapper().updateAttributeAndSendCustomEvent("traffic activation date", CustomEventProperty("traffic_enabled_date", Date()))
                }
            }
            is ItinerarySearchValidateClicked -> {
                // Runs in a coroutine, so the attribute may be sent after the action has gone down
                // the chain.
                CoroutineScope(Dispatchers.IO).launch {
                    // Records a customisation date only when the submitted options differ from the
                    // last saved ones under equalsWithoutCheckVehicle.
                    if (!action.options.equalsWithoutCheckVehicle(ItineraryUtilsNG.getLastOptionOrDefault(application)))
                        PushNotifWrapper().updateAttributeAndSendCustomEvent("itinerary customized date", CustomEventProperty("itinerary_customized_date", Date()))
                }
            }
            is GuidanceLaunched -> {
                // The guidance counter always goes up, even when options is null. Only the
                // itinerary-derived attributes depend on it.
                PreferencesManagerNG(application).incrementHowManyGuidanceLaunched()
                // Read after the increment, so the sent count includes this launch.
                PushNotifWrapper().updateAttributeAndSendCustomEvent("gps launch count", CustomEventProperty("gps_launch_count", PreferencesManagerNG(application).getHowManyGuidanceLaunched().toDouble()))
                PushNotifWrapper().updateAttributeAndSendCustomEvent("gps_launch_date", CustomEventProperty("gps_launch_date", Date()))
                // Uses whichever itinerary was stored last. If none has arrived yet, only the
                // count and date above are sent.
                options?.let {
                    PushNotifWrapper().updateAttributeAndSendCustomEvent("gps vehicle type", CustomEventProperty("gps_vehicle_type", it.itineraryOptions.vehicleType.vmName))
                    // A missing start location or zipcode sends the literal "actual_location". The
                    // same fallback applies to the other zipcode and country fields.
                    PushNotifWrapper().updateAttributeAndSendCustomEvent("gps departure zipcode", CustomEventProperty("gps_departure_zipcode", it.startLocation?.zipcode ?: "actual_location"))
                    PushNotifWrapper().updateAttributeAndSendCustomEvent("gps arrival zipcode", CustomEventProperty("gps_arrival_zipcode", it.endLocation?.zipcode ?: "actual_location"))
                    PushNotifWrapper().updateAttributeAndSendCustomEvent("gps departure country", CustomEventProperty("gps_departure_country", it.startLocation?.countryLabel ?: "actual_location"))
                    PushNotifWrapper().updateAttributeAndSendCustomEvent("gps arrival country", CustomEventProperty("gps_arrival_country", it.endLocation?.countryLabel ?: "actual_location"))
                    // Fuel type is only reported for cars. Other vehicle types send no energy
                    // attribute.
                    if (it.itineraryOptions.vehicleType == VehicleTypeNG.CAR)
                        PushNotifWrapper().updateAttributeAndSendCustomEvent("gps car energy", CustomEventProperty("gps_car_energy", it.itineraryOptions.fuelType.vmName))
                }
            }
            is AskItineraries -> {
                // A single wrapper instance is reused for both calls in this branch.
                PushNotifWrapper().let {
                    // This counter is also incremented by SendItiResultStat, so both actions raise
                    // the same itinerary_launch_count.
                    PreferencesManagerNG(application).incrementHowManyItiCalculated()
                    it.updateAttributeAndSendCustomEvent("itinerary launch count", CustomEventProperty("itinerary_launch_count", PreferencesManagerNG(application).getHowManyItiCalculated().toDouble()))
                    it.updateAttributeAndSendCustomEvent("itinerary launch date", CustomEventProperty("itinerary_launch_date", Date()))
                }
            }
            is CaravanSwitchClicked -> {
                // Mirrors the switch state: activated gives "Y", otherwise "N".
                PushNotifWrapper().updateAttributeAndSendCustomEvent("caravan", CustomEventProperty("caravan_added", isGranted(action.activated)))
            }
            is DrivingDirectionClicked -> {
                // Sends the clicked type as given, overwriting the value read from saved options
                // at ON_CREATE.
                PushNotifWrapper().updateAttributeAndSendCustomEvent("itinerary type selected", CustomEventProperty("last_iti_type", action.itiType))
            }
            is SendItiResultStat -> {
                // When no itinerary is stored, nothing in this branch runs, not even the counter
                // increment.
                options?.let { options ->
                    PushNotifWrapper().updateAttributeAndSendCustomEvent("itinerary vehicle type", CustomEventProperty("itinerary_vehicle_type", options.itineraryOptions.vehicleType.vmName))
                    // Same counter and attribute names as AskItineraries. Each SendItiResultStat
                    // raises the count by one more.
                    PreferencesManagerNG(application).incrementHowManyItiCalculated()
                    PushNotifWrapper().updateAttributeAndSendCustomEvent("itinerary launch count", CustomEventProperty("itinerary_launch_count", PreferencesManagerNG(application).getHowManyItiCalculated().toDouble()))
                    PushNotifWrapper().updateAttributeAndSendCustomEvent("itinerary launch date", CustomEventProperty("itinerary_launch_date", Date()))
                    // Departure and arrival fields each fall back to "actual_location" when the
                    // location or field is null.
                    PushNotifWrapper().updateAttributeAndSendCustomEvent("itinerary departure zipcode", CustomEventProperty("itinerary_departure_zipcode", options.startLocation?.zipcode ?: "actual_location"))
                    PushNotifWrapper().updateAttributeAndSendCustomEvent("itinerary departure country", CustomEventProperty("itinerary_departure_country", options.startLocation?.countryLabel ?: "actual_location"))
                    PushNotifWrapper().updateAttributeAndSendCustomEvent("itinerary arrival zipcode", CustomEventProperty("itinerary_arrival_zipcode", options.endLocation?.zipcode ?: "actual_location"))
                    PushNotifWrapper().updateAttributeAndSendCustomEvent("itinerary arrival country", CustomEventProperty("itinerary_arrival_country", options.endLocation?.countryLabel ?: "actual_location"))
                    // Energy is only sent for the CAR vehicle type, matching the guidance branch.
                    if (options.itineraryOptions.vehicleType == VehicleTypeNG.CAR)
                        PushNotifWrapper().updateAttributeAndSendCustomEvent("itinerary car energy", CustomEventProperty("itinerary_car_energy", options.itineraryOptions.fuelType.vmName))
                }
            }
            is SetUserVehicleSuccess -> {
                // Same four attributes as the vehicle subscription's value handler, taken from the
                // action's vehicle.
                PushNotifWrapper().updateAttributeAndSendCustomEvent("car added", CustomEventProperty("car_added", "Y"))
                PushNotifWrapper().updateAttributeAndSendCustomEvent("car brand", CustomEventProperty("car_brand", action.userVehicle.brand))
                PushNotifWrapper().updateAttributeAndSendCustomEvent("car model", CustomEventProperty("car_model", action.userVehicle.model))
                PushNotifWrapper().updateAttributeAndSendCustomEvent("car energy", CustomEventProperty("car_energy", action.userVehicle.energy_type))
            }
            is UserVehicleDeleted -> {
                // Only the flag is reset. The previously sent brand, model and energy attributes
                // are not cleared.
                PushNotifWrapper().updateAttributeAndSendCustomEvent("car added", CustomEventProperty("car_added", "N"))
            }
            is ItinerariesToAddressRequested -> {
                // Zipcode and country come from the destination address of the action, with no
                // null fallback.
                PushNotifWrapper().updateAttributeAndSendCustomEvent("mapresult zipcode", CustomEventProperty("map_zipcode", action.to.zipcode))
                PushNotifWrapper().updateAttributeAndSendCustomEvent("mapresult country", CustomEventProperty("map_country", action.to.countryLabel))
            }
        }

        // Forwarding happens after all tracking here, but the coroutine-based branches may still
        // be running when the next middleware gets the action.
        return next.next(action)
    }

    /**
     * Called from the ON_RESUME consent callback, so the initializer's opt-in follows the consent
     * value on every resume.
     */
    private fun configure(isPushNotifAuthorized: Boolean) {
        PushNotifInitializer.get().setOptinData(isPushNotifAuthorized)
    }

    /**
     * Sends the last known device location only when consent is given and location permission is
     * granted. Otherwise it does nothing.
     */
    private fun updatePushNotifGeolocation(context: Context, isPushNotifAuthorized: Boolean) {
        if (isGeolocAndAdsLocationTrackingAccepted(context, isPushNotifAuthorized)) {
            val fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context)
            // A null location from the provider is skipped, so no geolocation update is made.
            fusedLocationProviderClient.lastLocation.addOnSuccessListener { location ->
                location?.let {
                    PushNotifInitializer.get().updateGeolocation(it)
                }
            }
        }
    }

    /**
     * Requires both conditions. For example, consent true without location permission returns
     * false.
     */
    private fun isGeolocAndAdsLocationTrackingAccepted(ctx: Context, isPushNotifAuthorized: Boolean): Boolean {
        return isPushNotifAuthorized && PermissionHelper.isLocationPermissionGranted(ctx)
    }

    /**
     * Maps a boolean to the "Y"/"N" strings used in every flag attribute: true gives "Y", false
     * gives "N".
     */
    fun isGranted(condition: Boolean) = if (condition) "Y" else "N"
}
