/*
 * Handles AskLocationIdItineraryResult by filling in missing location ids on the itinerary steps
 * and then dispatching FetchedLocationId. dispatch reads the steps and options from the store and
 * subscribes to a Single built by createObservable. That Single walks the steps in order and
 * reverse geocodes only the ones that need it. The resulting list goes back to the store, and
 * failures are logged and reported.
 */
package com.telsavel.android.viamichelinmobile.middleware.itinerary

import android.app.Application
import android.content.Context

import com.garvetor.android.reduxrouter.Action
import com.garvetor.search.business.GeocodedLocation
import com.garvetor.search.enums.GeocodedLocationType
import com.telsavel.android.common.logErrorAndReportToCrashlytics
import com.telsavel.android.viamichelinmobile.action.itinerary.result.AskLocationIdItineraryResult
import com.telsavel.android.viamichelinmobile.action.itinerary.result.FetchedLocationId
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.global.ReverseGeocoder
import com.telsavel.android.viamichelinmobile.itinerary.form.models.ItineraryOptions

import hu.akarnokd.rxjava3.interop.RxJavaInterop

import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

import me.tatarka.redux.middleware.Middleware

class ItineraryResultCostMiddleware(val appStore: AppStore,
                                    val application: Application) : Middleware<Action, Action> {

    private val TAG = "ItineraryResultCostMiddleware"
    /**
     * Keeps the subscription of the latest lookup so a new request can cancel it first.
     */
    private var askLocationIdDisposable: Disposable? = null

    override fun dispatch(next: Middleware.Next<Action, Action>, action: Action): Action {
        when (action) {
            is AskLocationIdItineraryResult -> {
                val itineraryResultState = appStore.state.itineraryResultState
                val steps: List<GeocodedLocation>? = itineraryResultState?.steps
                val options: ItineraryOptions? = itineraryResultState?.itineraryOptions
                // When steps is null nothing is fetched; a null options is forwarded as is.
                if (steps != null) {
                    // Disposing the previous lookup stops an older, slower result from being
                    // dispatched after a newer one.
                    askLocationIdDisposable?.dispose()
                    askLocationIdDisposable = createObservable(application, steps)?.subscribe({ fetchedSteps ->
                        appStore.dispatch(FetchedLocationId(fetchedSteps, options, application))
                    }, {
                        // One failing reverse geocode fails the whole list, so this request
                        // dispatches no FetchedLocationId.
                        logErrorAndReportToCrashlytics(TAG, "failed to Fetch LocationId", it)
                    })
                }
            }
        }

        // The action is forwarded in every case, without waiting for the lookup.
        return next.next(action)
    }


    // Reverse geocodes the steps that have no location id (or are the current position), keeping their order.
    private fun createObservable(ctx: Context, steps: List<GeocodedLocation>): Single<List<GeocodedLocation>>? {
        val reverseGeocoder = ReverseGeocoder()

        // concatMap finishes each step's stream before starting the next, so toList keeps input
        // order: [A with id, B without] gives [A, B with its new id].
        return Observable.fromIterable(steps)
                .concatMap { step ->
                    if ((step.locationType == GeocodedLocationType.LOCATION_TYPE_CURRENT_POSITION || step.locationId == null)) {

                        var reverseGeocoderObs = RxJavaInterop.toV3Observable(
                                reverseGeocoder.createReverseGeocoderObs(ctx, step))
                        // A current-position step is replaced by whatever the geocoder emits;
                        // other steps keep their own object and only get the new id.
                        if (step.locationType != GeocodedLocationType.LOCATION_TYPE_CURRENT_POSITION) {
                            reverseGeocoderObs = extractLocationId(step, reverseGeocoderObs)
                        }
                        reverseGeocoderObs.subscribeOn(Schedulers.io())
                    } else {
                        Observable.just(step)
                    }
                }.toList()
    }

    /**
     * Mutates the given step in place and emits that same object, so anyone holding the step sees
     * the new locationId.
     */
    internal fun extractLocationId(step: GeocodedLocation, reverseGeocoderObs: Observable<GeocodedLocation>): Observable<GeocodedLocation> {
        return reverseGeocoderObs.map {
            step.locationId = it.locationId
            step
        }
    }
}
