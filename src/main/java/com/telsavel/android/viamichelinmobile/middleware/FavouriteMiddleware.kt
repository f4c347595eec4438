/*
 * Saves and deletes user favourites, both single addresses and whole itineraries, in response to
 * store actions, and reports progress back to the store as further actions. dispatch caches the
 * latest itinerary from SetItineraries. On a favourite click it saves at once if the user is
 * connected; otherwise it waits on the connection stream, opens the login widget and saves once
 * onConnected arrives. Itinerary saving first turns each step into a located address,
 * reverse-geocoding where needed, and then stores the list, while address saving and deletion call
 * FavouriteStorage directly. All Rx work is tracked in one CompositeDisposable, with one field per
 * kind so a new request replaces the previous one of the same kind.
 */
package com.telsavel.android.viamichelinmobile.middleware

import com.garvetor.android.userinfos.favourite.models.UserAddress
import com.garvetor.android.userinfos.favourite.models.UserItinerary
import com.telsavel.android.viamichelinmobile.search.business.address.model.Address
import com.telsavel.android.viamichelinmobile.ui.itinerary.search.favouritehistory.ItiFormElementsNG
import android.app.Application
import android.content.Context
import android.widget.Toast
import com.garvetor.android.reduxrouter.Action
import com.garvetor.android.userinfos.favourite.api.FavouriteStorage
import com.garvetor.android.userprofile.UserProfileManager
import com.garvetor.android.userprofile.internal.UserAccountStorage
import com.garvetor.search.business.GeocodedLocation
import com.garvetor.search.enums.GeocodedLocationType
import com.telsavel.android.common.logErrorAndReportToCrashlytics
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.action.AddressFavouritesClicked
import com.telsavel.android.viamichelinmobile.action.FavouriteAdded
import com.telsavel.android.viamichelinmobile.action.FavouriteFail
import com.telsavel.android.viamichelinmobile.action.FavouriteInProgress
import com.telsavel.android.viamichelinmobile.action.ItiFavouriteAdded
import com.telsavel.android.viamichelinmobile.action.ItiFavouriteFail
import com.telsavel.android.viamichelinmobile.action.ItiFavouriteInProgress
import com.telsavel.android.viamichelinmobile.action.ItiFavouritesClicked
import com.telsavel.android.viamichelinmobile.action.map.SetItineraries
import com.telsavel.android.viamichelinmobile.action.search.DeleteFavAddress
import com.telsavel.android.viamichelinmobile.action.search.FavAddressDeleteFail
import com.telsavel.android.viamichelinmobile.action.search.FavAddressDeleted
import com.telsavel.android.viamichelinmobile.common.LocationUtils
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.global.ReverseGeocoder
import com.telsavel.android.viamichelinmobile.model.ItineraryOptionsWithSteps
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers
import me.tatarka.redux.middleware.Middleware
import timber.log.Timber

/**
 * Builds the itinerary in travel order: start, each intermediate step, then end, skipping a null
 * start or end. Only the formatted address and coordinates are copied, and the four fields between
 * them are empty strings. Example: a start, two steps and no end give three UserAddress entries.
 */
fun ItiFormElementsNG.toUserItinerary(): UserItinerary {
    val retUserIti = UserItinerary()
    val steps: MutableList<UserAddress> =  mutableListOf()

    this.startLocation?.let {
        steps.add(UserAddress(it.formattedAddress, "", "", "", "", it.latitude, it.longitude))
    }
    this.stepLocations.forEach {
        steps.add(UserAddress(it.formattedAddress, "", "", "", "", it.latitude, it.longitude))
    }
    this.endLocation?.let {
        steps.add(UserAddress(it.formattedAddress, "", "", "", "", it.latitude, it.longitude))
    }
    retUserIti.steps = steps
    return retUserIti
}

/**
 * Uses the same field layout as toUserItinerary; deleteFavAddress passes the result to
 * deleteFavouriteAddress.
 */
internal fun Address.toUserAddress(): UserAddress {
    return UserAddress(
        this.address,
        "",
        "",
        "",
        "",
        this.geocodedLocation.latitude,
        this.geocodedLocation.longitude)
}

class FavouriteMiddleware(val appStore: AppStore, val application: Application) : Middleware<Action, Action> {

    val favouriteStorage = FavouriteStorage(application)

    /**
     * Holds every live subscription, and any of the added or failed favourite actions clears all
     * of them at once. Each field below keeps the latest subscription of one kind, so it can be
     * removed, and thereby disposed, before a replacement is added.
     */
    private var subscriptions = CompositeDisposable()
    private var saveToStoreSubscription: Disposable? = null
    private var saveAddressSubscription: Disposable? = null
    private var saveItiSubscription: Disposable? = null
    private var saveItiToStoreSubscription: Disposable? = null
    private var saveAddressToStoreSubscription: Disposable? = null
    private var deleteFavAddressSubscription: Disposable? = null
    /**
     * Latest itinerary seen in SetItineraries; an itinerary click before any such action does
     * nothing.
     */
    private var optionsWithSteps: ItineraryOptionsWithSteps? = null

