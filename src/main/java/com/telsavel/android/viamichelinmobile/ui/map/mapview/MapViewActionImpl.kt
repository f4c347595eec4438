/*
 * Turns UI requests into actions on a Mapbox map: zooming and centering, switching map type,
 * toggling traffic and named layers, injecting locations, setting tracking mode, and relaying
 * touch events. Each public method builds an Rx chain on one of the base class's map streams
 * (mapboxMapObs, onLocationComponentActivated or onStyleLoaded) and composes a private transformer
 * that does the work on the MapboxMap. The resulting Disposable goes into a field kept for that
 * kind of request, and the previous one is taken out of the shared subscriptions first. Two
 * extension functions at the end convert between UserTrackingMode and CameraMode so tracking can
 * be paused and restored around a style change.
 */
package com.telsavel.android.viamichelinmobile.ui.map.mapview

import android.content.Context
import android.location.Location
import android.view.MotionEvent
import com.mapbox.mapboxsdk.camera.CameraPosition
import com.mapbox.mapboxsdk.camera.CameraUpdateFactory
import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.location.modes.CameraMode
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.mapbox.mapboxsdk.style.layers.Layer
import com.mapbox.mapboxsdk.style.layers.Property
import com.mapbox.mapboxsdk.style.layers.PropertyFactory
import com.telsavel.android.common.logErrorAndReportToCrashlytics
import com.telsavel.android.viamichelinmobile.home.map.models.MapType
import com.telsavel.android.viamichelinmobile.ui.map.style.MapboxStyleTransformer
import com.telsavel.android.viamichelinmobile.ui.map.tracking.TrackingModeTransformer
import com.telsavel.android.viamichelinmobile.ui.map.tracking.UserTrackingMode
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.subjects.PublishSubject
import timber.log.Timber

private const val TAG = "MapViewActionImpl"
/**
 * Zoom animation length passed to zoomWhileTracking when the camera is already tracking the user.
 */
private const val ZOOM_DURATION = 300L

