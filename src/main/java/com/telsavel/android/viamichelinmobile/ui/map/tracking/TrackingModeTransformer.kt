package com.telsavel.android.viamichelinmobile.ui.map.tracking

import com.mapbox.mapboxsdk.location.OnLocationCameraTransitionListener
import com.mapbox.mapboxsdk.location.modes.CameraMode
import com.mapbox.mapboxsdk.maps.MapboxMap
import com.telsavel.android.viamichelinmobile.ui.map.mapview.getCameraModeFromUserTrackingMode
import io.reactivex.rxjava3.core.ObservableTransformer
import timber.log.Timber

class TrackingModeTransformer {

    companion object {
        /**
         * Specify the tracking mode of the UserLocation marker (and map accordingly)
         * @param trackingMode the desired mode
         * @param zoomLevel optional zoom level to specify, if null the zoom level stays the same.
         * @param bearing optional bearing to specify, if null the bearing is the current bearing when location is activated.
         * @param tilt optional tilt to specify, if null the tilt stays the same.
         * @param onLocationCameraTransitionFinished optional callback
         */
        fun mapBoxToSetTrackingMode(
            trackingMode: UserTrackingMode,
            zoomLevel: Double? = null,
            bearing: Double? = null,
            tilt: Double? = null,
            duration: Long = TRANSITION_ANIMATION_DURATION_MS,
            onLocationCameraTransitionFinished: OnLocationCameraTransitionListener? = null

        ): ObservableTransformer<MapboxMap, MapboxMap> {
            return ObservableTransformer { obs ->
                obs.doOnNext { mapboxMap ->
                    val locationComponent = mapboxMap.locationComponent
                    if (!locationComponent.isLocationComponentActivated || mapboxMap.style == null || mapboxMap.style?.isFullyLoaded == false) {
                        // The message names only activation, but this branch is also taken for a
                        // missing or unloaded style.
                        Timber.e("mapBoxToSetTrackingMode: LocationComponent is not Activated")
                    } else {
                        locationComponent.setCameraMode(
                            trackingMode.getCameraModeFromUserTrackingMode(),
                            duration,
                            zoomLevel,
                            bearing,
                            tilt,
                            onLocationCameraTransitionFinished
                        )
                    }
                }
            }
        }

        /**
         * Maps whose camera mode is NONE are dropped from the stream rather than passed through.
         * Zoom and tilt both start at once and share the 500 ms duration.
         */
        fun mapBoxToSetZoomAndTilt(zoomLevel: Double, tilt: Double): ObservableTransformer<MapboxMap, MapboxMap> {
            return ObservableTransformer { obs ->
                obs.filter { mapboxMap ->
                    (mapboxMap.locationComponent.cameraMode != CameraMode.NONE)
                }.doOnNext { mapboxMap  ->
                    mapboxMap.locationComponent.zoomWhileTracking(zoomLevel, ZOOM_TILT_ANIMATION_DURATION_IN_MS)
                    mapboxMap.locationComponent.tiltWhileTracking(tilt, ZOOM_TILT_ANIMATION_DURATION_IN_MS)
                }
            }
        }
    }

}

/**
 * Public because it is the default duration of mapBoxToSetTrackingMode.
 */
const val TRANSITION_ANIMATION_DURATION_MS = 750L
private const val ZOOM_TILT_ANIMATION_DURATION_IN_MS = 500L
