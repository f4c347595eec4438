/*
 * Bridges the app's single AppState, held as LiveData in AppViewModel, to reactive streams, and
 * picks the part of that state that belongs to the screen the navigation route currently shows.
 * The two stream builders wrap one lifecycle-bound LiveData observer, in RxJava 1 and RxJava 3
 * form, and share it among their subscribers. The selectors read the first route component, turn
 * it into a RouteComponent, and return the Home or ItineraryResult sub-state, falling back to the
 * home state. Route helpers test which components a route holds, and the ReduxUtils object exposes
 * the top-level functions as plain calls.
 */
package com.telsavel.android.viamichelinmobile.global

import android.app.Activity
import androidx.fragment.app.Fragment
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.garvetor.android.reduxrouter.Route
import com.telsavel.android.common.PermissionHelper
import com.telsavel.android.common.logErrorAndReportToCrashlytics
import com.telsavel.android.viamichelinmobile.route.RouteComponent
import com.telsavel.android.viamichelinmobile.state.AppState
import com.telsavel.android.viamichelinmobile.state.ItiPoiDialogState
import com.telsavel.android.viamichelinmobile.state.MapState
import com.telsavel.android.viamichelinmobile.state.PoiListState
import com.telsavel.android.viamichelinmobile.state.PoiState
import com.telsavel.android.viamichelinmobile.ui.bottomsheet.BottomSheetState
import io.reactivex.rxjava3.core.ObservableTransformer
import rx.Emitter
import rx.Observable
import rx.android.schedulers.AndroidSchedulers
import timber.log.Timber

/**
 * Each value of appViewModel.state is passed on; replay().refCount() keeps a single LiveData
 * observer while at least one subscriber exists and hands late subscribers every value already
 * emitted, since an unbounded replay() keeps all of them. When the last subscriber leaves, the
 * cancellation removes the observer. subscribeOn and unsubscribeOn keep observe and removeObserver
 * on the main thread, which LiveData requires. BUFFER queues values a slow subscriber has not yet
 * requested. An error is logged and turned into plain completion instead of reaching subscribers.
 */
fun createStateObs(lifecycleOwner: LifecycleOwner, appViewModel: AppViewModel): Observable<AppState>  =
        Observable.create<AppState>( { subscriber ->
            val observer = Observer<AppState> {
                subscriber.onNext(it) }
            // LiveData delivers only while lifecycleOwner is at least started, and hands over the
            // latest value when the owner becomes active.
            appViewModel.state.observe(lifecycleOwner, observer)
            subscriber.setCancellation { appViewModel.state.removeObserver(observer) }
        }, Emitter.BackpressureMode.BUFFER)
        .doOnError {
            logErrorAndReportToCrashlytics(TAG, "ERROR when try to observe live data!", it)
            it.printStackTrace() }
        .onErrorResumeNext(Observable.empty<AppState>())
        .replay()
        .refCount()
        .subscribeOn(AndroidSchedulers.mainThread())
        .unsubscribeOn(AndroidSchedulers.mainThread())

/**
 * Same pipeline as createStateObs for RxJava 3, whose Observable has no backpressure, so no
 * buffering mode is given; setCancellable takes the place of setCancellation.
 */
fun createStateObsRx3(lifecycleOwner: LifecycleOwner, appViewModel: AppViewModel): io.reactivex.rxjava3.core.Observable<AppState>  =
        io.reactivex.rxjava3.core.Observable.create<AppState> { subscriber ->
            val observer = Observer<AppState> {
                subscriber.onNext(it)
            }
            appViewModel.state.observe(lifecycleOwner, observer)
            subscriber.setCancellable { appViewModel.state.removeObserver(observer) }
        }
        .doOnError {
            logErrorAndReportToCrashlytics(TAG, "ERROR when try to observe live data!", it)
            it.printStackTrace() }
        .onErrorResumeWith(io.reactivex.rxjava3.core.Observable.empty<AppState>())
        .replay()
        .refCount()
        .subscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())
        .unsubscribeOn(io.reactivex.rxjava3.android.schedulers.AndroidSchedulers.mainThread())