class MapViewActionImpl(mapView: MapView) :
    BaseMapViewImpl(mapView),
    MapViewActionInt {

    /**
     * One Disposable per request kind; each public method takes the old one out of subscriptions
     * before replacing it and adds the new one after subscribing.
     */
    private var zoomAndCenterToSubscription: Disposable? = null
    private var setMapTypeSubscription: Disposable? = null
    private var activateTrafficSubscription: Disposable? = null
    private var showLayerSubscription: Disposable? = null
    private var immediateZoomToSubscription: Disposable? = null
    private var injectLocationSubscription: Disposable? = null
    private var setTrackingModeAndZoomSubscription: Disposable? = null

    // Forwards touch events on the map view
    private val eventPublishSubject = PublishSubject.create<MotionEvent>()

    /**
     * While true, the filter in mapBoxToInjectLocation drops every emission, so no forced location
     * update reaches the map.
     */
    internal var isCameraUpdating = false

    init {
        // Returning false leaves the event unconsumed, so the MapView still handles pans and
        // pinches after the event is pushed to the subject.
        mapView.setOnTouchListener { _, motionEvent ->
            eventPublishSubject.onNext(motionEvent)
            // the touch event is not consumed
            false
        }
    }

    override fun didInitialize(): Observable<MapboxMap> {
        return mapboxMapObs
    }

    override fun zoomAndCenterTo(
        level: Double,
        latLng: LatLng,
        shouldActivateTracking: Boolean
    ) {
        Timber.tag(TAG).d("request center$latLng")
        // The previous zoom request's subscription is removed so only the newest zoom-and-center
        // chain is tracked.
        zoomAndCenterToSubscription?.run { subscriptions.remove(this) }

        // Starting from onLocationComponentActivated lets the transformer read the location
        // component's camera mode; errors are only logged and reported.
        zoomAndCenterToSubscription = onLocationComponentActivated
            .compose(mapBoxToUpdateZoomAndCenter(level, latLng, shouldActivateTracking))
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {},
                { e ->
                    logErrorAndReportToCrashlytics(
                        TAG,
                        "Error zoomAndCenter",
                        e
                    )
                },
                {}
            )

        zoomAndCenterToSubscription?.run { subscriptions.add(this) }
    }

    /**
     * Jumps to the level without animation, then switches to north-up GPS tracking, via
     * mapBoxToImmediateZoomAndTracking.
     */
    override fun immediateZoomAndTracking(level: Double) {
        Timber.tag(TAG).d("request immediate Zoom to $level")
        immediateZoomToSubscription?.run { subscriptions.remove(this) }

        immediateZoomToSubscription = onLocationComponentActivated
            .compose(mapBoxToImmediateZoomAndTracking(level))
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {},
                { e -> logErrorAndReportToCrashlytics(TAG, "Error immediateZoom", e) },
                {}
            )

        immediateZoomToSubscription?.run { subscriptions.add(this) }
    }

    override fun setMapType(
        context: Context,
        mapType: MapType
    ) {
        // isStyleChanging stays true until the callback given to mapBoxToSetMapType clears it.
        // trackingMode starts at NONE, so if tracking could not be read, NONE is what gets
        // restored.
        isStyleChanging = true
        var trackingMode = CameraMode.NONE

        setMapTypeSubscription?.run { subscriptions.remove(this) }
        setMapTypeSubscription = mapboxMapObs
            .map { mapboxMap ->
                // check if Tracking mode is active
                if (mapboxMap.locationComponent.isLocationComponentActivated) {
                    // Tracking is switched off before the style swap and the old mode is kept; for
                    // example, TRACKING_GPS is saved, set to NONE, and later restored as
                    // FOLLOW_GPS via getUserTrackingModeFromCameraMode.
                    if (mapboxMap.style != null && mapboxMap.style!!.isFullyLoaded) {
                        trackingMode = mapboxMap.locationComponent.cameraMode
                        mapboxMap.locationComponent.cameraMode =
                            UserTrackingMode.NONE.getCameraModeFromUserTrackingMode()
                    }
                }
                mapboxMap
            }
            .compose(MapboxStyleTransformer.mapBoxToSetMapType(context, mapType) {
                // Runs once the new style is applied; the restore chain has its own subscription,
                // which is not stored in any field.
                isStyleChanging = false
                // restore tracking mode
                mapboxMapObs.compose(
                    TrackingModeTransformer.mapBoxToSetTrackingMode(
                        trackingMode = trackingMode.getUserTrackingModeFromCameraMode()
                    )
                )
                    .subscribeOn(AndroidSchedulers.mainThread())
                    .subscribe(
                        {}, { e -> logErrorAndReportToCrashlytics(TAG, "Error setting tracking back", e) }, {}
                    )
            })
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {}, { e -> logErrorAndReportToCrashlytics(TAG, "Error setMapType", e) }, {}
            )
        setMapTypeSubscription?.run { subscriptions.add(this) }
    }

    /**
     * Shows or hides every layer whose id starts with "Traffic_", deferring to the next style load
     * when none exist yet.
     */
    override fun activateTraffic(isChecked: Boolean) {
        // unsubscribe previous setTraffic subscription
        activateTrafficSubscription?.run { subscriptions.remove(this) }

        activateTrafficSubscription = mapboxMapObs
            .compose(
                mapBoxToActivateTraffic(isChecked)
            )
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {},
                { e -> logErrorAndReportToCrashlytics(TAG, "Error on ActivateTraffic", e) },
                {}
            )

        activateTrafficSubscription?.run { subscriptions.add(this) }
    }

    override fun showHideLayer(
        layerIdToShow: List<String>,
        layerIdToHide: List<String>
    ) {
        // unsubscribe previous showHideLayer subscription
        showLayerSubscription?.run { subscriptions.remove(this) }
        // Works on onStyleLoaded so the style's layer list is available when ids are matched.
        showLayerSubscription = onStyleLoaded
            .compose(mapBoxToShowHideLayerById(layerIdToShow, layerIdToHide))
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {},
                { e -> logErrorAndReportToCrashlytics(TAG, "Error on ActivateTraffic", e) },
                {}
            )
        showLayerSubscription?.run { subscriptions.add(this) }
    }

    override fun injectLocation(location: Location) {
        injectLocationSubscription?.run { subscriptions.remove(this) }

        // Unlike the other requests, no subscribeOn is applied here; the work runs inside
        // mapBoxToInjectLocation's chain.
        injectLocationSubscription = mapboxMapObs
            .compose(mapBoxToInjectLocation(location))
            .subscribe(
                {},
                { e -> logErrorAndReportToCrashlytics(TAG, "Error on injectLocation", e) },
                { }
            )

        injectLocationSubscription?.run { subscriptions.add(this) }
    }

    /**
     * With a location, it is injected first and tracking is set afterwards; with null, tracking is
     * set straight from onLocationComponentActivated.
     */
    override fun setTrackingModeAndZoom(zoomLevel: Double, duration: Long, location: Location?) {
        setTrackingModeAndZoomSubscription?.run { subscriptions.remove(this) }

        setTrackingModeAndZoomSubscription = (
            location?.let {
                // Going through mapBoxToInjectLocation also makes the tracking step wait for a
                // style load and skip while isCameraUpdating is true.
                onLocationComponentActivated
                    .compose(mapBoxToInjectLocation(it))
            } ?: onLocationComponentActivated
            )
            .compose(
                TrackingModeTransformer.mapBoxToSetTrackingMode(
                    UserTrackingMode.FOLLOW_NORTH,
                    zoomLevel,
                    duration = duration
                )
            )
            .subscribeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {},
                { e -> logErrorAndReportToCrashlytics(TAG, "Error on set TrackingMode", e) },
                {}
            )
        setTrackingModeAndZoomSubscription?.run { subscriptions.add(this) }
    }

    /**
     * Does nothing but log when the location component is inactive. With camera mode NONE it
     * animates to latLng at the level, keeping bearing and tilt from the current position.
     * Otherwise the camera already follows the user, so latLng is ignored and only the zoom
     * changes.
     */
    private fun mapBoxToUpdateZoomAndCenter(
        level: Double,
        latLng: LatLng,
        shouldActivateTracking: Boolean
    ): ObservableTransformer<MapboxMap, MapboxMap> {
        return ObservableTransformer { observable ->
            observable.doOnNext { mapboxMap ->
                if (!mapboxMap.locationComponent.isLocationComponentActivated) {
                    Timber.e("mapBoxToUpdateZoomAndCenter: LocationComponent is not Activated")
                    return@doOnNext
                }
                if (mapboxMap.locationComponent.cameraMode == CameraMode.NONE) {
                    mapboxMap.animateCamera(
                        CameraUpdateFactory.newCameraPosition(
                            CameraPosition.Builder(mapboxMap.cameraPosition)
                                .zoom(level)
                                .target(latLng)
                                .build()
                        ),
                        object : MapboxMap.CancelableCallback {
                            override fun onCancel() {
                                // Do nothing for now
                            }

                            override fun onFinish() {
                                // Tracking is turned on after the animation only when requested
                                // and the style is fully loaded, the same guard setMapType uses
                                // before touching camera mode.
                                if (shouldActivateTracking && mapboxMap.style?.isFullyLoaded == true) {
                                    mapboxMap.locationComponent.cameraMode = CameraMode.TRACKING_GPS_NORTH
                                }
                            }
                        }
                    )
                } else {
                    mapboxMap.locationComponent.zoomWhileTracking(level, ZOOM_DURATION)
                }
            }
        }
    }

    private fun mapBoxToImmediateZoomAndTracking(
        level: Double
    ): ObservableTransformer<MapboxMap, MapboxMap> {
        return ObservableTransformer { observable ->
            observable.doOnNext { mapboxMap ->
                if (!mapboxMap.locationComponent.isLocationComponentActivated) {
                    Timber.e("mapBoxToUpdateZoomAndCenter: LocationComponent is not Activated")
                    return@doOnNext
                }
                // The builder copies the current position, so only the zoom changes, applied at
                // once with no animation before tracking starts.
                mapboxMap.moveCamera(
                    CameraUpdateFactory.newCameraPosition(
                        CameraPosition.Builder(mapboxMap.cameraPosition)
                            .zoom(level)
                            .build()
                    )
                )
                mapboxMap.locationComponent.cameraMode = CameraMode.TRACKING_GPS_NORTH
            }
        }
    }

    /**
     * True only when the new position is non-null and not equal to the current one; a null new
     * position always gives false.
     */
    private fun isValidCameraPosition(
        newCameraPosition: CameraPosition?,
        currentCameraPosition: CameraPosition?
    ): Boolean {
        return newCameraPosition != null && newCameraPosition != currentCameraPosition
    }

    /**
     * Any earlier deferred traffic subscription is disposed first so an older checked value cannot
     * be applied later. If the style is null or holds no "Traffic_" layer, the toggle waits for
     * onStyleLoaded and re-reads the map's layers then; otherwise it is applied at once.
     */
    private fun mapBoxToActivateTraffic(checked: Boolean): ObservableTransformer<MapboxMap, MapboxMap> {
        return ObservableTransformer { observable ->
            observable
                .map { mapboxMap ->
                    val mapLayer = mapboxMap.style?.layers
                    // contains traffic?
                    val existTrafficLayer = mapLayer?.firstOrNull { layer ->
                        layer.id.startsWith("Traffic_")
                    }
                    Timber.tag(TAG).d("activate Traffic" + checked)
                    mapLoadedAndDisplayTrafficSubscription?.run {
                        if (!isDisposed) this.dispose()
                    }
                    if (existTrafficLayer == null) {
                        mapLoadedAndDisplayTrafficSubscription = onStyleLoaded.map {
                            showLayers(checked, mapboxMap.style?.layers?.filter { layer -> layer.id.startsWith("Traffic_") })
                        }.subscribe(
                            {},
                            { e -> logErrorAndReportToCrashlytics(TAG, "Error on setTrafficLayer", e) },
                            {}
                        )
                    } else {
                        showLayers(checked, mapboxMap.style?.layers?.filter { layer -> layer.id.startsWith("Traffic_") })
                    }
                    mapboxMap
                }
        }
    }

    /**
     * Matches layers by exact id and ignores ids the style lacks; an id in both lists ends hidden
     * because hiding runs after showing.
     */
    private fun mapBoxToShowHideLayerById(
        layerIdToShow: List<String>,
        layerIdToHide: List<String>
    ): ObservableTransformer<OnStyleLoaded, OnStyleLoaded> {
        return ObservableTransformer { observable ->
            observable
                .map {
                    val layerToShow = it.style.layers.filter { layer -> layerIdToShow.contains(layer.id) }
                    val layerToHide = it.style.layers.filter { layer -> layerIdToHide.contains(layer.id) }
                    showLayers(true, layerToShow)
                    showLayers(false, layerToHide)
                    it
                }
        }
    }

    /**
     * The upstream is subscribed only inside flatMap on onStyleLoaded, so nothing is injected
     * before a style load, and each later style emission can push the location again.
     */
    private fun mapBoxToInjectLocation(location: Location): ObservableTransformer<MapboxMap, MapboxMap> {
        return ObservableTransformer { observable ->
            onStyleLoaded
                .flatMap { observable }
                .filter { !isCameraUpdating }
                .doOnNext {
                    it.locationComponent.forceLocationUpdate(location)
                }
        }
    }

    /**
     * A null list does nothing; each layer's visibility property is set to NONE or VISIBLE.
     */
    private fun showLayers(show: Boolean, layers: List<Layer>?) {
        layers?.forEach {
            if (!show) {
                it.setProperties(PropertyFactory.visibility(Property.NONE))
            } else {
                it.setProperties(PropertyFactory.visibility(Property.VISIBLE))
            }
        }
    }

    /**
     * Being a PublishSubject, it delivers only touch events that occur after a subscriber
     * attaches.
     */
    override fun getUserInteractionObs(): Observable<MotionEvent> {
        return eventPublishSubject
    }
}


private const val ZOOM_ANIMATION_DURATION = 300L
private const val PREFIX_TRAFFIC_LAYER = "Traffic_"

/**
 * Maps each of the three UserTrackingMode values to its CameraMode constant; setMapType uses NONE
 * to pause tracking.
 */
@CameraMode.Mode
fun UserTrackingMode.getCameraModeFromUserTrackingMode(): Int {
    return when (this) {
        UserTrackingMode.FOLLOW_NORTH -> CameraMode.TRACKING_GPS_NORTH
        UserTrackingMode.FOLLOW_GPS -> CameraMode.TRACKING_GPS
        UserTrackingMode.NONE -> CameraMode.NONE
    }
}

/**
 * Reverse of the function above; any camera mode other than the two GPS tracking modes becomes
 * NONE.
 */
fun @receiver:CameraMode.Mode Int.getUserTrackingModeFromCameraMode(): UserTrackingMode {
    return when (this) {
        CameraMode.TRACKING_GPS_NORTH -> UserTrackingMode.FOLLOW_NORTH
        CameraMode.TRACKING_GPS -> UserTrackingMode.FOLLOW_GPS
        else -> UserTrackingMode.NONE
    }
}
