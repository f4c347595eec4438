/*
 * Implements CommonMapViewInt on top of BaseMapViewImpl. It turns map events into shared streams
 * and turns map commands into short subscriptions on the cached map or on the activated location
 * component. The constructor builds the frame, region, tracking and marker-click streams. Each
 * command method replaces its previous subscription in the shared composite, so only the latest
 * request of that kind runs. As a lifecycle observer, onStop disposes every subscription and
 * detaches the camera listener, onStart reattaches it, and onDestroy stops observing and disposes
 * what is left.
 */
package com.telsavel.android.viamichelinmobile.ui.map.mapview

import android.content.Context
import android.graphics.PointF
import android.util.SparseArray
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.location.LocationComponentOptions
import com.mapbox.mapboxsdk.location.OnLocationCameraTransitionListener
import com.mapbox.mapboxsdk.location.modes.RenderMode
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.garvetor.android.navigation.core.domain.graph.PolylinePoint
import com.telsavel.android.common.logErrorAndReportToCrashlytics
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.global.VisibleMapRectFactoryNG
import com.telsavel.android.viamichelinmobile.global.addObserverSafely
import com.telsavel.android.viamichelinmobile.model.LatLngBoundsMtp
import com.telsavel.android.viamichelinmobile.model.LatLngMtp
import com.telsavel.android.viamichelinmobile.model.TrafficEvents
import com.telsavel.android.viamichelinmobile.ui.map.event.MapUserEventTransformer
import com.telsavel.android.viamichelinmobile.ui.map.tracking.TrackingModeTransformer
import com.telsavel.android.viamichelinmobile.ui.map.tracking.UserTrackingMode
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.disposables.Disposable
import java.lang.reflect.Field
import java.util.concurrent.TimeUnit

private val TAG = CommonMapViewImpl::class.java.simpleName