/*==================================================================================================
** Utils function APP
**=================================================================================================*/
fun shouldShowRequestDialogRationale(activity: Activity) =
        PermissionHelper.isLocationPermissionGranted(activity)
                && PermissionHelper.shouldShowRationalForLocation(activity)

/**
 * The call form of KotlinUtils' exhaustive: getExhaustive(when (x) { ... }) makes the when an
 * expression. It can't stand in KotlinUtils.kt, where exhaustive's getter has this JVM name.
 */
fun <T> getExhaustive(t: T): T = t

/*==================================================================================================
** Transform AppState to others
**=================================================================================================*/
fun appStateToMapState(appState: AppState): MapState {
    // first() throws on an empty route and valueOf throws if the string is not a RouteComponent
    // name, so the route must hold at least one known component; the other selectors share this
    // rule.
    val currentRouteComponent =  appState.navigationState.route.components.first()
    return when(RouteComponent.valueOf(currentRouteComponent)) {
        RouteComponent.Home ->  appState.homeState.mapState
        // When itineraryResultState is null, the home map state is returned.
        RouteComponent.ItineraryResult -> appState.itineraryResultState?.mapState ?: appState.homeState.mapState
        else -> {
            // Any other screen logs an error and still yields the home state, so callers always
            // get a MapState.
            Timber.tag(TAG).e("default implementation to get MapState")
            appState.homeState.mapState
        }
    }
}

fun appStateToBottomSheetState(appState: AppState): BottomSheetState? =  when(RouteComponent.valueOf(appState.navigationState.route.components.first())) {
    RouteComponent.Home -> appState.homeState.bottomSheetState
    // Unlike the other selectors, a missing itinerary state gives HALF_EXPANDED rather than the
    // home value.
    RouteComponent.ItineraryResult -> appState.itineraryResultState?.bottomSheetState ?: BottomSheetState.HALF_EXPANDED

    else -> {
        Timber.tag(TAG).e("default implementation to get BottomSheetState")
        appState.homeState.bottomSheetState
    }
}

fun appStateToPoiState(appState: AppState): PoiState {
    val currentRouteComponent =  appState.navigationState.route.components.first()
    return when(RouteComponent.valueOf(currentRouteComponent)) {
        RouteComponent.Home ->  appState.homeState.poiState
        RouteComponent.ItineraryResult ->  appState.itineraryResultState?.poiState ?:  appState.homeState.poiState
        else -> {
            Timber.tag(TAG).e("default implementation to get PoiState")
            appState.homeState.poiState
        }
    }
}

/**
 * Extension form of the same route-based choice, giving the POI dialog state of the current
 * screen.
 */
fun AppState.itiPoiDialogState() : ItiPoiDialogState =  when(RouteComponent.valueOf(this.navigationState.route.components.first())) {
    RouteComponent.Home -> this.homeState.itiPoiDialogState
    RouteComponent.ItineraryResult ->  this.itineraryResultState?.itiPoiDialogState ?: this.homeState.itiPoiDialogState
    else -> {
        Timber.tag(TAG).e("default implementation to get ItiPoiDialogState")
        this.homeState.itiPoiDialogState
    }
}

fun appStateToPoiListState(appState: AppState): PoiListState? {
    val currentRouteComponent =  appState.navigationState.route.components.first()
    return when(RouteComponent.valueOf(currentRouteComponent)) {
        RouteComponent.Home ->  appState.homeState.poiState.poiListState
        // The safe-call chain falls back to the home list when either itineraryResultState or its
        // poiState is null.
        RouteComponent.ItineraryResult ->  appState.itineraryResultState?.poiState?.poiListState ?: appState.homeState.poiState.poiListState
        else -> {
            Timber.tag(TAG).e("default implementation to get PoiListState")
            appState.homeState.poiState.poiListState
        }
    }
}

