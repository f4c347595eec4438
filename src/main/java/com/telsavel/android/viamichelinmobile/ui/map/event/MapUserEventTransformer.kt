/*
 * Turns map view and map callbacks into RxJava streams by registering a listener inside
 * Observable.create, forwarding each callback to the emitter, and removing the listener through
 * setCancellable when the subscriber disposes. The transformers take a stream of MapboxMap
 * instances and flatMap each into its own listener stream, so a listener stays attached to every
 * map emitted until the whole chain is disposed. The tracking-mode stream starts with the map's
 * current camera mode and then reports changes through pushUserTrackingMode, which turns raw mode
 * numbers into UserTrackingMode values.
 */
package com.telsavel.android.viamichelinmobile.ui.map.event

import com.mapbox.mapboxsdk.geometry.LatLng
import com.mapbox.mapboxsdk.location.OnCameraTrackingChangedListener
import com.mapbox.mapboxsdk.maps.MapView
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.telsavel.android.viamichelinmobile.model.LatLngMtp
import com.telsavel.android.viamichelinmobile.ui.map.mapview.OnStyleFailed
import com.telsavel.android.viamichelinmobile.ui.map.tracking.UserTrackingMode
import io.reactivex.rxjava3.core.Emitter
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableTransformer
import java.util.concurrent.TimeUnit

const val TAG = "MapUserEventTransformer"

class MapUserEventTransformer {

    @Suppress("UNUSED")
    companion object {

        /**
         * Carries no data; each instance only signals that rendering activity happened within a
         * throttle window.
         */
        class OnFinishRenderingFrame

        /**
         * Both listeners feed one String stream so the load event can gate the frame events.
         * skipWhile drops frame callbacks that arrive before the first load-finished string, and
         * after that it lets every string through. throttleLast then emits only the latest item in
         * each 500 ms window, so 30 frame callbacks in one window become a single
         * OnFinishRenderingFrame.
         */
        fun onFinishRenderingFrame(mapView: MapView): Observable<OnFinishRenderingFrame> {
            return Observable.create<String> { emitter ->
                val onWorldRenderedListener = MapView.OnDidFinishLoadingMapListener {
                    emitter.onNext("DID_FINISH_LOADING_MAP")
                }
                mapView.addOnDidFinishLoadingMapListener(onWorldRenderedListener)

                val onStyleListener = MapView.OnDidFinishRenderingFrameListener { fullyRendered ->
                    emitter.onNext("DID_FINISH_RENDERING_FRAME_FULLY_RENDERED")
                }
                mapView.addOnDidFinishRenderingFrameListener(onStyleListener)

                // Both listeners are removed together on dispose, so the view no longer calls into
                // a dead emitter.
                emitter.setCancellable {
                    mapView.removeOnDidFinishLoadingMapListener(onWorldRenderedListener)
                    mapView.removeOnDidFinishRenderingFrameListener(onStyleListener)
                }
            }
                    .skipWhile { it != "DID_FINISH_LOADING_MAP" }
                    .throttleLast(500, TimeUnit.MILLISECONDS)
                    .map { OnFinishRenderingFrame() }
        }

        /**
         * Each MapboxMap from upstream gets its own long-click listener, and flatMap merges their
         * points into one stream, so two emitted maps both stay listened to.
         */
        fun mapboxToLongPressObs(): ObservableTransformer<MapboxMap, LatLngMtp> {
            return ObservableTransformer { mapboxMapObs ->
                mapboxMapObs
                        .flatMap {
                            Observable.create<LatLngMtp> { emitter ->
                                val longClickListener = object : MapboxMap.OnMapLongClickListener {
                                    override fun onMapLongClick(point: LatLng): Boolean {
                                        emitter.onNext(LatLngMtp(
                                                latitude = point.latitude,
                                                longitude = point.longitude
                                        ))
                                        // Returning false reports the long click as not consumed,
                                        // so other long-click listeners on the map still receive
                                        // it.
                                        return false
                                    }
                                }
                                it.addOnMapLongClickListener(longClickListener)
                                emitter.setCancellable {
                                    it.removeOnMapLongClickListener(longClickListener)
                                }
                            }
                        }
            }
        }

        /**
         * The in and out projections let callers apply this to streams typed with MapboxMap
         * subtypes or collect into LatLngMtp supertypes.
         */
        fun mapboxToMapClickObs(): ObservableTransformer<in MapboxMap, out LatLngMtp> {
            return ObservableTransformer { mapboxMapObs ->
                mapboxMapObs
                        .flatMap {
                            Observable.create<LatLngMtp> { emitter ->
                                val clickListener = object : MapboxMap.OnMapClickListener {
                                    override fun onMapClick(point: LatLng): Boolean {
                                        emitter.onNext(LatLngMtp(
                                                latitude = point.latitude,
                                                longitude = point.longitude
                                        ))
                                        // Returning false leaves the click unconsumed for any
                                        // other click listeners on the same map.
                                        return false
                                    }
                                }
                                it.addOnMapClickListener(clickListener)
                                emitter.setCancellable {
                                    it.removeOnMapClickListener(clickListener)
                                }
                            }
                        }
            }
        }

        fun mapboxToOnStyleFailed(mapView: MapView): ObservableTransformer<MapboxMap, OnStyleFailed> {
            return ObservableTransformer { mapboxMapObs ->
                mapboxMapObs
                        .flatMap {
                            Observable.empty<OnStyleFailed>()
                        }
            }
        }

        /**
         * Subscribing first pushes the current camera mode, so the subscriber gets a state at once
         * without waiting for a change. distinctUntilChanged then drops repeats: for example, mode
         * 24 followed by mode 36 both become FOLLOW_NORTH, so only the first FOLLOW_NORTH is
         * emitted.
         */
        fun mapboxToOnUserTrackingChanged(): ObservableTransformer<MapboxMap, UserTrackingMode> {
            return ObservableTransformer { mapboxMapObs ->
                mapboxMapObs
                        .flatMap { mapboxMap ->
                            Observable.create<UserTrackingMode> { emitter ->
                                pushUserTrackingMode(emitter, mapboxMap.locationComponent.cameraMode)
                                val listener = object : OnCameraTrackingChangedListener {
                                    override fun onCameraTrackingDismissed() {
                                        // A dismissal always reports NONE, whatever camera mode
                                        // was active before.
                                        emitter.onNext(UserTrackingMode.NONE)
                                    }

                                    override fun onCameraTrackingChanged(currentMode: Int) {
                                        pushUserTrackingMode(emitter, currentMode)
                                    }
                                }
                                mapboxMap.locationComponent.addOnCameraTrackingChangedListener(listener)
                                emitter.setCancellable {
                                    mapboxMap.locationComponent.removeOnCameraTrackingChangedListener(listener)
                                }
                            }
                        }
                        .distinctUntilChanged()
            }
        }

        // Maps Mapbox camera mode values to the app's tracking modes
        private fun pushUserTrackingMode(emitter: Emitter<UserTrackingMode>,
                                         mode: Int) {
            // Exactly 34 yields FOLLOW_GPS and 24 or 36 yield FOLLOW_NORTH. Any other value, 0
            // included, falls to NONE, so an unknown mode never fails and reads as not tracking.
            return when (mode) {
                34 -> emitter.onNext(UserTrackingMode.FOLLOW_GPS)
                24,
                36 -> emitter.onNext(UserTrackingMode.FOLLOW_NORTH)
                else -> emitter.onNext(UserTrackingMode.NONE)
            }
        }
    }
}
