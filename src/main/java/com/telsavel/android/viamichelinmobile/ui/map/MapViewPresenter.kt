/*
 * Connects the Redux store held by appViewModel to the map view behind MapViewInt, in both
 * directions. Events from the view, such as marker clicks, long presses, region changes, tracking
 * changes and style failures, become dispatched actions. Each render method subscribes to
 * stateObs, narrows it to one slice with distinctUntilChanged and calls the matching view method.
 * Itinerary slices first pass through extractPolylinePoint, which decodes the encoded polylines
 * into PolylineWithTrafficAndSelected. All subscriptions are made once in init and released by
 * clear().
 */
package com.telsavel.android.viamichelinmobile.ui.map

import android.content.Context
import android.location.Location
import android.os.Handler
import android.util.SparseArray
import androidx.lifecycle.LifecycleOwner
import com.mapbox.mapboxsdk.geometry.LatLng
import com.garvetor.android.itinerary.business.PolylineDecoder
import com.garvetor.android.navigation.core.converter.graph.PolylinePointConverter
import com.garvetor.android.navigation.core.domain.graph.PolylinePoint
import com.garvetor.android.reduxrouter.Route
import com.garvetor.android.reduxrouter.SetRouteAction
import com.telsavel.android.viamichelinmobile.action.address.AddressDefined
import com.telsavel.android.viamichelinmobile.action.address.AddressUnselected
import com.telsavel.android.viamichelinmobile.action.address.SearchAddressByLongClick
import com.telsavel.android.viamichelinmobile.action.map.MapCenter
import com.telsavel.android.viamichelinmobile.action.map.MapClick
import com.telsavel.android.viamichelinmobile.action.map.MapPresenterIsReady
import com.telsavel.android.viamichelinmobile.action.map.MapStyleLoadingFailed
import com.telsavel.android.viamichelinmobile.action.map.MapZoomAndCenter
import com.telsavel.android.viamichelinmobile.action.map.SetUserTracking
import com.telsavel.android.viamichelinmobile.action.poi.PoiSelected
import com.telsavel.android.viamichelinmobile.action.poi.PoiTrafficSelected
import com.telsavel.android.viamichelinmobile.action.poi.PoiTrafficUnSelected
import com.telsavel.android.viamichelinmobile.action.poi.PoiUnSelected
import com.telsavel.android.viamichelinmobile.global.AppViewModel
import com.telsavel.android.viamichelinmobile.global.ReduxUtils
import com.telsavel.android.viamichelinmobile.global.doubleAreEquals
import com.telsavel.android.viamichelinmobile.model.LatLngMtp
import com.telsavel.android.viamichelinmobile.model.PoiNG
import com.telsavel.android.viamichelinmobile.model.TrafficEvents
import com.telsavel.android.viamichelinmobile.route.RouteComponent
import com.telsavel.android.viamichelinmobile.route.RoutesUtils
import com.telsavel.android.viamichelinmobile.state.AppState
import com.telsavel.android.viamichelinmobile.state.MapState
import com.telsavel.android.viamichelinmobile.state.MarkerSelected
import com.telsavel.android.viamichelinmobile.ui.map.mapview.MapViewInt
import com.telsavel.android.viamichelinmobile.ui.map.marker.SearchAddressMarker
import com.telsavel.android.viamichelinmobile.ui.map.tracking.UserTrackingMode
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.disposables.CompositeDisposable
import io.reactivex.rxjava3.schedulers.Schedulers

