package com.mapbox.navigation.core.reroute

/**
 * Asks a new route when guidance leaves the current one, and tells its observers each stage.
 */
interface RerouteController {

    val state: RerouteState

    fun reroute()

    fun registerRerouteStateObserver(rerouteStateObserver: RerouteStateObserver): Boolean

    fun unregisterRerouteStateObserver(rerouteStateObserver: RerouteStateObserver): Boolean

    interface RerouteStateObserver {
        fun onRerouteStateChanged(rerouteState: RerouteState)
    }
}
