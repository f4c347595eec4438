package com.mapbox.navigation.ui.camera

import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.geometry.LatLng

/**
 * The guidance camera: it follows the position, looks the way of travel, tilted, at a street zoom.
 */
open class NavigationCameraViewport @JvmOverloads constructor(
    private val zoom: Double = 16.5,
    private val tilt: Double = 45.0,
) {
    open fun follow(latitude: Double, longitude: Double, bearing: Double): CameraPosition {
        return CameraPosition.Builder()
            .target(LatLng(latitude, longitude))
            .zoom(zoom)
            .tilt(tilt)
            .bearing(bearing)
            .build()
    }
}
