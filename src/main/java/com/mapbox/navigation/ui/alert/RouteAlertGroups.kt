/*
 * Declares route alert group codes as strings, a list of allowed groups, and a table pairing each
 * RouteAlertType with an optional numeric code. The group constants are the values
 * RouteAlertView.displayIncidentAlertPicto switches on to pick a pictogram. Gaps in the numbering,
 * such as 111, 112, 125 and 126, have no constant.
 */
package com.mapbox.navigation.ui.alert

/**
 * Codes are digit strings, not Ints, so matching uses string equality; an unlisted value such as
 * "111" falls through every branch of the view's when and leaves the icon unchanged.
 */
const val ROUTE_ALERT_GROUP_102 = "102"
const val ROUTE_ALERT_GROUP_103 = "103"
const val ROUTE_ALERT_GROUP_104 = "104"
const val ROUTE_ALERT_GROUP_105 = "105"
const val ROUTE_ALERT_GROUP_106 = "106"
const val ROUTE_ALERT_GROUP_107 = "107"
const val ROUTE_ALERT_GROUP_108 = "108"
const val ROUTE_ALERT_GROUP_109 = "109"
const val ROUTE_ALERT_GROUP_110 = "110"
const val ROUTE_ALERT_GROUP_113 = "113"
const val ROUTE_ALERT_GROUP_114 = "114"
const val ROUTE_ALERT_GROUP_115 = "115"
const val ROUTE_ALERT_GROUP_116 = "116"
const val ROUTE_ALERT_GROUP_117 = "117"
const val ROUTE_ALERT_GROUP_118 = "118"
const val ROUTE_ALERT_GROUP_119 = "119"
const val ROUTE_ALERT_GROUP_120 = "120"
const val ROUTE_ALERT_GROUP_121 = "121"
const val ROUTE_ALERT_GROUP_122 = "122"
const val ROUTE_ALERT_GROUP_123 = "123"
const val ROUTE_ALERT_GROUP_124 = "124"
const val ROUTE_ALERT_GROUP_127 = "127"
const val ROUTE_ALERT_GROUP_200 = "200"
const val ROUTE_ALERT_GROUP_204 = "204"
const val ROUTE_ALERT_GROUP_205 = "205"
/**
 * The only non-numeric key here. It is not in the whitelist, and RouteAlertView never checks for
 * it, since turns go through displayTurnAlertPicto with direction strings instead.
 */
const val ROUTE_ALERT_TURNS = "turns"

/**
 * Holds every numbered group from 102 through 127 declared above. Groups 200, 204 and 205 and
 * ROUTE_ALERT_TURNS are left out, even though the view has pictograms for 200, 204 and 205.
 */
val WHITELISTED_ROUTE_ALERTS = listOf(
    ROUTE_ALERT_GROUP_102,
    ROUTE_ALERT_GROUP_103,
    ROUTE_ALERT_GROUP_104,
    ROUTE_ALERT_GROUP_105,
    ROUTE_ALERT_GROUP_106,
    ROUTE_ALERT_GROUP_107,
    ROUTE_ALERT_GROUP_108,
    ROUTE_ALERT_GROUP_109,
    ROUTE_ALERT_GROUP_110,
    ROUTE_ALERT_GROUP_113,
    ROUTE_ALERT_GROUP_114,
    ROUTE_ALERT_GROUP_115,
    ROUTE_ALERT_GROUP_116,
    ROUTE_ALERT_GROUP_117,
    ROUTE_ALERT_GROUP_118,
    ROUTE_ALERT_GROUP_119,
    ROUTE_ALERT_GROUP_120,
    ROUTE_ALERT_GROUP_121,
    ROUTE_ALERT_GROUP_122,
    ROUTE_ALERT_GROUP_123,
    ROUTE_ALERT_GROUP_124,
    ROUTE_ALERT_GROUP_127
)

/** Each route alert type with its numeric code, or null when it has none. */
val ROUTE_ALERT_LIST = listOf(
    Pair(RouteAlertType.TrafficJam, 47),
    Pair(RouteAlertType.Accidents, 41),
    Pair(RouteAlertType.BrokenVehicle, 52),
    Pair(RouteAlertType.Incidents, 48),
    Pair(RouteAlertType.DangerousArea, null),
    Pair(RouteAlertType.Turn, null),
    Pair(RouteAlertType.Roadworks, 43),
    Pair(RouteAlertType.RoadClosure, 45),
    Pair(RouteAlertType.NarrowLanes, 42),
    Pair(RouteAlertType.RoadConditions, 50),
    Pair(RouteAlertType.WeatherInfo, 44),
    Pair(RouteAlertType.Events, 53),
    Pair(RouteAlertType.FaultyLights, 51)
)
