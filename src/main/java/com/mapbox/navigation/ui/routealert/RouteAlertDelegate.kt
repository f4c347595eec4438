/*
 * Chooses which single route alert to show and speak while navigating. updateRouteAlertView keeps
 * alerts within 500 of their start, orders them by getPriority and looks only at the first. That
 * alert must pass both isRouteAlertWhiteListed and isRouteAlertEnabled before the view shows a
 * picto and a distance; otherwise the view is hidden. getVoiceInstruction builds the spoken text.
 * The caller-owned announcedRouteAlerts list is read and appended across calls so each message is
 * spoken once.
 */
package com.mapbox.navigation.ui.routealert

import com.mapbox.navigation.base.formatter.DistanceFormatter
import com.mapbox.navigation.base.trip.model.RouteStepProgress
import com.mapbox.navigation.base.trip.model.alert.MFDangerAlertInfo
import com.mapbox.navigation.base.trip.model.alert.MFRouteAlert
import com.mapbox.navigation.base.trip.model.alert.MFRouteAlertInfo
import com.mapbox.navigation.base.trip.model.alert.MFTrafficEventRouteAlertInfo
import com.mapbox.navigation.base.trip.model.alert.MFTurnAlertInfo
import com.mapbox.navigation.base.trip.model.alert.UpcomingRouteAlert
import com.mapbox.navigation.ui.alert.IRouteAlertView
import com.mapbox.navigation.ui.alert.ROUTE_ALERT_LIST
import com.mapbox.navigation.ui.alert.RouteAlertType
import com.mapbox.navigation.ui.alert.WHITELISTED_ROUTE_ALERTS
import com.mapbox.navigation.ui.voice.SpeechPlayer
import com.brasano.api.direction.models.VoiceInstructions
import kotlin.math.abs

/**
 *  Implements Route Alert logic
 * */
class RouteAlertDelegate(private var alertView: IRouteAlertView) {
    companion object {
        /**
         * Alerts whose distanceToStart is above this value are dropped by getFilteredRouteAlerts.
         * The comparison is inclusive and uses the same units as distanceToStart.
         */
        private const val MINIMUM_REMAINING_DISTANCE_ROUTE_ALERT_DIST = 500
    }

