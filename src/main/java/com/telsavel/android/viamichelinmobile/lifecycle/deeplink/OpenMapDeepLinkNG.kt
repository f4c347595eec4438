/*
 * Handles the "open_map" deep link by zooming and centering the map on a user position, then
 * optionally turning on traffic or opening a POI list chosen by the poi_type query parameter.
 * onCreate builds published observables for the partner POI bar fetch, map presenter readiness,
 * map state changes and the user position. doAction reads the query parameters, subscribes several
 * chains that each wait for the readiness signals they need, and only then connects the published
 * sources. onCreate must run before doAction, because doAction reads the fields it fills. Every
 * subscription and connection goes into one container, which onPause clears.
 */
package com.telsavel.android.viamichelinmobile.lifecycle.deeplink

import android.net.Uri
import android.os.Bundle

import androidx.lifecycle.ViewModelProvider

import com.google.firebase.FirebaseApp
import com.garvetor.android.reduxrouter.Route
import com.garvetor.android.reduxrouter.SetRouteAction
import com.telsavel.android.common.PermissionHelper
import com.telsavel.android.common.logErrorAndReportToCrashlytics
import com.telsavel.android.viamichelinmobile.MainActivity
import com.telsavel.android.viamichelinmobile.action.PartnerPoiBarFetched
import com.telsavel.android.viamichelinmobile.action.map.MapPresenterIsReady
import com.telsavel.android.viamichelinmobile.action.map.MapZoomAndCenter
import com.telsavel.android.viamichelinmobile.action.map.SetUserTracking
import com.telsavel.android.viamichelinmobile.action.map.TrafficTouched
import com.telsavel.android.viamichelinmobile.action.poi.PoiListSelected
import com.telsavel.android.viamichelinmobile.common.LocationUtilsNG
import com.telsavel.android.viamichelinmobile.global.AppStore
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.global.ReduxUtils
import com.telsavel.android.viamichelinmobile.global.similarTo
import com.telsavel.android.viamichelinmobile.middleware.map.location.CurrentLocationResolver
import com.telsavel.android.viamichelinmobile.middleware.map.location.LocationAvaibilityChecker
import com.telsavel.android.viamichelinmobile.model.LatLngMtp
import com.telsavel.android.viamichelinmobile.route.RouteComponent
import com.telsavel.android.viamichelinmobile.state.MapState
import com.telsavel.android.viamichelinmobile.state.PoiTypeNG
import com.telsavel.android.viamichelinmobile.state.getDefaultFilter
import com.telsavel.android.viamichelinmobile.state.SortType
import com.telsavel.android.viamichelinmobile.ui.map.tracking.UserTrackingMode

import rx.Observable
import rx.observables.ConnectableObservable
import rx.subscriptions.CompositeSubscription

import timber.log.Timber

/**
 * Deep link opening the map, zoomed and centered on the user position (or the saved one),
 * then optionally showing traffic or the POI list selected through the poi_type parameter.
 */
class OpenMapDeepLinkNG(val store: AppStore) : DeepLinkingLifeCycleNG("open_map") {

    /**
     * Holds every chain and connection made in doAction. clear() in onPause unsubscribes them all,
     * and the container can still take new subscriptions afterwards.
     */
    private var subscriptions: CompositeSubscription = CompositeSubscription()
    /**
     * Published, so the chains in doAction share one upstream subscription. Nothing flows until
     * connect() is called at the end of doAction.
     */
    private var partnerPoiBarReady: ConnectableObservable<PartnerPoiBarFetched>? = null
    var mapPresenterIsReady: ConnectableObservable<MapPresenterIsReady>? = null

    /**
     * Emits the home map state, but skips any state whose visibleBounds equal those of the
     * previous emission.
     */
    var mapStateObs: Observable<MapState>? = null
    /**
     * The position to center on. It is shared by every chain and also feeds setBoundsIsReady.
     */
    var userPositionObs: ConnectableObservable<LatLngMtp>? = null
    private val TAG = "OpenMapDeepLinkNG"

