/*
 * Builds the route alerts still ahead on a step from the route's mentions, which the step
 * references by index. The indexed mentions are filtered and dispatched by subtype to converters
 * that produce start and end points plus type-specific info. Each alert is then paired with the
 * distance left to it. Traffic events take their endpoints from an encoded polyline, while danger
 * areas and turns use a flat coordinate list.
 */
package com.mapbox.navigator

import com.brasano.api.direction.models.DangerAreaMention
import com.brasano.api.direction.models.DirectionsRoute
import com.brasano.api.direction.models.LegStep
import com.brasano.api.direction.models.Mention
import com.brasano.api.direction.models.TrafficEventMention
import com.brasano.api.direction.models.TurnMention
import java.text.SimpleDateFormat
import java.util.Date
import org.maplibre.geojson.LineString
import org.maplibre.geojson.Point

/**
 * Alerts are read from whatever directionRoute holds at call time.
 */
class RouteAlertExtractor(var directionRoute: DirectionsRoute?) {

    /**
     * Get a list of route alerts ahead of the given step.
     */
    internal fun extractUpcomingRouteAlerts(step: LegStep, distanceTravelled: Double): List<UpcomingRouteAlert> {
        // Empty when the route, its mentions or the step's mentionIndices are null; alerts follow
        // mentionIndices order.
        val list = mutableListOf<RouteAlert>()

        directionRoute?.let { directionRoute ->
            directionRoute.mentions?.let { mentions ->
                step.mentionIndices?.run {
                    // Indices at or past the end of mentions are dropped.
                    this.filter { it < mentions.size }
                        .filter {
                            // Keeps a mention while its end, odometerDistance plus length (0 when
                            // null), lies beyond distanceTravelled. At 1400 travelled, one
                            // starting at 1200 with length 300 stays.
                            mentions[it].odometerDistance + (mentions[it].length ?: 0.0) - distanceTravelled > 0
                        }.forEach {
                            // Other subtypes yield no alert, and a null from the danger or turn
                            // converter is skipped.
                            when (mentions[it]) {
                                is TrafficEventMention -> {
                                    list.add(extractTrafficEventMention(mentions, it))
                                }
                                is DangerAreaMention -> {
                                    val routeAlert = extractDangerMention(mentions, it)
                                    if (routeAlert != null) list.add(routeAlert)
                                }
                                is TurnMention -> {
                                    val routeAlert = extractTurnEvenMention(mentions, it)
                                    if (routeAlert != null) list.add(routeAlert)
                                }
                            }
                        }
                }

            }
        }

        return list
            .map {
                UpcomingRouteAlert(it, it.distance - distanceTravelled)
            }
    }

    private fun extractDangerMention(mentions: List<Mention>, mentionIndex: Int): RouteAlert? {
        val trafficEventMention = mentions[mentionIndex] as DangerAreaMention
        // rawLocation is read as longitude, latitude pairs: the first two values give the start
        // and the last two the end. Exactly two values make both points equal, and fewer give no
        // alert.
        return if (trafficEventMention.rawLocation.size < 2) {
            null
        } else {
            val startPoint = Point.fromLngLat(
                trafficEventMention.rawLocation[0].toDouble(),
                trafficEventMention.rawLocation[1].toDouble()
            )
            val endPoint = Point.fromLngLat(
                trafficEventMention.rawLocation[trafficEventMention.rawLocation.size - 2].toDouble(),
                trafficEventMention.rawLocation[trafficEventMention.rawLocation.size - 1].toDouble()
            )

            // Resolves to the DangerAreaMention overload, so the type is always KDANGERZONE.
            val category = buildAlertIncidentType(trafficEventMention)
            RouteAlert(
                trafficEventMention.odometerDistance,
                trafficEventMention.length,
                startPoint,
                endPoint,
                DangerRouteAlertInfo(
                    category,
                    trafficEventMention.message
                )
            )
        }
    }

    private fun extractTrafficEventMention(mentions: List<Mention>, mentionIndex: Int): RouteAlert {
        val trafficEventMention = mentions[mentionIndex] as TrafficEventMention
        // Decodes at polyline precision 6; first() and last() throw NoSuchElementException if no
        // points result.
        val geometry = LineString.fromPolyline(trafficEventMention.geometry, 6)

        val category = buildAlertIncidentType(trafficEventMention)

        val group = trafficEventMention.group.toString()

        return RouteAlert(
            trafficEventMention.odometerDistance,
            trafficEventMention.length ?: 0.0,
            geometry.coordinates().first(),
            geometry.coordinates().last(),
            TrafficRouteAlertInfo(
                category,
                trafficEventMention.message,
                group
            )

        )
    }

    /**
     * Uses the same coordinate handling as extractDangerMention, with the message and raw
     * direction as info.
     */
    private fun extractTurnEvenMention(mentions: List<Mention>, mentionIndex: Int): RouteAlert? {
        val trafficEventMention = mentions[mentionIndex] as TurnMention
        return if (trafficEventMention.rawLocation.size < 2) {
            null
        } else {
            val startPoint = Point.fromLngLat(
                trafficEventMention.rawLocation[0].toDouble(),
                trafficEventMention.rawLocation[1].toDouble()
            )
            val endPoint = Point.fromLngLat(
                trafficEventMention.rawLocation[trafficEventMention.rawLocation.size - 2].toDouble(),
                trafficEventMention.rawLocation[trafficEventMention.rawLocation.size - 1].toDouble()
            )

            RouteAlert(
                trafficEventMention.odometerDistance,
                trafficEventMention.length,
                startPoint,
                endPoint,
                TurnRouteAlertInfo(
                    trafficEventMention.message,
                    trafficEventMention.direction.raw
                )
            )
        }
    }

    private fun buildAlertIncidentType(trafficEventMention: TrafficEventMention): RouteAlertType {
        // Categories 1 to 12 map one to one; any other value falls back to KINCIDENTS, like 8.
        return when (trafficEventMention.category) {
            1 -> RouteAlertType.KACCIDENTS
            2 -> RouteAlertType.KNARROWLANES
            3 -> RouteAlertType.KROADWORKS
            4 -> RouteAlertType.KWEATHERINFO
            5 -> RouteAlertType.KROADCLOSURES
            6 -> RouteAlertType.KOTHERS
            7 -> RouteAlertType.KTRAFFICJAMS
            8 -> RouteAlertType.KINCIDENTS
            9 -> RouteAlertType.KROADCONDITIONS
            10 -> RouteAlertType.KFAULTYTRAFFICLIGHTS
            11 -> RouteAlertType.KBROKENDOWNVEHICLES
            12 -> RouteAlertType.KACTIVITIES
            else -> RouteAlertType.KINCIDENTS
        }
    }

    private fun buildAlertIncidentType(dangerAreaMention: DangerAreaMention): RouteAlertType {
        return RouteAlertType.KDANGERZONE
    }

    /**
     * Z is matched literally, so the time is read in the default time zone; non-matching input
     * throws ParseException.
     */
    private fun convertToDate(strDate: String): Date {
        return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").parse(strDate)
    }
}