    /**
     *  Utility function used to update RouteAlert view
     * @param upcomingRouteAlerts List of upcomingRouteAlerts
     * @param enabledRouteAlert Whitelisted route alert hashmap
     * @param announcedRouteAlerts list tracking the alerts already announced
     * @param distanceFormatter object which format the distance text
     * @param speechPlayer speechPlayer object used by route alert to announce voice alerts
     * @param routeStepProgress object used to get last stepProgress
     * */
    fun updateRouteAlertView(
        upcomingRouteAlerts: List<UpcomingRouteAlert>,
        enabledRouteAlert: HashMap<RouteAlertType, Boolean>,
        announcedRouteAlerts: MutableList<MFRouteAlertInfo>,
        distanceFormatter: DistanceFormatter,
        speechPlayer: SpeechPlayer,
        routeStepProgress: RouteStepProgress?
    ) {
        // With no alerts at all the view is hidden, and nothing is spoken or recorded.
        if (upcomingRouteAlerts.isEmpty()) {
            alertView.hideRouteAlertView()
        } else {
            // sortedBy is stable, so alerts with equal priority keep their incoming order. The
            // casts require every routeAlert to be an MFRouteAlert, or a ClassCastException is
            // thrown; an info of another type gets priority 14.
            val filteredRouteAlerts =
                getFilteredRouteAlerts(upcomingRouteAlerts = upcomingRouteAlerts).sortedBy {
                    getPriority((it.routeAlert as MFRouteAlert).info as? MFRouteAlertInfo)
                }
            if (filteredRouteAlerts.isNotEmpty()) {
                // Only the highest-priority alert is considered. If it is not whitelisted or not
                // enabled, the view is hidden rather than falling back to the next alert.
                val nextAlert = filteredRouteAlerts.first().routeAlert as MFRouteAlert

                val distanceToStart = filteredRouteAlerts.first().distanceToStart
                val alertLengthInMeter = nextAlert.length

                // The if/else inside this block yields Unit, which is non-null, so the trailing
                // elvis hides the view only when the alert has no info.
                nextAlert.info?.let { nextAlertInfo ->
                    val alertGroup: String? = when (nextAlertInfo) {
                        is MFDangerAlertInfo -> "103"
                        is MFTurnAlertInfo -> null
                        is MFTrafficEventRouteAlertInfo -> nextAlertInfo.group
                        else -> null
                    }

                    if (isRouteAlertWhiteListed(nextAlertInfo) && isRouteAlertEnabled(
                            nextAlertInfo, enabledRouteAlert
                        )
                    ) {
                        if (nextAlertInfo is MFTurnAlertInfo) {
                            alertView.displayTurnAlertPicto(direction = nextAlertInfo.direction)
                        } else {
                            // alertGroup is non-null here. Danger alerts get a fixed group, and a
                            // traffic event alert passes isRouteAlertWhiteListed only with a
                            // non-blank group.
                            alertView.displayIncidentAlertPicto(alertGroup!!)
                        }

                        // Matching is by message only. Two different alerts with the same message,
                        // or both with a null message, are spoken once in total.
                        val isAnnounced =
                            announcedRouteAlerts.find { trackingAlertInfo ->
                                trackingAlertInfo.checkForEquality(nextAlertInfo)
                            }

                        var voiceInstructions: VoiceInstructions

                        // A positive distanceToStart means the alert lies ahead, and the view
                        // shows the distance to its start. Zero or negative means the vehicle is
                        // inside the alert, and the view shows the distance to its end, e.g. -120
                        // + 300 m length = 180.
                        if (distanceToStart > 0) {
                            voiceInstructions = getVoiceInstruction(
                                routeAlertMsg = nextAlertInfo.message ?: "",
                                stepDistanceRemaining = routeStepProgress?.distanceRemaining ?: 0.0,
                                distanceToStart = distanceToStart,
                                alertLength = alertLengthInMeter,
                                distanceFormatter = distanceFormatter
                            )

                            alertView.displayAsUpcomingAlert(distanceToStart)
                        } else {
                            voiceInstructions = getVoiceInstruction(
                                routeAlertMsg = nextAlertInfo.message ?: "",
                                stepDistanceRemaining = routeStepProgress?.distanceRemaining ?: 0.0,
                                distanceToStart = distanceToStart,
                                alertLength = alertLengthInMeter,
                                distanceFormatter = distanceFormatter
                            )

                            alertView.displayAsPresentAlert(distanceToStart + alertLengthInMeter)
                        }

                        // The instruction is built on every call but played only for a message not
                        // yet in announcedRouteAlerts. Recording it here keeps later updates from
                        // repeating it.
                        if (isAnnounced == null) {
                            speechPlayer.play(voiceInstructions)
                            announcedRouteAlerts.add(nextAlertInfo)
                        }

                        alertView.showRouteAlertView()
                    } else {
                        alertView.hideRouteAlertView()
                    }
                }
                    ?: alertView.hideRouteAlertView()

            } else {
                alertView.hideRouteAlertView()
            }
        }
    }

