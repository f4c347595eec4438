package com.mapbox.navigator

/**
 * Progress along the whole route, the current leg and the current step.
 */
data class ActiveGuidanceInfo(
    val routeProgress: ActiveGuidanceProgress,
    val legProgress: ActiveGuidanceProgress,
    val stepProgress: ActiveGuidanceProgress,
)
