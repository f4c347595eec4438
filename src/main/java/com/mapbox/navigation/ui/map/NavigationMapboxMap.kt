package com.mapbox.navigation.ui.map

import com.brasano.api.direction.models.DirectionsRoute
import com.mapbox.navigation.ui.camera.NavigationCameraViewport
import org.maplibre.android.camera.CameraPosition
import org.maplibre.geojson.LineString
import org.maplibre.geojson.Point

/**
 * The guidance map's content: the route line, the position and the camera that follows it. The
 * map renderer can't run here, so this keeps what would be drawn.
 */
class NavigationMapboxMap(
    initialCameraPosition: CameraPosition,
    private val camera: NavigationCameraViewport,
) {
    var cameraPosition: CameraPosition = initialCameraPosition
        private set
    var routeLine: List<Point> = emptyList()
        private set
    var location: Point? = null
        private set

    fun drawRoute(route: DirectionsRoute) {
        routeLine = LineString.fromPolyline(route.geometry ?: "", 6).coordinates()
    }

    fun removeRoute() {
        routeLine = emptyList()
    }

    fun updateLocation(location: Point, bearing: Double) {
        this.location = location
        cameraPosition = camera.follow(location.latitude(), location.longitude(), bearing)
    }
}
