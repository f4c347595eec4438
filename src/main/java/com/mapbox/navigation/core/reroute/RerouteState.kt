package com.mapbox.navigation.core.reroute

/**
 * The stages of asking a new route after leaving the current one.
 */
sealed class RerouteState {
    object Idle : RerouteState()
    object FetchingRoute : RerouteState()
    object RouteFetched : RerouteState()
    data class Failed(val message: String) : RerouteState()
}
