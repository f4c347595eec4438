package com.mapbox.navigation.base.trip.model.alert

/**
 * A route alert with the distance in metres from the position to its start (negative once inside).
 */
class UpcomingRouteAlert(
    val routeAlert: MFRouteAlert,
    val distanceToStart: Double,
)
