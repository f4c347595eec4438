/*
 * Redux middleware that starts loading or deleting favourite itineraries in response to actions,
 * then passes every action on to the next middleware. On init it fetches favourites if the user is
 * connected, or else dispatches UserUnknown; on a connect click it waits for the profile to report
 * a connection and then fetches. A fetch reads the stored signature, turns each favourite's steps
 * into geocoded locations, adds the last-used itinerary options, and dispatches the resulting
 * list, or a failure action, on the main thread. Three disposables hold the in-flight work; each
 * is disposed before it is replaced, and all three are disposed on deinit.
 */
package com.telsavel.android.viamichelinmobile.middleware.itinerary

import android.app.Application

import com.garvetor.android.reduxrouter.Action
import com.garvetor.android.userinfos.favourite.api.FavouriteStorage
import com.garvetor.android.userprofile.UserProfileManager
import com.garvetor.android.userprofile.internal.UserAccountStorage
import com.garvetor.search.business.GeocodedLocation
import com.garvetor.search.enums.GeocodedLocationType
import com.telsavel.android.common.logErrorAndReportToCrashlytics
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.action.itinerary.search.DeinitFavouriteItineraries
import com.telsavel.android.viamichelinmobile.action.itinerary.search.FavouriteItinerariesFetched
import com.telsavel.android.viamichelinmobile.action.itinerary.search.FetchFavouriteItinerariesFailed
import com.telsavel.android.viamichelinmobile.action.itinerary.search.InitFavouriteItineraryFrag
import com.telsavel.android.viamichelinmobile.action.itinerary.search.OnUserConnectClick
import com.telsavel.android.viamichelinmobile.action.itinerary.search.UserUnknown
import com.telsavel.android.viamichelinmobile.action.search.DeleteFavIti
import com.telsavel.android.viamichelinmobile.action.search.FavItiDeleted
import com.telsavel.android.viamichelinmobile.common.ItineraryUtilsNG
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.middleware.toUserItinerary
import com.telsavel.android.viamichelinmobile.ui.itinerary.search.favouritehistory.ItiFormElementsNG
import com.telsavel.android.viamichelinmobile.ui.utils.MToast

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import me.tatarka.redux.middleware.Middleware

class FavouriteItineraryMiddleware(val appStore: AppStore, val application: Application) : Middleware<Action, Action> {

    /**
     * Used only by deleteFavIti; fetchFavouriteItineraries builds its own local FavouriteStorage
     * instead.
     */
    val favouriteStorage = FavouriteStorage(application)

    /**
     * Pending fetch; disposed before each new fetch, so an older fetch never dispatches after a
     * newer one starts.
     */
    private var subscription: Disposable? = null
    /**
     * Pending wait for the user to connect; set by OnUserConnectClick.
     */
    private var connectionProfileSubscription: Disposable? = null
    private var deleteFavItiSubscription: Disposable? = null

    private val TAG = "FavouriteItineraryMiddleware"

    override fun dispatch(next: Middleware.Next<Action, Action>, action: Action): Action {

        when (action) {
            is InitFavouriteItineraryFrag -> {
                if (UserProfileManager.getInstance().isConnected()) {
                    fetchFavouriteItineraries()
                } else {
                    appStore.dispatch(UserUnknown())
                }
            }
            is OnUserConnectClick -> {
                // Drops any listener left from an earlier click, so repeated clicks keep one
                // listener and trigger at most one fetch.
                this.connectionProfileSubscription?.dispose()
                // Only the onConnected status passes the filter; other statuses from the profile
                // are ignored.
                this.connectionProfileSubscription = UserProfileManager.getInstance().getUserProfileConnectionObs().filter { it == UserProfileManager.UserProfileConnectionStatus.onConnected }.subscribe(
                        {
                            fetchFavouriteItineraries()
                            // Disposing inside onNext makes the listener fire once, so later
                            // reconnections do not fetch again.
                            this.connectionProfileSubscription!!.dispose()
                        },
                        { e -> logErrorAndReportToCrashlytics(TAG,"failed to connect",e)},
                        {}
                )
                UserProfileManager.getInstance().showWidget("/auth")
            }

            is DeinitFavouriteItineraries -> {
                // Disposing a Disposable that is already disposed does nothing in RxJava, so
                // deinit is harmless when nothing is pending. The fields keep their old
                // references.
                this.subscription?.dispose()
                this.connectionProfileSubscription?.dispose()
                this.deleteFavItiSubscription?.dispose()
            }
            is DeleteFavIti -> {
                deleteFavIti(action.iti)
            }
        }
        // Every action, whether handled or not, is forwarded unchanged. The work above is only
        // started here, and its results arrive later as separate dispatches.
        return next.next(action)
    }