    override fun onCreate(activityOrFragment: MainActivity, savedInstanceState: Bundle?) {
        super.onCreate(activityOrFragment, savedInstanceState)
        // Narrows the store's action stream to one action type and casts it, so subscribers
        // receive the typed action.
        partnerPoiBarReady = store.actionObserverMiddleware.actionObservable.filter { it is PartnerPoiBarFetched }.map { it as PartnerPoiBarFetched }.publish()
        mapPresenterIsReady = store.actionObserverMiddleware.actionObservable.filter { it is MapPresenterIsReady }.map { it as MapPresenterIsReady }.publish()
        val appViewModel = ViewModelProvider(getActivity() as MainActivity).get(AppViewModel::class.java)
        // distinctUntilChanged with a key selector compares only visibleBounds. Consecutive states
        // that differ elsewhere but keep the same bounds are dropped.
        mapStateObs = ReduxUtils.createStateObs(activityOrFragment, appViewModel).map { it.homeState.mapState }.distinctUntilChanged { state -> state.visibleBounds }
        // A live location is used only when location permission is granted and the location
        // service is active. Otherwise the stream emits the center read from the store state at
        // onCreate time, since Observable.just evaluates its argument immediately.
        userPositionObs = (if (PermissionHelper.isLocationPermissionGranted(activityOrFragment) && LocationAvaibilityChecker.haveLocationServiceActive(activityOrFragment))
            CurrentLocationResolver().getCurrentLocationObs(store).map { LatLngMtp(it.latitude, it.longitude) }
        else
            Observable.just(ReduxUtils.appStateToMapState(store.state).center)).publish()
    }

    override fun doAction(activity: MainActivity, uri: Uri, bundle: Bundle?) {
        Timber.d("doAction")
        val zoomLevel: Double = parseZoomLevel(uri)
        val isPartner: Boolean = parseIsPartner(uri)
        val displayTraffic: Boolean = parseDisplayTraffic(uri)
        // combineLatest waits until both the presenter-ready action and a position have arrived.
        // first() takes that single combination and then unsubscribes. User tracking is set to
        // NONE before the zoom-and-center dispatch.
        subscriptions.add(Observable.combineLatest(mapPresenterIsReady, userPositionObs) { _, userPosition ->
            userPosition
        }.first().subscribe({
            store.dispatch(SetUserTracking(UserTrackingMode.NONE))
            store.dispatch(MapZoomAndCenter(zoomLevel, it))
        }, {
            logErrorAndReportToCrashlytics(TAG, "failed to dispatch SetUserTracking and MapZoomAndCenter", it)
        }, {}))
        // The partner and traffic flags compare the same parameter with different values, so at
        // most one is true. The else branch covers the plain POI categories as well as a missing
        // or unknown poi_type.
        when {
            isPartner -> {
                // Waits for the partner list, presenter readiness, a position and a map state
                // matching the requested zoom and center. The partner list comes from the
                // PartnerPoiBarFetched action, and if no partner matches the parameters nothing is
                // dispatched.
                subscriptions.add(Observable.combineLatest(partnerPoiBarReady, mapPresenterIsReady, userPositionObs, setBoundsIsReady(zoomLevel)) { partnerListReady, _, _, _ -> partnerListReady }.first().subscribe({
                    parsePartnerPoiType(uri, it.partners)?.let { poiType -> goToPoiList(poiType, activity) }
                }, {
                    logErrorAndReportToCrashlytics(TAG, "failed to dispatch PoiListSelected", it)
                }, {}))
            }
            displayTraffic -> {
                // Traffic needs only presenter readiness and a position; it does not wait for the
                // bounds to settle.
                subscriptions.add(Observable.combineLatest(mapPresenterIsReady, userPositionObs) { _, _ -> true }.first().subscribe({
                    store.dispatch(TrafficTouched(activity, true, false))
                }, {
                    logErrorAndReportToCrashlytics(TAG, "failed to dispatch TrafficTouched", it)
                }, {}))
            }
            else -> {
                // After the map reaches the requested zoom and center, parseMtpPoiType yields null
                // when poi_type is absent or unknown, so only the zoom takes effect.
                subscriptions.add(Observable.combineLatest(mapPresenterIsReady, userPositionObs, setBoundsIsReady(zoomLevel)) { _, _, _ -> true }.first().subscribe({
                    parseMtpPoiType(uri)?.let { poiType -> goToPoiList(poiType, activity) }
                }, {
                    // The error is reported only when at least one FirebaseApp is initialized.
                    if (FirebaseApp.getApps(getActivity()).isNotEmpty()) {
                        logErrorAndReportToCrashlytics("OpenMapDeepLinkNG4", "failed to dispatch PoiListSelected", it)
                    }
                }, {}))
            }
        }
        // connect() runs after all chains have subscribed, so no early emission is missed. The
        // returned Subscription is added to the container so that onPause disconnects it.
        partnerPoiBarReady?.connect()?.let { subscriptions.add(it) }
        mapPresenterIsReady?.connect()?.let { subscriptions.add(it) }
        userPositionObs?.connect()?.let { subscriptions.add(it) }
    }

