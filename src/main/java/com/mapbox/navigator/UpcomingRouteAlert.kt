package com.mapbox.navigator

/**
 * A route alert with the distance in metres from the position to its start (negative once inside).
 */
data class UpcomingRouteAlert(
    val alert: RouteAlert,
    val distanceToStart: Double,
)
