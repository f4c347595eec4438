package com.mapbox.navigation.base.trip.model.alert

/**
 * A route alert ahead: what it tells and how long it is (metres).
 */
class MFRouteAlert(val info: MFRouteAlertInfo?, val length: Double)

/**
 * A route alert with the distance in metres from the position to its start (negative once inside).
 */
class UpcomingRouteAlert(val routeAlert: MFRouteAlert, val distanceToStart: Double)

/**
 * What a route alert tells; the kinds of alert add their own fields.
 */
open class MFRouteAlertInfo(val message: String?)

class MFDangerAlertInfo(message: String?) : MFRouteAlertInfo(message)

/**
 * A dangerous turn, its direction as the directions service writes it ("left", "right").
 */
class MFTurnAlertInfo(message: String?, val direction: String) : MFRouteAlertInfo(message)

/**
 * A traffic event: its type's numeric code (41 accidents, 47 traffic jams, …) and its group ("102" …).
 */
class MFTrafficEventRouteAlertInfo(message: String?, val type: Int, val group: String?) : MFRouteAlertInfo(message)