class MapViewPresenter(private val appViewModel: AppViewModel,
                       lifecycleOwner: LifecycleOwner,
                       private val mapViewInt: MapViewInt,
                       val ctx:Context) {

    /**
     * Holds the subscriptions on view events that dispatch actions to the store, which clear()
     * empties.
     */
    private val userEventSubscriptions = CompositeDisposable()
    /**
     * Holds the render subscriptions on stateObs. It also holds the onStyleFailed subscription.
     */
    private val stateSubscriptions = CompositeDisposable()

    /**
     * Each render method builds its own chain on this observable, so each gets its own
     * subscription. Observing on the main thread keeps every MapViewInt call that follows on that
     * thread.
     */
    private val stateObs: Observable<AppState> = ReduxUtils
        .createStateObsRx3(lifecycleOwner, appViewModel).observeOn(AndroidSchedulers.mainThread()).subscribeOn(AndroidSchedulers.mainThread())

    /**
     * All wiring happens here, at construction. Conditions checked here, such as the route test in
     * dispatchLongClick, are evaluated only once.
     */
    init {
        dispatchMapIsReady()
        bindUserTracking()
        bindZoomAndCenter()
        dispatchLongClick()
        dispatchSelectedPoi()

        renderUserLocationToUi()
        renderAddressDefinedToUi()
        renderMapTypeToUi()
        renderTrafficToUi()
        renderItiTraceToUi()
        renderItiForSelectionItineraryToUi()
        renderStepAnnotationsToUi()

    }

    /**
     * Routes a marker click by its type string. An empty type counts as a map click, "traffic" and
     * "search" have their own branches, and any other type is treated as a POI.
     */
    private fun dispatchSelectedPoi() {
        userEventSubscriptions.add(mapViewInt.onMarkerClick().subscribe(
            {
                when {
                    // A click whose marker has an empty type is treated as a click on the map
                    // itself.
                    it.type == "" -> {
                        appViewModel.store.dispatch(MapClick())
                    }
                    else -> {
                        // The first component of the current route stack becomes the base of the
                        // new route, with the detail component put after it.
                        val currentRouteStack = appViewModel.store.state.navigationState.route
                        val route = RoutesUtils.firstComponent(currentRouteStack)
                        when(it.type){
                            "traffic" -> {
                                // The match uses equality on coordinates, so a traffic annotation
                                // is found only if its coords equal the clicked marker's exactly.
                                val poiNG = ReduxUtils.appStateToMapState(appViewModel.store.state).trafficAnnotations.firstOrNull { tp -> tp.coords == it.latLngMtp }
                                if(it.selected == false) {
                                    // Only traffic annotations are searched; when none matches,
                                    // nothing is selected.
                                    if (poiNG != null) {
                                        // The route is set before the selection action is
                                        // dispatched.
                                        appViewModel.store.dispatch(SetRouteAction(Route(route, RouteComponent.Traffic), false))
                                        appViewModel.store.dispatch(PoiTrafficSelected(ctx, poiNG))
                                    }
                                } else {
                                    appViewModel.store.dispatch(PoiTrafficUnSelected())
                                }
                            }
                            "search" -> {
                                // Acts as a toggle. If the address marker is not the current
                                // selection it is selected; otherwise it is unselected.
                                if (ReduxUtils.getMapState(appViewModel.store.state).markerSelected != MarkerSelected.Address) {
                                    appViewModel.store.dispatch(SetRouteAction(Route(RouteComponent.Home, RouteComponent.Address), false))
                                    // The !! throws when no address is displayed; the throw
                                    // reaches printRxError and ends the marker-click subscription.
                                    appViewModel.store.dispatch(AddressDefined(ctx, ReduxUtils.getMapState(appViewModel.store.state).displayedAddress!!))
                                } else {
                                    appViewModel.store.dispatch(AddressUnselected())
                                }
                            }
                            else -> {
                                // The result may be null when no POI or traffic annotation shares
                                // the marker's coordinates. In that case PoiSelected can be
                                // dispatched with null.
                                val poiNG = findPoiNGByLatLng(it.latLngMtp)
                                // Clicking the POI that the state already holds as selected, while
                                // markerSelected is Poi, unselects it. This happens even when the
                                // marker's own selected flag is false.
                                if (!it.selected && !isSameLatLongThanState(poiNG)) {
                                    appViewModel.store.dispatch(SetRouteAction(Route(route, RouteComponent.PoiDetail), false))
                                    appViewModel.store.dispatch(PoiSelected(ctx, poiNG))
                                } else {
                                    appViewModel.store.dispatch(PoiUnSelected())
                                }
                            }
                        }

                    }
                }

            },
            printRxError() ))

    }

    /**
     * The render subscription is made first. The dispatch subscription is posted with a 1 ms delay
     * on the calling thread's looper, so it starts only after the current main-thread work has
     * finished.
     */
    private fun bindUserTracking() {
        renderUserTrackingToUi()
        Handler().postDelayed( {dispatchUserTracking()}, 1)
    }

    private fun dispatchUserTracking() {
            userEventSubscriptions.add(mapViewInt.onUserTrackingChanged().subscribe({
                // renderUserTrackingToUi pushes a mode to the view only when
                // userTrackingModeAppEvent is true. A mode sent from here returns to the view only
                // if the store sets that flag.
                appViewModel.store.dispatch(SetUserTracking(it, false))
            } , printRxError()))
    }

    private fun renderUserTrackingToUi() {
            // Two states count as the same when both the mode and the app-event flag match. For
            // example, if the mode goes from A to B with the flag true, setTrackingMode(B) is
            // called once, and repeating B with the flag true does nothing.
            stateSubscriptions.add(stateObs.compose(ReduxUtils.transformAppToMapState()).distinctUntilChanged { t1: MapState, t2: MapState ->
                t1.userTrackingMode == t2.userTrackingMode && t1.userTrackingModeAppEvent == t2.userTrackingModeAppEvent
            }.filter { it.userTrackingModeAppEvent }.map{
                it.userTrackingMode }.subscribe({
                mapViewInt.setTrackingMode(it, null)
            } , printRxError()))
    }

    /**
     * Here, unlike bindUserTracking, the dispatch subscription follows immediately, with no delay.
     */
    private fun bindZoomAndCenter() {
        renderZoomLevelAndCenterToUi()
        dispatchZoomAndCenter()
    }

    private fun dispatchLongClick() {
        // When state.value is null, or the route at construction is not a home route, no
        // long-press listener is ever registered for this presenter.
        if(appViewModel.state.value?.navigationState?.route?.let { RoutesUtils.isRouteOnAnyHome(it) } == true) {
            userEventSubscriptions.add(mapViewInt.onLongPress().subscribe( {
                appViewModel.store.dispatch(SearchAddressByLongClick(ctx, it))
            }, printRxError() ))
        }
    }

    private fun dispatchMapIsReady() {
        // Each emission of didInitialize dispatches MapPresenterIsReady.
        mapViewInt.didInitialize().subscribe( {
            appViewModel.store.dispatch(MapPresenterIsReady())
        }, printRxError() )
    }

    private fun dispatchZoomAndCenter() {
        // Each region change dispatches two actions in order: first zoom and center with the flag
        // false, then the visible bounds together with the same zoom.
        userEventSubscriptions.add(mapViewInt.onRegionChanged().subscribe ({
            appViewModel.store.dispatch(MapZoomAndCenter(it.zoom, it.center, false))
            appViewModel.store.dispatch(MapCenter.SetBounds(ctx, it.bounds, it.zoom))
        }, printRxError() ))
    }

    /**
     * CompositeDisposable.clear disposes the current subscriptions but leaves the containers
     * usable, so subscriptions could be added to them again.
     */
    fun clear() {
        userEventSubscriptions.clear()
        stateSubscriptions.clear()
    }

    // Looks among the POI annotations first, then among the traffic annotations
    private fun findPoiNGByLatLng(latLng: LatLngMtp): PoiNG? {
        // When poiAnnotations is null, or nothing matches, the search falls back to the traffic
        // annotations.
        val firstPoi = ReduxUtils.appStateToPoiState(appViewModel.store.state).poiAnnotationState.poiAnnotations?.firstOrNull { it.coords == latLng }
        return if(firstPoi != null) ReduxUtils.appStateToPoiState(appViewModel.store.state).poiAnnotationState.poiAnnotations?.firstOrNull { it.coords == latLng } else ReduxUtils.appStateToMapState(appViewModel.store.state).trafficAnnotations.firstOrNull { it.coords == latLng }
    }

    /**
     * Returns true only when the marker's latitude and longitude exactly equal those of the
     * selected POI and markerSelected is Poi. If both coords are null, the null comparisons are
     * equal, so the result depends only on markerSelected.
     */
    private fun isSameLatLongThanState(marker: PoiNG?): Boolean {
        val poiOldNG = ReduxUtils.getPoiState(appViewModel.store.state).poiAnnotationState.poiAnnotationSelected
        val markerSelected = ReduxUtils.getMapState(appViewModel.store.state).markerSelected
        if(marker?.coords?.latitude == poiOldNG?.coords?.latitude && marker?.coords?.longitude == poiOldNG?.coords?.longitude && markerSelected == MarkerSelected.Poi) return true
        return false
    }

    private fun renderStepAnnotationsToUi() {
        // Existing step annotations are always removed first. An empty list therefore just clears
        // them from the map.
        stateSubscriptions.add(this.stateObs.map { ReduxUtils.getMapState(it).stepAnnotations }.distinctUntilChanged().subscribe({
            mapViewInt.removeStepAnnotations()
            if (it.isNotEmpty())
                mapViewInt.showStepAnnotations(it)
        }, printRxError()))
    }



    /**
     * Redraws only when the map of encoded polylines with traffic changes. After a redraw the
     * camera is fitted to the geometry. An empty result removes every itinerary.
     */
    private fun renderItiTraceToUi() {
        stateSubscriptions.add(
            stateObs.distinctUntilChanged { t1: AppState, t2: AppState ->  ReduxUtils.appStateToMapState(t1).encodedPolylineAndTrafficList == ReduxUtils.appStateToMapState(t2).encodedPolylineAndTrafficList}
                .compose(extractPolylinePoint()).subscribe({
                    if(it.mapOfPolylinePoint.size() > 0) {
                        mapViewInt.addItineraries(it.mapOfPolylinePoint, it.mapOfTrafficEvents, it.indexSelected)
                        mapViewInt.fitBoundsToGeometry(it.mapOfPolylinePoint)
                    } else {
                        mapViewInt.removeItineraries()
                    }
                }, printRxError()))
    }

    /**
     * Reacts to a change of the selected polyline index. It redraws the itineraries with the new
     * indexSelected but does not refit the camera, unlike renderItiTraceToUi.
     */
    private fun renderItiForSelectionItineraryToUi() {
        stateSubscriptions.add(
            stateObs
                .distinctUntilChanged { t1: AppState, t2: AppState ->  ReduxUtils.appStateToMapState(t1).selectedPolylineIndex == ReduxUtils.appStateToMapState(t2).selectedPolylineIndex}
                .compose(extractPolylinePoint())
                .subscribe({
                    if(it.mapOfPolylinePoint.size() > 0) {
                        mapViewInt.addItineraries(it.mapOfPolylinePoint, it.mapOfTrafficEvents, it.indexSelected)
                    } else {
                        mapViewInt.removeItineraries()
                    }
                }, printRxError()))
    }

    private fun renderUserLocationToUi() {
        // Nulls are filtered before the !!, so the map cannot throw. Two locations count as the
        // same when doubleAreEquals holds for both latitude and longitude, so an update that
        // changes only other fields, such as accuracy, is not injected.
        stateSubscriptions.add(this.stateObs.filter{ it.userLocation != null}.map { it.userLocation!! }.distinctUntilChanged { t1: Location?, t2: Location? ->
            t1 != null && (t2 == null || doubleAreEquals(t1.latitude, t2.latitude) && doubleAreEquals(t1.longitude, t2.longitude))  }
            .subscribe( {
                if (it != null) {
                    mapViewInt.injectLocation(it)
                }
            }, printRxError() ))
    }

    private fun renderTrafficToUi() {
        stateSubscriptions.add(
            stateObs
                .distinctUntilChanged{t1: AppState, t2: AppState ->  t1.trafficActivated == t2.trafficActivated}
                .compose(extractPolylinePoint())
                .subscribe({
                    mapViewInt.activateTraffic(it.trafficActivated)
                }, printRxError()))

        // Whenever the traffic annotation list changes, the "traffic-poi-layer" annotations are
        // removed before the new list is shown, even when the new list is empty.
        stateSubscriptions.add(stateObs.compose(ReduxUtils.transformAppToMapState()).map { it.trafficAnnotations }.distinctUntilChanged().subscribe({
            mapViewInt.removeAnnotation("traffic-poi-layer")
            mapViewInt.showTrafficAnnotations(it)
        }, printRxError()))
    }

    private fun renderMapTypeToUi() {
        // The map type is applied only when it differs from the previous emission. The first state
        // always applies it.
        stateSubscriptions.add(this.stateObs.map{ it.mapType }.distinctUntilChanged()
            .subscribe( {
                mapViewInt.setMapType(ctx, it)
            }, printRxError() ))
        // Every style failure reported by the view dispatches MapStyleLoadingFailed. Completion of
        // that stream is ignored.
        stateSubscriptions.add(
            mapViewInt.onStyleFailed().subscribe(
                {
                    appViewModel.store.dispatch(MapStyleLoadingFailed(ctx))
                },
                printRxError(),
                {
                }
            )
        )
    }


    private fun renderAddressDefinedToUi() {
        // The key is the pair of displayedAddress and markerSelected. Selecting or unselecting the
        // address therefore redraws the search marker in its new selected state, even when the
        // address itself is unchanged.
        stateSubscriptions.add(this.stateObs.compose(ReduxUtils.transformAppToMapState())
            .distinctUntilChanged { mapState -> Pair(mapState.displayedAddress, mapState.markerSelected)}
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe( {
                    when {
                        it.displayedAddress == null -> removeSearchMarker()
                        else -> {
                            removeSearchMarker()
                            mapViewInt.addSearchMarkerAnnotation(
                                it.displayedAddress.let { it1 -> SearchAddressMarker(it1) },
                                it.markerSelected == MarkerSelected.Address
                            )
                        }
                    }
            }, printRxError() ))

        // On each change of mapType, including the first state, the search marker is drawn again
        // from the current state. If traffic is on, traffic is also reactivated and its
        // annotations are shown.
        stateSubscriptions.add(this.stateObs.distinctUntilChanged { state->state.mapType}
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
            { inputState ->
                ReduxUtils.getMapState(inputState).displayedAddress?.let {
                    removeSearchMarker()
                    mapViewInt.addSearchMarkerAnnotation(
                        SearchAddressMarker(ReduxUtils.getMapState(inputState).displayedAddress as LatLngMtp),
                        ReduxUtils.getMapState(inputState).markerSelected == MarkerSelected.Address
                    )
                }
                if(inputState.trafficActivated) {
                    mapViewInt.activateTraffic(true)
                    if (ReduxUtils.getMapState(inputState).trafficAnnotations.isNotEmpty()) {
                        mapViewInt.showTrafficAnnotations(ReduxUtils.getMapState(inputState).trafficAnnotations)
                    }
                }

            }, printRxError()
        ))
    }

    private fun removeSearchMarker() {
        mapViewInt.removeAnnotation("search-layer")
    }

    private fun renderZoomLevelAndCenterToUi() {
        stateSubscriptions.add(this.stateObs.compose(ReduxUtils.transformAppToMapState())
            .distinctUntilChanged{t1: MapState, t2: MapState ->  t1.zoomLevel == t2.zoomLevel && t1.center == t2.center && t1.mapZoomOrCenterAppEvent == t2.mapZoomOrCenterAppEvent}
            .filter {
                // Only states flagged as zoom-or-center app events reach the view.
                it.mapZoomOrCenterAppEvent || it.mapZoomOrCenterAppEvent && it.userTrackingMode != UserTrackingMode.FOLLOW_NORTH
            }
            .subscribe({
            when {
                // animatedZoom takes precedence over immediateZoom. When neither is set, the
                // state's zoom level and center are applied, with the center converted to a Mapbox
                // LatLng.
                it.animatedZoom -> {
                    // The fixed values 16.0 and 2000 are passed as they stand.
                    mapViewInt.setTrackingModeAndZoom(16.0, 2000)
                }
                it.immediateZoom -> {
                    mapViewInt.immediateZoomAndTracking(it.zoomLevel)
                }
                else -> {
                    mapViewInt.zoomAndCenterTo(it.zoomLevel, LatLng(it.center.latitude, it.center.longitude)) }
            }
        }, printRxError()))
    }

    /**
     * In RxJava, an error ends the subscription that received it. Each stream using this handler
     * stops after its first error, once the stack trace has been printed.
     */
    private fun printRxError(): (Throwable) -> Unit {
        return {
            it.printStackTrace()
        }
    }

    /**
     * The two SparseArrays use the same keys, the ones from encodedPolylineAndTrafficList, so the
     * polyline and traffic events at one key describe the same itinerary.
     */
    data class PolylineWithTrafficAndSelected(val mapOfPolylinePoint: SparseArray<List<PolylinePoint>>,
                                              val mapOfTrafficEvents: SparseArray<List<TrafficEvents>>,
                                              val indexSelected:Int,
                                              val trafficActivated:Boolean)


    /**
     * A new PolylinePointConverter and PolylineDecoder are made for every emitted state, and every
     * encoded polyline is decoded again each time. The work runs on the upstream thread, which is
     * the main thread here.
     */
    private fun extractPolylinePoint(): ObservableTransformer<AppState, PolylineWithTrafficAndSelected> =

        ObservableTransformer { mapStateObs ->
            mapStateObs.map { appState ->

                val converter = PolylinePointConverter()
                val polylineDecoder = PolylineDecoder(100000)
                val trafficEventsList = SparseArray<List<TrafficEvents>>()
                val encodedPolylineWithTrafficEventList = SparseArray<List<PolylinePoint>>()
                // For example, entries {0→A, 1→B} produce decoded points at keys 0 and 1 and
                // traffic lists at keys 0 and 1. An empty map gives empty arrays, which the render
                // methods treat as removing all itineraries.
                ReduxUtils.appStateToMapState(appState).encodedPolylineAndTrafficList.forEach { (key, value) ->
                    val polylineAndCurviligne = polylineDecoder.parsePolylineAndItsAbscicesCurviligne(value.encodedPolyline, null)
                    val polylinePointList = polylineAndCurviligne.map { configItem -> converter.convert(configItem) }
                    encodedPolylineWithTrafficEventList.put(key, polylinePointList)
                    trafficEventsList.put(key, value.trafficEvents)
                }
                // indexSelected and trafficActivated are copied unchanged from the same state that
                // was decoded.
                return@map PolylineWithTrafficAndSelected(encodedPolylineWithTrafficEventList,
                    trafficEventsList,
                    ReduxUtils.appStateToMapState(appState).selectedPolylineIndex,
                    appState.trafficActivated)
            }
        }
}
