package com.mapbox.navigation.base.trip.model

import com.brasano.api.direction.models.LegStep

/**
 * Progress along the current step (metres, seconds).
 */
data class RouteStepProgress(
    val stepIndex: Int,
    val step: LegStep,
    val distanceTraveled: Double,
    val distanceRemaining: Double,
    val durationRemaining: Double,
)
