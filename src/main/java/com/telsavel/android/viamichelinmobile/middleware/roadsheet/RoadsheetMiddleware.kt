/*
 * Redux middleware that loads road sheets when the route reaches the road sheet screen. It asks
 * the guidance service for them over GuidanceBus, zips their JSON with the JSON from a static
 * server, and dispatches RoadsheetsFetched or RoadsheetsFetchError. Side effects run before
 * next.next, so the state it reads is the state before the action. Fetches are disposed on
 * ON_STOP.
 */
package com.telsavel.android.viamichelinmobile.middleware.roadsheet

import android.app.Activity
import android.content.Context
import com.garvetor.android.navigation.core.bus.BusEvent
import com.garvetor.android.navigation.core.bus.GuidanceBus
import com.garvetor.android.navigation.core.domain.graph.Itinerary
import com.garvetor.android.navigation.core.domain.graph.RoadSheet
import com.garvetor.android.reduxrouter.Action
import com.garvetor.android.reduxrouter.SetRouteAction
import com.telsavel.android.common.FirebaseInterceptor
import com.telsavel.android.common.logErrorAndReportToCrashlytics
import com.telsavel.android.viamichelinmobile.action.common.LifeCycleAction
import com.telsavel.android.viamichelinmobile.action.common.LifeCycleEvent
import com.telsavel.android.viamichelinmobile.action.itinerary.ItinerariesFetched
import com.telsavel.android.viamichelinmobile.action.itinerary.result.RoadsheetsFetchError
import com.telsavel.android.viamichelinmobile.action.itinerary.result.RoadsheetsFetched
import com.telsavel.android.viamichelinmobile.action.router.HistoricAction
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.global.ReduxUtils
import com.telsavel.android.poi.ToStringConverterFactory
import com.telsavel.android.viamichelinmobile.guidance.fragments.GuidanceServiceConnectorAdvanced
import com.telsavel.android.viamichelinmobile.middleware.request.RetryWithDelay
import com.telsavel.android.viamichelinmobile.route.RouteComponent
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.BiFunction
import io.reactivex.rxjava3.schedulers.Schedulers
import me.tatarka.redux.middleware.Middleware
import retrofit2.Retrofit
import retrofit2.adapter.rxjava3.RxJava3CallAdapterFactory
import timber.log.Timber

class RoadsheetMiddleware(val appStore: AppStore, private val guidanceServiceConnector: GuidanceServiceConnectorAdvanced) : Middleware<Action, Action> {

    private val TAG = "RoadsheetMiddleware"

    /**
     * This stays null until a LifeCycleAction carries an Activity. While it is null, a fetched
     * result is dropped and nothing is dispatched.
     */
    private var ctx: Context? = null
    /**
     * Holds the latest fetch so that a new fetch can drop it. CompositeDisposable.remove also
     * disposes it, which unregisters that fetch's bus listener.
     */
    private var askRoadSheetSubscription: Disposable? = null
    private var subscriptions = CompositeDisposable()
    private var itineraries: List<Itinerary>? = null

    override fun dispatch(next: Middleware.Next<Action, Action>, action: Action): Action {
        when (action) {
            is ItinerariesFetched -> {
                itineraries = action.itineraries
            }
            is HistoricAction.Undo -> {
                // This runs before the Undo is applied: the shown route ends with CostView and the
                // last visited route ends with RoadSheet. routesVisited.last() needs a non-empty
                // list, and it is only evaluated when the first check passes.
                if (ReduxUtils.lastComponentIs(appStore.state.navigationState.route, RouteComponent.CostView) &&
                        ReduxUtils.lastComponentIs(appStore.state.navigationState.routesVisited.last(), RouteComponent.RoadSheet)) {
                    getRoadsheet()
                }
            }
            is SetRouteAction -> {
                if (ReduxUtils.lastComponentIs(action.route, RouteComponent.RoadSheet)) {
                    getRoadsheet()
                }
            }
            is LifeCycleAction -> {
                if (action.activityOrFragment is Activity) {
                    ctx = action.activityOrFragment.applicationContext
                }
                if (action.event == LifeCycleEvent.ON_STOP) {
                    // clear() disposes running fetches but keeps the container usable for the next
                    // one. A fetch cut off here dispatches nothing.
                    subscriptions.clear()
                }
            }
        }
        return next.next(action)
    }

