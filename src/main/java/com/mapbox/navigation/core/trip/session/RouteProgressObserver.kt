package com.mapbox.navigation.core.trip.session

import com.mapbox.navigation.base.trip.model.RouteProgress

/**
 * Told of the progress along the route after each position.
 */
interface RouteProgressObserver {
    fun onRouteProgressChanged(routeProgress: RouteProgress)
}
