package com.mapbox.navigation.core.arrival

import com.mapbox.navigation.base.trip.model.RouteLegProgress
import com.mapbox.navigation.base.trip.model.RouteProgress

/**
 * Told when guidance reaches a waypoint (a new leg starts) and when it reaches the destination.
 */
interface ArrivalObserver {
    fun onNextRouteLegStart(routeLegProgress: RouteLegProgress)

    fun onFinalDestinationArrival(routeProgress: RouteProgress)
}
