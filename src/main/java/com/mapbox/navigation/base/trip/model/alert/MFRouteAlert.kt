package com.mapbox.navigation.base.trip.model.alert

/**
 * An alert along the route: where it begins (metres from the route's start), how long it lasts
 * (metres) and what it tells.
 */
class MFRouteAlert(
    val distance: Double,
    val length: Double,
    val info: MFRouteAlertInfo?,
)

/**
 * What a route alert tells; the kinds of alert add their own fields.
 */
open class MFRouteAlertInfo(val message: String?)

/** A danger zone. */
class MFDangerAlertInfo(message: String?) : MFRouteAlertInfo(message)

/** A dangerous turn, to the [direction] (the turn mention's raw direction). */
class MFTurnAlertInfo(message: String?, val direction: String) : MFRouteAlertInfo(message)

/**
 * A traffic event of the numeric [type] (41 accidents to 53 events, as in ROUTE_ALERT_LIST) and its
 * picto [group].
 */
class MFTrafficEventRouteAlertInfo(message: String?, val type: Int, val group: String?) : MFRouteAlertInfo(message)