    // Emits once the map state reflects the requested zoom centered on the user position
    private fun setBoundsIsReady(zoomLevel: Double): Observable<MapState>? = userPositionObs?.flatMap { userPosition ->
        mapStateObs?.filter { !it.mapZoomOrCenterAppEvent && it.zoomLevel.similarTo(zoomLevel) && it.center == userPosition }
    }

    /**
     * Clearing here cancels any chain still waiting, so no dispatch happens after the pause.
     */
    override fun onPause(activity: MainActivity) {
        super.onPause(activity)
        subscriptions.clear()
    }

    /**
     * Routes to the POI list first, then builds the selection from the current map state. The
     * search radius is derived from the distance between the center and the visible bounds.
     */
    private fun goToPoiList(poiType: PoiTypeNG, activity: MainActivity) {
        store.dispatch(SetRouteAction(Route(RouteComponent.Home, RouteComponent.PoiList), false))
        val center = ReduxUtils.appStateToMapState(store.state).center
        store.dispatch(PoiListSelected(
                activity.applicationContext,
                poiType,
                center,
                LocationUtilsNG.calculateRadiusDistance(center, ReduxUtils.appStateToMapState(store.state).visibleBounds),
                poiType.getDefaultFilter(store.state.fuelPreference),
                SortType.Default
        ))
    }

    /**
     * A missing parameter yields null, which never equals the constant, so the result is false.
     */
    private fun parseDisplayTraffic(uri: Uri): Boolean {
        return uri.getQueryParameter(PARAM_POI_TYPE) == VALUE_MAP_TRAFFIC
    }

    private fun parseIsPartner(uri: Uri): Boolean {
        return uri.getQueryParameter(PARAM_POI_TYPE) == VALUE_TYPE_PARTNER
    }

    /**
     * Returns the first loaded category of the matching class, or null if that category is not yet
     * in the POI state.
     */
    private fun parseMtpPoiType(uri: Uri): PoiTypeNG? {
        return when (uri.getQueryParameter(PARAM_POI_TYPE)) {
            VALUE_TYPE_PARKINGS -> store.state.homeState.poiState.poiCategories.firstOrNull { it is PoiTypeNG.Parking }
            VALUE_TYPE_HOTELS -> store.state.homeState.poiState.poiCategories.firstOrNull { it is PoiTypeNG.Hotel }
            VALUE_TYPE_RESTOS -> store.state.homeState.poiState.poiCategories.firstOrNull { it is PoiTypeNG.Restaurant }
            VALUE_TYPE_SIGHTS -> store.state.homeState.poiState.poiCategories.firstOrNull { it is PoiTypeNG.Tourism }
            VALUE_TYPE_SERVICE_STATIONS -> store.state.homeState.poiState.poiCategories.firstOrNull { it is PoiTypeNG.Service }
            else -> null
        }
    }

    /**
     * All three fields must match. Because == on nullable strings is used, a missing parameter
     * matches only a config whose field is also null.
     */
    private fun parsePartnerPoiType(uri: Uri, partners: List<PoiTypeNG.Partner>): PoiTypeNG.Partner? {
        val type = uri.getQueryParameter(PARAM_PARTNER_TYPE)
        val provider = uri.getQueryParameter(PARAM_PARTNER_PROVIDER)
        val database = uri.getQueryParameter(PARAM_PARTNER_SOURCE)
        return partners.firstOrNull { it.poiBarConfig.provider == provider && it.poiBarConfig.type == type && it.poiBarConfig.database == database }
    }

    private fun parseZoomLevel(uri: Uri): Double {
        val zoomValue = uri.getQueryParameter(PARAM_ZOOM)
        return try {
            zoomValue?.toDouble() ?: 16.0
        } catch (e: Exception) {
            16.0
        }
    }

    /**
     * Query parameter names and the poi_type values recognized by the parse functions.
     */
    companion object {
        private const val PARAM_ZOOM = "zoom"
        // parameter wrapping POI type
        private const val PARAM_POI_TYPE = "poi_type"
        // parameters only needed when refering to Partner POI
        private const val PARAM_PARTNER_PROVIDER = "provider"
        private const val PARAM_PARTNER_TYPE = "type"
        private const val PARAM_PARTNER_SOURCE = "source"

        private const val VALUE_MAP_TRAFFIC = "map_traffic"
        private const val VALUE_TYPE_PARKINGS = "pod_parkings"
        private const val VALUE_TYPE_HOTELS = "pod_hotels"
        private const val VALUE_TYPE_RESTOS = "pod_restaurants"
        private const val VALUE_TYPE_SIGHTS = "pod_sights"
        private const val VALUE_TYPE_SERVICE_STATIONS = "pod_service_stations"
        private const val VALUE_TYPE_PARTNER = "pod_adinmap"
    }
}