    private val TAG = "FavouriteMiddleware"

    override fun dispatch(next: Middleware.Next<Action, Action>, action: Action): Action {

        if (action is SetItineraries) {
            optionsWithSteps = action.itineraryOptionsWithSteps

        } else if (action is AddressFavouritesClicked) {
            // Connected users save at once. Otherwise the wait below is subscribed before the
            // login widget is shown, so a connection made through the widget reaches it. Removing
            // the previous wait first stops repeated clicks from queuing several saves.
            if (UserProfileManager.getInstance().isConnected()) {
                saveAddressToStore(action.details)
            } else {
                saveAddressSubscription?.let { subscriptions.remove(it) }
                saveAddressSubscription = UserProfileManager.getInstance().getUserProfileConnectionObs()
                        .filter { it == UserProfileManager.UserProfileConnectionStatus.onConnected }
                        .subscribe(
                                {
                                    saveAddressToStore(action.details)
                                },
                                {
                                    logErrorAndReportToCrashlytics(TAG, "failed to connect", it)
                                },
                                {
                                }
                        )
                subscriptions.add(saveAddressSubscription!!)
                UserProfileManager.getInstance().showWidget("/auth")
            }
        } else if (action is ItiFavouritesClicked) {
            // The cached itinerary is captured at click time, so a later SetItineraries does not
            // change what a pending login wait will save.
            optionsWithSteps?.let { optionsWithSteps ->
                if (UserProfileManager.getInstance().isConnected()) {
                    saveItiToStore(optionsWithSteps)
                } else {
                    saveItiSubscription?.let { disposable -> subscriptions.remove(disposable) }
                    saveItiSubscription = UserProfileManager.getInstance().getUserProfileConnectionObs()
                            .filter { it == UserProfileManager.UserProfileConnectionStatus.onConnected }
                            .subscribe(
                                    {
                                        saveItiToStore(optionsWithSteps)
                                    },
                                    {
                                        logErrorAndReportToCrashlytics(TAG, "failed to connect", it)
                                    },
                                    {

                                    }
                            )
                    subscriptions.add(saveItiSubscription!!)
                    UserProfileManager.getInstance().showWidget("/auth")
                }
            }
        } else if (action is FavouriteAdded || action is ItiFavouriteAdded) {
            // A finished save, address or itinerary, disposes every tracked subscription,
            // including any pending login wait and other in-flight requests.
            subscriptions.clear()
        } else if (action is FavouriteFail || action is ItiFavouriteFail) {
            // Failures clear in the same way, so a failed save leaves no login wait behind.
            subscriptions.clear()
        } else if (action is DeleteFavAddress) {
            deleteFavAddress(action.address)
        }
        return next.next(action)
    }

    private fun saveAddressToStore(details: GeocodedLocation) {
        // Without a stored signature nothing is sent, and no progress, success or failure action
        // is dispatched.
        val signature = UserAccountStorage(application).getSignature()
        if (signature != null) {
            appStore.dispatch(FavouriteInProgress())
            saveAddressToStoreSubscription?.let { subscriptions.remove(it) }
            // Results are observed on the main thread because the handlers show toasts. Success is
            // reported only on completion, since the first handler is empty.
            saveAddressToStoreSubscription = favouriteStorage.addFavouriteAddress(signature,
                    details.getLocationId(),
                    details.getZipcode(),
                    details.getFormattedAddress(),
                    details.getFormattedCity(),
                    details.getCountryLabel()).observeOn(AndroidSchedulers.mainThread()).subscribe(
                    {
                        // Do nothing
                    },
                    { error: Throwable? ->
                        Toast.makeText(application, R.string.error_message, Toast.LENGTH_SHORT).show()
                        appStore.dispatch(FavouriteFail())
                    },
                    {
                        Toast.makeText(application, R.string.favorite_added, Toast.LENGTH_SHORT).show()
                        appStore.dispatch(FavouriteAdded())
                    })
            subscriptions.add(saveAddressToStoreSubscription!!)
        }
    }

    private fun saveItiToStore(itineraryOptionsWithSteps: ItineraryOptionsWithSteps) {
        // In-progress is announced before saveToStore checks the signature, so a missing signature
        // leaves it without a following added or failed action.
        appStore.dispatch(ItiFavouriteInProgress())
        saveItiToStoreSubscription?.let { subscriptions.remove(it) }
        // An error while geocoding any step ends the whole chain here and dispatches
        // ItiFavouriteFail; a complete list goes on to saveToStore.
        saveItiToStoreSubscription = createObservable(application, itineraryOptionsWithSteps)
                ?.observeOn(AndroidSchedulers.mainThread())?.subscribe(
                {
                    saveToStore(it)
                },
                {
                    logErrorAndReportToCrashlytics(TAG, "failed to save iti to store", it)
                    Toast.makeText(application, R.string.error_message, Toast.LENGTH_SHORT).show()
                    appStore.dispatch(ItiFavouriteFail())
                }
        )
        subscriptions.add(saveItiToStoreSubscription!!)
    }

