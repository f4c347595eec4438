package com.mapbox.navigator

/**
 * Progress along a route, a leg or a step: metres travelled, the fraction travelled, metres left
 * and milliseconds left.
 */
data class ActiveGuidanceProgress(
    val distanceTraveled: Double,
    val fractionTraveled: Double,
    val remainingDistance: Double,
    val remainingDuration: Long,
)
