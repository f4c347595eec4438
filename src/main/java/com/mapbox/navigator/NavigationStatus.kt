package com.mapbox.navigator

/**
 * What the [Navigator] makes of the last fix: the match, the route state, the matched location,
 * the leg and step, what to say and show, the progress, the speed limit and the alerts ahead.
 */
data class NavigationStatus(
    val mapMatcherOutput: MapMatchOutput,
    val routeState: RouteState,
    val location: FixLocation,
    val legIndex: Int,
    val stepIndex: Int,
    val voiceInstruction: VoiceInstruction?,
    val bannerInstruction: BannerInstruction?,
    val cameraInstruction: ExtractedCameraInstruction?,
    val activeGuidanceInfo: ActiveGuidanceInfo,
    val speedLimit: SpeedLimit?,
    val upcomingRouteAlerts: List<UpcomingRouteAlert>,
)