    private fun fetchFavouriteItineraries() {
        // If no signature is stored, the method returns without dispatching anything, so neither a
        // fetched nor a failed action follows.
        val authResponse = UserAccountStorage(application).getSignature()
        authResponse?.let {
            val favouriteStorage = FavouriteStorage(application)
            subscription?.dispose()
            // Each favourite becomes one list of GeocodedLocation in step order; the outer toList
            // then gathers those per-favourite lists into a single emission.
            subscription = favouriteStorage.getFavouriteItineraries(it).flatMap { itinerary ->
                Observable.fromIterable(itinerary.steps).map { it ->
                    val geocodedLocation = GeocodedLocation()
                    geocodedLocation.latitude = it.latitude
                    geocodedLocation.longitude = it.longitude
                    geocodedLocation.locationId = it.locId
                    // Every step is typed as an address, whatever kind of place it was saved as.
                    geocodedLocation.locationType = GeocodedLocationType.LOCATION_TYPE_ADDRESS
                    geocodedLocation.formattedAddress = it.streetNameAndNumber
                    geocodedLocation.formattedCity = it.zipCodeAndCity
                    geocodedLocation
                }.toList().toObservable()
            }.toList().toObservable().flatMap {
                // The last options are read once per fetch and copied into every favourite, so all
                // items share the same vehicle and route settings.
                val lastSettings = ItineraryUtilsNG.getLastOptionOrDefault(application)
                // The first element becomes the start, the last becomes the end, and the ones
                // between become steps. For example, 4 steps give start [0], end [3] and steps
                // subList(1,3), which is [1] and [2]. Two steps give no intermediate steps. With
                // one step, subList(1,0) throws, and with none, [0] throws; either exception
                // reaches the error handler below.
                Observable.fromIterable(it).map { geocodedList ->
                    ItiFormElementsNG(
                            startLocation = geocodedList[0],
                            endLocation = geocodedList[geocodedList.size - 1],
                            stepLocations = geocodedList.subList(1, geocodedList.size - 1),
                            typeItinerary = lastSettings.itineraryType,
                            fuelType = lastSettings.fuelType,
                            vehicleType = lastSettings.vehicleType,
                            carCategory = lastSettings.carCategory,
                            currency = lastSettings.currency,
                            capacity = lastSettings.capacity,
                            distanceUnit = lastSettings.distanceUnit,
                            avoidMotorways = lastSettings.avoidMotorways,
                            avoidTolls = lastSettings.avoidTolls,
                            avoidCongestionChargeZones = lastSettings.avoidCongestionChargeZones,
                            avoidOffroadConnections = lastSettings.avoidOffroadConnections,
                            allowBorderCrossings = lastSettings.allBorderCrossings,
                            withCaravan = lastSettings.carCaravan,
                            useTrafficInCost = lastSettings.useTrafficInCost,
                            carFuelCost = lastSettings.carFuelCost,
                            motoFuelCost = lastSettings.motoFuelCost,
                            hasUserVehicle = lastSettings.hasUserVehicle,
                            consumptionCity = lastSettings.fuelConsumption?.city,
                            consumptionRoad = lastSettings.fuelConsumption?.road,
                            consumptionHighway = lastSettings.fuelConsumption?.highway)
                }
            }.toList().subscribeOn(Schedulers.computation()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    {
                        // Runs on the main thread because of observeOn, after the mapping work ran
                        // on the computation scheduler.
                        appStore.dispatch(FavouriteItinerariesFetched(it))
                    },
                    { e ->
                        logErrorAndReportToCrashlytics(TAG,"Failed to fetched favourites itineraries : \n $e",e)
                        // Any exception from storage or from the mapping ends here, so the UI gets
                        // a failure action instead of a partial list.
                        appStore.dispatch(FetchFavouriteItinerariesFailed())
                    }
            )
        }
    }

    /**
     * Deletes one favourite remotely using the stored signature. If no signature is stored, it
     * does nothing, with no toast and no action.
     */
    private fun deleteFavIti(iti: ItiFormElementsNG){
        val signature = UserAccountStorage(application).getSignature()
        signature?.let {
            this.deleteFavItiSubscription?.dispose()
            // A new delete cancels any pending one. Both subscribe and observe use the main
            // thread.
            deleteFavItiSubscription = favouriteStorage.deleteFavouriteIti(it,iti.toUserItinerary()).subscribeOn(AndroidSchedulers.mainThread()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    {
                        // The Boolean result decides the outcome. Only true dispatches
                        // FavItiDeleted, which lets reducers drop the item; false shows the
                        // generic error toast instead.
                        if(it){
                            appStore.dispatch(FavItiDeleted(iti))
                            MToast.showStandardToast(application,R.string.delete_fav_snackbar_toast_success,0)
                        }
                        else{
                            MToast.showStandardToast(application,R.string.error_message,0)
                        }
                    },
                    {
                        // An exception is reported both to the user, by toast, and to the crash
                        // log.
                        MToast.showStandardToast(application,R.string.error_message,0)
                        logErrorAndReportToCrashlytics(TAG,"failed to delete iti",it)
                    }

            )
        }
    }



}