    /**
     *  Returns computed voice instruction
     * @param routeAlertMsg message of the route alert
     * @param stepDistanceRemaining distance remaining in the current step
     * @param distanceToStart distance to the start of the route alert
     * @param alertLength length of the route alert
     * @param distanceFormatter object which format the distance text
     * */
    private fun getVoiceInstruction(
        routeAlertMsg: String,
        stepDistanceRemaining: Double,
        distanceToStart: Double,
        alertLength: Double,
        distanceFormatter: DistanceFormatter
    ): VoiceInstructions {
        // The prefix and the distance are chosen together. Ahead of the alert, the upcoming prefix
        // is paired with the distance to its start, e.g. 250 gives 250. Inside the alert, the
        // current prefix is paired with the distance left to its end, e.g. length 300 and
        // distanceToStart -120 give 180.
        var routeAlertAnnouncePrefix = ""
        val remainingDistance: Double =
            if (distanceToStart > 0.0) {
                routeAlertAnnouncePrefix =
                    alertView.getUpcomingRouteAlertAnnouncementPrefixMsg()
                abs(distanceToStart)
            } else {
                routeAlertAnnouncePrefix =
                    alertView.getCurrentRouteAlertAnnouncementPrefixMsg()
                abs(alertLength + distanceToStart)
            }

        // The same "<prefix> <formatted distance> : <message>" string fills both text arguments. A
        // null message arrives as an empty string, and stepDistanceRemaining is 0.0 when no step
        // progress was given.
        return VoiceInstructions(
            stepDistanceRemaining,
            "$routeAlertAnnouncePrefix ${
                distanceFormatter.formatDistance(
                    remainingDistance
                )
            } : $routeAlertMsg",
            "$routeAlertAnnouncePrefix ${
                distanceFormatter.formatDistance(
                    remainingDistance
                )
            } : $routeAlertMsg",
            false
        )
    }

    /**
     * Keeps alerts whose distanceToStart is at most the threshold: with 500, 600 is dropped while
     * 500 and -20 (already entered) are kept. Order is preserved and a new list is returned.
     */
    private fun getFilteredRouteAlerts(upcomingRouteAlerts: List<UpcomingRouteAlert>): List<UpcomingRouteAlert> {
        val filterUpcomingRouteAlerts = mutableListOf<UpcomingRouteAlert>()

        for (upcomingRouteAlert in upcomingRouteAlerts) {
            if (upcomingRouteAlert.distanceToStart <= MINIMUM_REMAINING_DISTANCE_ROUTE_ALERT_DIST) {
                filterUpcomingRouteAlerts.add(upcomingRouteAlert)
            }
        }

        return filterUpcomingRouteAlerts.toList()
    }

    /**
     *  Verifies whether a provided route alert is whitelisted or not
     * @param info route alert info to verify
     * @return true if provided route alert is whitelisted
     * */
    private fun isRouteAlertWhiteListed(info: MFRouteAlertInfo): Boolean {
        // Turn and danger alerts always pass. A traffic event passes only with a non-blank group
        // listed in WHITELISTED_ROUTE_ALERTS, and any other info type fails.
        return when (info) {
            is MFTurnAlertInfo -> true

            is MFDangerAlertInfo -> true

            is MFTrafficEventRouteAlertInfo -> {
                info.group?.isNotBlank() == true && WHITELISTED_ROUTE_ALERTS.contains(info.group)
            }

            else -> false
        }
    }

    /**
     *  Verifies whether a provided route alert is enabled or not
     * @param info route alert info to verify
     * @param enabledRouteAlertList route alert whitelist table
     * @return true if provided route alert is enabled
     * */
    private fun isRouteAlertEnabled(
        info: MFRouteAlertInfo,
        enabledRouteAlertList: HashMap<RouteAlertType, Boolean>
    ): Boolean {
        // A traffic event maps to a RouteAlertType through the first ROUTE_ALERT_LIST pair whose
        // number equals info.type. DangerousArea pairs are skipped, so they never match here.
        // Danger and turn alerts read their own key directly and return early.
        val filteredRouteAlert = when (info) {
            is MFTrafficEventRouteAlertInfo -> {
                ROUTE_ALERT_LIST.firstOrNull {
                    it.second != null && it.second == info.type && (it.first != RouteAlertType.DangerousArea)
                }
            }

            is MFDangerAlertInfo -> {
                return enabledRouteAlertList[RouteAlertType.DangerousArea] ?: false
            }

            is MFTurnAlertInfo -> {
                return enabledRouteAlertList[RouteAlertType.Turn] ?: false
            }

            else -> return false
        }

        // No matching pair, or a type absent from the table, counts as disabled.
        return filteredRouteAlert?.first?.let { enabledRouteAlertList[it] } ?: false
    }

    // Lower value means higher priority
    private fun getPriority(info: MFRouteAlertInfo?): Int {
        // Ranks alerts for the sort in updateRouteAlertView: a danger alert (1) beats a traffic
        // event of type 47 (2), which beats a turn (6). Unknown traffic types and other info share
        // the lowest rank, 14.
        return when (info) {
            is MFDangerAlertInfo -> 1
            is MFTrafficEventRouteAlertInfo -> {
                when (info.type) {
                    41 -> 3
                    42 -> 9
                    43 -> 7
                    44 -> 11
                    45 -> 8
                    47 -> 2
                    48 -> 5
                    50 -> 10
                    51 -> 13
                    52 -> 4
                    53 -> 12
                    else -> {
                        14
                    }
                }
            }
            is MFTurnAlertInfo -> 6
            else -> 14
        }
    }
}
