package com.mapbox.navigation.ui.listeners

/**
 * Told when the user asks to stop guidance, when guidance ends and when it starts running.
 */
interface NavigationListener {
    fun onCancelNavigation()

    fun onNavigationFinished()

    fun onNavigationRunning()
}
