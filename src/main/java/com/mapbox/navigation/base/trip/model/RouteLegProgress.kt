package com.mapbox.navigation.base.trip.model

import com.brasano.api.direction.models.RouteLeg

/**
 * Progress along the current leg (metres, seconds), with its current step.
 */
data class RouteLegProgress(
    val legIndex: Int,
    val routeLeg: RouteLeg,
    val distanceTraveled: Double,
    val distanceRemaining: Double,
    val durationRemaining: Double,
    val currentStepProgress: RouteStepProgress?,
)
