package com.mapbox.navigation.base.trip.model

import com.brasano.api.direction.models.DirectionsRoute
import com.mapbox.navigation.base.trip.model.alert.UpcomingRouteAlert
import com.mapbox.navigator.BannerInstruction
import com.mapbox.navigator.RouteState
import com.mapbox.navigator.VoiceInstruction
import org.maplibre.geojson.Point

/**
 * Where guidance stands on the route after the last position: the matched position, the route's
 * state, the distances and durations left (metres, seconds), the current leg and step, what to
 * say and show now, and the alerts of the route ahead.
 */
data class RouteProgress(
    val route: DirectionsRoute,
    val currentState: RouteState,
    val location: Point,
    val distanceTraveled: Double,
    val distanceRemaining: Double,
    val durationRemaining: Double,
    val fractionTraveled: Double,
    val currentLegProgress: RouteLegProgress?,
    val voiceInstruction: VoiceInstruction?,
    val bannerInstruction: BannerInstruction?,
    val upcomingRouteAlerts: List<UpcomingRouteAlert> = emptyList(),
)