    private fun getRoadsheet() {
        askRoadSheetSubscription?.also { subscriptions.remove(it) }
        // Road sheets become JSON strings, toList waits for completion, and zip also waits for the
        // config. For example, three sheets give a list of three strings paired with the config
        // string, and an empty shipment gives an empty list. A failure on either side goes to the
        // error handler. subscribeOn(io) runs the create block, including the bus registration and
        // the request, off the main thread, and observeOn delivers both outcomes on the main
        // thread.
        val roadsheetsFetchedObs = askRoadSheet()
                .map { roadSheet -> roadSheet.json }
                .toList()
                .zipWith(loadAdConfig(), BiFunction<List<String>, String, Pair<List<String>, String>> { t1, t2 -> Pair(t1, t2) })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
        roadsheetsFetchedObs.subscribe(
                { pair ->
                    val roadsheetList = pair.first
                    val adConf = pair.second
                    ctx?.also { appStore.dispatch(RoadsheetsFetched(it, roadsheetList, adConf)) }
                },
                { throwable ->
                    appStore.dispatch(RoadsheetsFetchError())
                    logErrorAndReportToCrashlytics(TAG, "RoadsheetsFetchError: failed to fetch roadsheet", throwable)
                }
        ).also {
            askRoadSheetSubscription = it
            subscriptions.add(it)
        }
    }

    private fun askRoadSheet(): Observable<RoadSheet> {
        // The listener is registered before the request is sent, so the reply cannot arrive while
        // no one is listening.
        return Observable.create { emitter ->
            val listener = object : Any() {
                // No code here calls these methods; delivering events to them is left to
                // GuidanceBus.
                @Suppress("unused")
                fun onEventBackgroundThread(newRoadSheet: BusEvent.NewRoadSheet) {
                    // Unregistering first makes the listener one-shot, so a later road sheet event
                    // cannot emit into a finished stream.
                    GuidanceBus.getInstance().unregister(this)
                    Timber.d("roadsheet size:${newRoadSheet.shipment.size}")
                    for (newRoadSheet1 in newRoadSheet.shipment) {
                        Timber.d("roadsheet onNext")
                        emitter.onNext(newRoadSheet1 as RoadSheet)
                    }
                    emitter.onComplete()
                }

                @Suppress("unused")
                fun onEventMainThread(errorEvent: BusEvent.RequestErrorEvent) {
                    GuidanceBus.getInstance().unregister(this)
                    // An error event ends the stream, which leads to RoadsheetsFetchError.
                    emitter.onError(errorEvent.toThrowable())
                }
            }
            GuidanceBus.getInstance().register(listener)
            // Disposal, on ON_STOP or when a newer fetch starts, unregisters the listener even if
            // no event has arrived.
            emitter.setCancellable { GuidanceBus.getInstance().unregister(listener) }
            guidanceServiceConnector.askRoadSheet()
        }
    }

    private fun loadAdConfig(): Single<String> {
        // A new Retrofit instance is built for each fetch. The String result relies on
        // ToStringConverterFactory, the only converter registered. retryWhen hands failures to
        // RetryWithDelay, which decides whether to resubscribe.
        return Retrofit.Builder()
                .baseUrl(DEFAULT_BASE_URL)
                .addCallAdapterFactory(RxJava3CallAdapterFactory.create())
                .addConverterFactory(ToStringConverterFactory())
                .client(FirebaseInterceptor().okHttpClient)
                .build()
                .create(SecurityService::class.java)
                .getSecurityJson()
                .retryWhen(RetryWithDelay(3, 200L, RetryWithDelay.RetryDelayStrategy.CONSTANT_DELAY))
                .subscribeOn(Schedulers.io())
    }

    /**
     * DEFAULT_BASE_URL is read on every loadAdConfig call, so a new value takes effect at the next
     * fetch.
     */
    companion object {
        /** The static server of the road-safety messages (a setting, so that another server can stand in). */
        var DEFAULT_BASE_URL = "https://mstatic.example"
    }
}
