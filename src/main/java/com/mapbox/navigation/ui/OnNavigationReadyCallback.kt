package com.mapbox.navigation.ui

/**
 * Told once the [NavigationView] is ready to guide; isRunning says whether it was already guiding
 * (a view restored with guidance on).
 */
interface OnNavigationReadyCallback {
    fun onNavigationReady(isRunning: Boolean)
}