class CommonMapViewImpl(
    val lifecycle: Lifecycle,
    mapView: MapView
) : BaseMapViewImpl(mapView), CommonMapViewInt, LifecycleObserver {

    private var addItinerarySubscription: Disposable? = null
    private var fitBoundsToGeometrySubscription: Disposable? = null
    private var showUserLocationSubscription: Disposable? = null
    private var setTrackingModeSubscription: Disposable? = null

    private val onFinishRenderingFrame: Observable<MapUserEventTransformer.Companion.OnFinishRenderingFrame>
    private val onRegionChanged: Observable<OnRegionChanged>
    private val onUserTrackingChanged: Observable<UserTrackingMode>
    private val onMarkerClick: Observable<ClickedMarker>

    private var onCameraListener: MapView.OnCameraDidChangeListener? = null

    init {

        // Registers this object so the ON_START and ON_STOP handlers below receive lifecycle
        // events.
        lifecycle.addObserverSafely(this)

        // refCount keeps the frame listener connected only while someone subscribes; the
        // subscription below keeps it alive until subscriptions are cleared in onStop.
        onFinishRenderingFrame = MapUserEventTransformer.onFinishRenderingFrame(mapView)
            .publish()
            .refCount()
        subscriptions.add(onFinishRenderingFrame
            .subscribe(
                {
                    // Do nothing
                },
                {
                    logErrorAndReportToCrashlytics(
                        "CommonMapViewImpl",
                        "Error onFinishRenderingFrame",
                        it
                    )
                }, {
                    // Do nothing
                }
            ))

        // Sets the pan gesture threshold on each activated map before listening to the camera.
        // publish().autoConnect() connects on the first subscriber and does not disconnect when
        // subscribers leave, so the camera listener is created once; onStart and onStop therefore
        // move that same listener rather than building a new one.
        onRegionChanged = onLocationComponentActivated
            .flatMap { map ->
                map.gesturesManager.moveGestureDetector.setMoveThresholdResource(R.dimen.map_pan_threshold)
                // Emits the map on every camera change, plus once right away
                Observable.create<MapboxMap> { emitter ->
                    val listener = MapView.OnCameraDidChangeListener { _ ->
                        emitter.onNext(map)
                    }
                    // Remembers the listener so onStart and onStop can attach and detach it; the
                    // cancellable clears the field only if no newer listener replaced it.
                    onCameraListener = listener
                    onCameraListener?.let {
                        mapView.addOnCameraDidChangeListener(it)
                    }
                    emitter.setCancellable {
                        mapView.removeOnCameraDidChangeListener(listener)
                        if (onCameraListener === listener) {
                            onCameraListener = null
                        }
                    }
                }
                    .mergeWith(
                        Observable.just(map)
                    )
            }
            .debounce(50, TimeUnit.MILLISECONDS, AndroidSchedulers.mainThread())
            .map {
                // The debounce above keeps only the last camera state of a burst: changes at 0, 20
                // and 40 ms yield a single emission about 50 ms after the last one, read from the
                // map at that time. Bounds are passed as north, east, south, west.
                with(it.projection.visibleRegion.latLngBounds) {
                    val mtpBounds = LatLngBoundsMtp(latNorth, lonEast, latSouth, lonWest)
                    OnRegionChanged(
                        mtpBounds,
                        it.cameraPosition.zoom,
                        LatLngMtp(
                            it.cameraPosition.target.latitude,
                            it.cameraPosition.target.longitude
                        )
                    )
                }
            }
            .publish()
            .autoConnect()

        // Tracking changes are only watched once the location component is active; refCount stays
        // connected through the init subscription below.
        onUserTrackingChanged = onLocationComponentActivated
            .compose(
                MapUserEventTransformer.mapboxToOnUserTrackingChanged()
            )
            .publish()
            .refCount()
        subscriptions.add(
            onUserTrackingChanged.subscribe(
                {
                    // Do nothing
                },
                {
                    logErrorAndReportToCrashlytics(
                        "CommonMapViewImpl",
                        "Error onUserTrackingChanged",
                        it
                    )
                }, {
                    // Do nothing
                }
            ))

        // Cold: each subscriber starts its own map click listener through onMapClick and resolves
        // every click against the cached map.
        onMarkerClick = mapboxMapObs.flatMap { map ->
            onMapClick()
                .map {
                    findClickedMarker(map, it)
                }
        }
    }

    /**
     * Projects the clicked coordinate to screen pixels and asks the map for features rendered
     * there in the three marker layers; only the first feature hit is read.
     */
    fun findClickedMarker(
        mapboxMap: MapboxMap,
        latLngMtp: LatLngMtp
    ): ClickedMarker {
        val latLngMapbox = LatLng(latLngMtp.latitude, latLngMtp.longitude)
        val screenPoint: PointF = mapboxMap.projection.toScreenLocation(latLngMapbox)
        mapboxMap.queryRenderedFeatures(
            screenPoint,
            "poi-layer",
            "traffic-poi-layer",
            "search-layer"
        ).let {
            // With no feature under the point, a non-selected marker at 0,0 is returned instead of
            // null, so callers must tell it apart by its fields.
            if (it.isEmpty()) {
                return ClickedMarker(LatLngMtp(0.0, 0.0), false, "")
            } else {
                // A feature without properties throws an Error; inside the map operator RxJava
                // passes it to onError of onMarkerClick subscribers, since it is not one of the
                // fatal types RxJava rethrows.
                val feature = it.first()
                return Pair(feature, feature.properties())
                    .takeIf { it.second != null }
                    ?.second
                    ?.let {
                        // marker_location element 0 fills the first LatLngMtp argument and element
                        // 1 the second; selected and poi_type are read as stored.
                        ClickedMarker(
                            LatLngMtp(
                                it.getAsJsonArray("marker_location").get(0).asDouble,
                                it.getAsJsonArray("marker_location").get(1).asDouble
                            ),
                            it.getAsJsonPrimitive("selected").asBoolean,
                            it.getAsJsonPrimitive("poi_type").asString
                        )
                    }
                    ?: throw Error("No properties found in the clicked feature")
            }
        }
    }

    data class ClickedMarker(
        val latLngMtp: LatLngMtp,
        val selected: Boolean,
        val type: String
    )

    /**
     * Attaches the camera listener again after onStop, as the connected region stream does not
     * create a new one.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onStart() {
        /**
         * Removing first keeps a single registration when ON_START comes without an earlier
         * ON_STOP, such as a start before any stop.
         */
        onCameraListener?.let {
            mapView.removeOnCameraDidChangeListener(it)
            mapView.addOnCameraDidChangeListener(it)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onStop() {
        // Disposes every subscription, including those made in the constructors and by command
        // methods; the composite stays usable, so later commands can still add to it.
        subscriptions.clear()
        onCameraListener?.let {
            mapView.removeOnCameraDidChangeListener(it)
        }
    }

    /**
     * Clears the composite as onStop does, and also disposes the traffic subscription, which is
     * held outside the composite.
     */
    override fun onDestroy() {
        lifecycle.removeObserver(this)
        subscriptions.clear()

        mapLoadedAndDisplayTrafficSubscription?.let {
            if (!it.isDisposed)
                it.dispose()
        }
    }

    private fun isDestroyed(mapView: MapView): Boolean {
        var declaredField: Field? = null
        try {
            declaredField = mapView.javaClass.getDeclaredField("destroyed")
        } catch (e: NoSuchFieldException) {
            // Missing field: the map view is treated as destroyed
        }

        declaredField?.let {
            it.isAccessible = true
            return it.getBoolean(mapView)
        }
        return true
    }

    /**
     * Returns the same shared stream on each call, so all callers see one debounced region feed.
     */
    override fun onRegionChanged(): Observable<OnRegionChanged> {
        return onRegionChanged
    }

    override fun onStyleLoaded(): Observable<OnStyleLoaded> {
        return onStyleLoaded
    }

    override fun onStyleFailed(): Observable<OnStyleFailed> {
        return onStyleFailed
    }

    override fun onUserTrackingChanged(): Observable<UserTrackingMode> {
        return onUserTrackingChanged
    }

    /**
     * Each call builds a new stream with its own getMapAsync wait and long-press listener; nothing
     * is shared or replayed.
     */
    override fun onLongPress(): Observable<LatLngMtp> {
        return Observable.just(mapView)
            .compose(mapViewToMapboxMap())
            .compose(
                MapUserEventTransformer.mapboxToLongPressObs()
            )
    }

    /**
     * Like onLongPress, each call registers its own click listener; onMarkerClick relies on this
     * for every subscriber.
     */
    override fun onMapClick(): Observable<LatLngMtp> {
        return Observable.just(mapView)
            .compose(mapViewToMapboxMap())
            .compose(
                MapUserEventTransformer.mapboxToMapClickObs()
            )
    }

    override fun onMarkerClick(): Observable<ClickedMarker> {
        return onMarkerClick.map { it }
    }

    /**
     * Emits once from the cached map: the projection's meters per pixel at that latitude divided
     * by the view's pixel ratio, e.g. 4.0 at a ratio of 2 gives 2.0.
     */
    override fun getMetersPerPixel(lat: Double): Observable<Double> {
        return mapboxMapObs
            .map {
                return@map it.projection.getMetersPerPixelAtLatitude(lat) /
                    mapView.pixelRatio
            }
    }

    /**
     * Runs once because mapboxMapObs completes after its single map; the subscription goes into
     * the composite without being tracked, so repeated calls each add one.
     */
    override fun removeItineraries() {
        subscriptions.add(mapboxMapObs
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    PolylineHelperNG.removePolylines(it)
                },
                {
                    logErrorAndReportToCrashlytics(
                        "CommonMapViewImpl",
                        "Error remove Polylines",
                        it
                    )
                }, {
                    // Do nothing
                }
            )
        )
    }

    override fun addItineraries(
        itineraries: SparseArray<List<PolylinePoint>>,
        trafficEvents: SparseArray<List<TrafficEvents>>,
        selectedIndex: Int
    ) {
        // CompositeDisposable.remove also disposes the earlier subscription, so a call still
        // waiting for the style is dropped in favour of this one.
        addItinerarySubscription?.let {
            subscriptions.remove(
                it
            )
        }
        // onStyleLoaded is cold, so this waits for its own fully loaded style and draws the
        // polylines on it once.
        addItinerarySubscription = onStyleLoaded().doOnNext {
            PolylineHelperNG.addOrReplacePolylines(
                it.style,
                itineraries,
                trafficEvents,
                selectedIndex
            )
        }
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    //Do nothing
                },
                {
                    logErrorAndReportToCrashlytics("CommonMapViewImpl", "Error add iti", it)
                }, {
                    // Do nothing
                }
            )
        addItinerarySubscription?.let {
            subscriptions.add(it)
        }
    }

    override fun fitBoundsToGeometry(
        itineraries: SparseArray<List<PolylinePoint>>
    ) {
        // Margins are computed from the context at call time, not when the map becomes available.
        val visibleMapRect = VisibleMapRectFactoryNG().getVisibleMapRect(mapView.context)
        fitBoundsToGeometrySubscription?.let {
            subscriptions.remove(it)
        }
        // Uses the cached map, so it runs as soon as the map is known, without waiting for the
        // style.
        fitBoundsToGeometrySubscription = mapboxMapObs.map {
            return@map PolylineHelperNG.setVisibleMapRectOnPolyline(itineraries = itineraries, mapboxMap = it, marginLeftPx = visibleMapRect.marginLeftPx, marginTopPx = visibleMapRect.marginTopPx, marginRightPx = visibleMapRect.marginRightPx, marginBottomPx = visibleMapRect.marginBottomPx)
        }
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Do nothing
                },
                {
                    logErrorAndReportToCrashlytics("CommonMapViewImpl", "Error fitBoundToGeometry", it)
                }, {
                    // Do nothing
                }
            )
        fitBoundsToGeometrySubscription?.let {
            subscriptions.add(it)
        }
    }

    /**
     * Replaces any earlier guidance request. Because of replay, the component is restyled at once
     * if activation already happened, and again on each later activation emission.
     */
    override fun showUserLocationForGuidance(padding: Int) {
        showUserLocationSubscription?.let {
            subscriptions.remove(
                it
            )
        }
        val app = mapView.context.applicationContext
        showUserLocationSubscription = onLocationComponentActivated
            .compose(mapBoxToShowUserLocationForGuidance(app, padding))
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Do nothing
                },
                {
                    logErrorAndReportToCrashlytics("CommonMapViewImpl", "Error ShowUserLocation", it)
                }, {
                    // Do nothing
                }
            )
        showUserLocationSubscription?.let {
            subscriptions.add(it)
        }
    }

    private fun mapBoxToShowUserLocationForGuidance(
        ctx: Context,
        padding: Int
    ): ObservableTransformer<MapboxMap, MapboxMap> {
        // Re-applies the guidance options on every emission, whether or not they were applied
        // before, unlike the one-time activation in the base class; emissions during a style
        // change are skipped.
        return ObservableTransformer {
            onStyleLoaded
                .flatMap { _ ->
                    it
                }
                .filter {
                    !isStyleChanging
                }
                .doOnNext {
                    // The padding array follows Mapbox's left, top, right, bottom order, so only
                    // the top is padded; alpha 0 hides the accuracy circle.
                    val locationComponentOptions = LocationComponentOptions.builder(ctx)
                        .gpsDrawable(R.drawable.gps_position)
                        .accuracyAnimationEnabled(false)
                        .compassAnimationEnabled(false)
                        .padding(intArrayOf(0, padding, 0, 0))
                        .accuracyAlpha(0f)
                        .trackingInitialMoveThreshold(0f)
                        .build()
                    val locationComponent = it.locationComponent
                    // The GPS render mode is set in getStyle, which runs once the style is loaded.
                    it.getStyle {
                        locationComponent.renderMode = RenderMode.GPS
                    }
                    locationComponent.applyStyle(locationComponentOptions)
                    locationComponent.isLocationComponentEnabled = true
                    it.locationComponent.setLocationEngine(null)
                }
        }
    }

    /**
     * Set UserTrackingMode
     */
    override fun setTrackingMode(
        trackingMode: UserTrackingMode,
        onLocationCameraTransitionFinished: OnLocationCameraTransitionListener?
    ) {
        setTrackingModeSubscription?.let {
            subscriptions.remove(
                it
            )
        }
        // Waits for an activated location component, so a mode set before activation is applied
        // once activation happens; the previous request is disposed first.
        setTrackingModeSubscription = onLocationComponentActivated
            .compose(
                TrackingModeTransformer.mapBoxToSetTrackingMode(
                    trackingMode,
                    onLocationCameraTransitionFinished = onLocationCameraTransitionFinished
                )
            )
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Do nothing
                },
                {
                    logErrorAndReportToCrashlytics("CommonMapViewImpl", "Error SetTrackingMode", it)
                }, {
                    // Do nothing
                }
            )
        setTrackingModeSubscription?.let {
            subscriptions.add(it)
        }
    }

    override fun zoomAndTiltWhileTracking(zoomLevel: Double, tilt: Double) {
        // Not tracked in a field, so later calls do not cancel earlier ones; each subscription
        // lives until the subscriptions are cleared.
        onLocationComponentActivated
            .compose(
                TrackingModeTransformer.mapBoxToSetZoomAndTilt(zoomLevel, tilt)
            )
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    // Do nothing
                },
                {
                    logErrorAndReportToCrashlytics("CommonMapViewImpl", "Error on SetZoomAndTilt", it)
                }, {
                    // Do nothing
                }
            )
            .also {
                subscriptions.add(it)
            }
    }
}