// extension util functions

fun Route.containAtLeastAtLast(componentToSearch: Array<RouteComponent>): Boolean = componentToSearch.contains(RouteComponent.valueOf(this.components.last()))

/**
 * Compares toString() against the stored component strings, so an unknown string yields false
 * instead of an exception; containAtLeastAtLast above instead checks only the last component
 * through valueOf, e.g. components [Home, ItineraryResult] with the array [ItineraryResult] gives
 * true, with [Home] false.
 */
fun Route.contain(componentToSearch: RouteComponent): Boolean = this.components.contains(componentToSearch.toString())

val AppState.mapState: MapState
    get() = appStateToMapState(this)

fun AppState.getPoiState(): PoiState = appStateToPoiState(this)

/**
 * Log tag for the Timber and Crashlytics reports made in this file.
 */
private const val TAG = "ReduxUtils"

/**
 * first() here and last() below throw on a route with no components.
 */
fun Route.firstComponentIs(component: RouteComponent): Boolean = component.toString() == components.first()

fun Route.lastComponentIs(component: RouteComponent): Boolean = component.toString() == components.last()

/**
 * activity!! throws if the fragment is not attached; scoping the provider to the activity gives
 * every fragment of one activity the same AppViewModel and so the same store.
 */
val Fragment.appStore: AppStore get() = ViewModelProvider(this.activity!!).get(AppViewModel::class.java).store

/**
 * RxJava 3 transformer for compose(), mapping each AppState to the MapState of the current screen
 * with the same fallbacks as appStateToMapState.
 */
fun transformAppToMapState(): ObservableTransformer<AppState, MapState> {
    return ObservableTransformer { upstream -> upstream
            .map { appState -> appStateToMapState(appState) }
    }
}

/**
 * The functions of this file as ReduxUtils.x(receiver, ...), the form that the presenters and
 * middlewares call.
 */
object ReduxUtils {
    fun appStateToMapState(appState: AppState) = appState.mapState
    fun getMapState(appState: AppState) = appState.mapState
    fun appStateToPoiState(appState: AppState) = appState.getPoiState()
    fun getPoiState(appState: AppState) = appState.getPoiState()
    /**
     * Qualified because, inside the object, an unqualified call resolves to this member itself and
     * would recurse; the map and POI members avoid that by going through the extensions.
     */
    fun appStateToPoiListState(appState: AppState) = com.telsavel.android.viamichelinmobile.global.appStateToPoiListState(appState)
    fun appStateToBottomSheetState(appState: AppState) = com.telsavel.android.viamichelinmobile.global.appStateToBottomSheetState(appState)
    fun itiPoiDialogState(appState: AppState) = appState.itiPoiDialogState()
    fun firstComponentIs(route: Route, component: RouteComponent) = route.firstComponentIs(component)
    fun lastComponentIs(route: Route, component: RouteComponent) = route.lastComponentIs(component)
    fun contain(route: Route, component: RouteComponent) = route.contain(component)
    fun containAtLeastAtLast(route: Route, components: Array<RouteComponent>) = route.containAtLeastAtLast(components)
    fun getAppStore(fragment: Fragment) = fragment.appStore
    fun createStateObs(lifecycleOwner: LifecycleOwner, appViewModel: AppViewModel) = com.telsavel.android.viamichelinmobile.global.createStateObs(lifecycleOwner, appViewModel)
    fun createStateObsRx3(lifecycleOwner: LifecycleOwner, appViewModel: AppViewModel) = com.telsavel.android.viamichelinmobile.global.createStateObsRx3(lifecycleOwner, appViewModel)
    fun transformAppToMapState() = com.telsavel.android.viamichelinmobile.global.transformAppToMapState()
}
