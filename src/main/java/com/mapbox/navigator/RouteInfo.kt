package com.mapbox.navigator

/**
 * What setting a route yields: the alerts along it.
 */
data class RouteInfo(val alerts: List<RouteAlert>)