    private fun saveToStore(userAddressList: ArrayList<UserAddress>) {
        val signature = UserAccountStorage(application).getSignature()
        if (signature != null) {
            saveToStoreSubscription?.let { subscriptions.remove(it) }
            // Completion shows the confirmation and dispatches ItiFavouriteAdded, while an error
            // dispatches ItiFavouriteFail instead.
            saveToStoreSubscription = favouriteStorage.addFavouriteItinerary(signature, userAddressList)
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(
                            {
                                // Do nothing
                            },
                            { error: Throwable? ->
                                Toast.makeText(application, R.string.error_message, Toast.LENGTH_SHORT).show()
                                appStore.dispatch(ItiFavouriteFail())
                                Timber.d("Favourite Failed")
                            },
                            {
                                Toast.makeText(application, R.string.favorite_added, Toast.LENGTH_SHORT).show()
                                appStore.dispatch(ItiFavouriteAdded())
                                Timber.d("Favourite Added")
                            })
            subscriptions.add(saveToStoreSubscription!!)
        }
    }

    private fun deleteFavAddress(address: Address) {
        val signature = UserAccountStorage(application).getSignature()
        if (signature != null) {
            deleteFavAddressSubscription?.let { subscriptions.remove(it) }
            // There is no observeOn here, so the handlers run on whatever thread the storage call
            // signals on. The Boolean result picks the deleted or the failed action.
            deleteFavAddressSubscription = favouriteStorage.deleteFavouriteAddress(signature, address.toUserAddress()).subscribe(
                    {
                        appStore.dispatch(if (it) FavAddressDeleted(address) else FavAddressDeleteFail())
                    },
                    {
                        appStore.dispatch(FavAddressDeleteFail())
                        logErrorAndReportToCrashlytics(TAG, "failed to delete address", it)
                    }
            )
            subscriptions.add(deleteFavAddressSubscription!!)
        }
    }

    /**
     * concatMap keeps the original step order even though geocoding runs on the io scheduler, and
     * toList waits for every step before emitting one list. Example: [A with id, current position,
     * B without id] keeps A, replaces the current position with its reverse-geocoded location,
     * gives B the id found for it, and yields three addresses in that order.
     */
    private fun createObservable(ctx: Context, itineraryOptionsWithSteps: ItineraryOptionsWithSteps): Observable<ArrayList<UserAddress>>? =
            ReverseGeocoder().let { reverseGeocoder ->
                Observable.fromIterable(getAllStep(itineraryOptionsWithSteps))
                        .concatMap { step ->
                            if (step.locationType != GeocodedLocationType.LOCATION_TYPE_CURRENT_POSITION
                                    && step.locationId != null) {
                                Observable.just(step)
                            } else {
                                // Reverse geocode steps lacking an id, and the current position
                                var reverseGeocoderObs = RxJavaInterop.toV3Observable(
                                        reverseGeocoder.createReverseGeocoderObs(ctx, step))
                                // For ordinary steps only the id is taken from the lookup, keeping
                                // the step's own data; a current position is replaced by the
                                // lookup result.
                                if (step.locationType != GeocodedLocationType.LOCATION_TYPE_CURRENT_POSITION) {
                                    reverseGeocoderObs = extractLocationId(step, reverseGeocoderObs)
                                }
                                reverseGeocoderObs.subscribeOn(Schedulers.io())
                            }
                        }
                        .toList()
                        .map { createFavoriteIti(it) }
                        .toObservable()
            }

    /**
     * Mutates the passed step in place. Because getAllStep returns the cached itinerary's own
     * list, the new id also shows up in optionsWithSteps.
     */
    fun extractLocationId(step: GeocodedLocation, reverseGeocoderObs: Observable<GeocodedLocation>): Observable<GeocodedLocation> =
            reverseGeocoderObs.map {
                step.locationId = it.locationId
                step
            }

    private fun getAllStep(itineraryOptionsWithSteps: ItineraryOptionsWithSteps): List<GeocodedLocation> =
            itineraryOptionsWithSteps.steps

    private fun createFavoriteIti(locations: List<GeocodedLocation>): ArrayList<UserAddress> =
            ArrayList<UserAddress>().also {
                // Each location is converted by LocationUtils, so the list length equals the step
                // count.
                for (geocodedLocation in locations) it.add(LocationUtils.convertToTypedAddress(geocodedLocation))
            }
}
