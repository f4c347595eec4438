/*
 * Derives navigation progress figures from a DirectionsRoute. Edge indices count leg annotation
 * entries across all legs in order. Remaining route distance and duration come from an edge index
 * plus a 0–100 percent along that edge. Sums of step or leg values from a given step or leg onward
 * turn route-remaining values into step and leg figures. createActiveGuidanceInfo combines these
 * helpers and clamps their output into ActiveGuidanceProgress objects for the step and the leg.
 */
package com.mapbox.navigator

import com.brasano.api.direction.models.DirectionsRoute
import com.brasano.api.direction.models.LegStep
import com.brasano.api.direction.models.RouteLeg
import com.brasano.navigationnative.MapMatcherInterface
import org.maplibre.geojson.LineString
import org.maplibre.geojson.Point

class EdgeCalculator(var directionRoute: DirectionsRoute, val mapMatcher: MapMatcherInterface) {
    var routeGeometry: List<Point> = emptyList()

    init {
        // Decoded once with polyline precision 6; reassigning directionRoute later leaves this
        // list unchanged.
        routeGeometry = LineString.fromPolyline(directionRoute.geometry ?: "", 6).coordinates()
    }

    /**
     * Adds up step distances in route order and returns (leg index, step index within that leg)
     * for the first step whose running end passes the traveled distance; with steps of 100 and 200
     * m and 150 traveled this gives (0, 1), and a distance exactly at a step end falls into the
     * next step.
     */
    fun getStepAndLegId(globalTraveledDistance: Double): Pair<Int, Int> {
        var stepDistance = .0
        directionRoute.legs.withIndex().forEach { leg ->
            leg.value.steps.withIndex().forEach { firstStep ->
                stepDistance += firstStep.value.distance
                if (stepDistance > globalTraveledDistance) {
                    return Pair(leg.index, firstStep.index)
                }
            }
        }
        // If no step found return -1 -1
        return Pair(-1, -1)
    }

    /**
     * Edge i spans points i and i + 1, so five points give edges 0 to 3; a negative id passes this
     * check and fails at the list access.
     */
    fun getPointsByEdgeId(edgeId: Int): Pair<Point, Point> {
        return if (edgeId < this.routeGeometry.size - 1) {
            Pair(routeGeometry[edgeId], routeGeometry[edgeId + 1])
        } else {
            // Error is not an Exception subclass, so catch blocks for Exception miss it.
            throw Error("Incorrect edgeId index")
        }
    }

    /**
     * Sums the distance of the matched step and every later step, then splits it using the route
     * remaining distance; a 300 m step with 1000 m from its start and 850 remaining gives (150,
     * 150). Steps match by equals, and if none matches the sum stays 0.
     */
    fun getStepDistances(step: LegStep, globalRemainingDistance: Double): Pair<Double, Double> {
        var traveledDistance = .0
        var actualStepFound = false
        directionRoute.legs.forEach { directionLeg ->
            directionLeg.steps.forEach { firstStep ->
                if (firstStep == step) actualStepFound = true
                if (actualStepFound) {
                    traveledDistance += firstStep.distance
                }
            }
        }
        val stepTraveledDistance = traveledDistance - globalRemainingDistance
        val stepRemainingDistance = step.distance - stepTraveledDistance
        return Pair(stepTraveledDistance, stepRemainingDistance)
    }

    /**
     * Get route remaining duration
     *
     * @param edgeId - edgeId
     * @param percentAlong - percentAlong
     * @return remaining duration in milliseconds
     */
    fun getRouteRemainingDuration(edgeId: Int, percentAlong: Double): Double {
        var remainingDuration = .0
        var edgeFound = false
        var metersPerSecond = .0
        var index = 0
        // An edge's own duration is fully summed and then reduced by percentAlong percent;
        // durations [10, 20, 30], edgeId 1, percentAlong 25 give 50 - 5 = 45 s, or 45000 ms. An
        // unmatched edgeId gives 0.
        directionRoute.legs.forEach { leg ->
            leg.annotation?.duration?.forEach { speed ->
                if (edgeId == index) {
                    metersPerSecond = speed
                    edgeFound = true
                }
                if (edgeFound) {
                    remainingDuration += speed
                }
                index += 1
            }
        }
        return ((remainingDuration - metersPerSecond * percentAlong / 100) * 1000)
    }

    /**
     * The flag is set after the addition, so only steps after the matched one are summed; a
     * remaining 500 s with 420 s of later steps gives 80000 ms.
     */
    fun getStepRemainingDuration(step: LegStep, globalRemainingDuration: Double): Double {
        var traveledDuration = .0
        var actualStepFound = false
        directionRoute.legs.forEach { directionLeg ->
            directionLeg.steps.forEach { firstStep ->
                if (actualStepFound) {
                    traveledDuration += firstStep.duration
                }
                if (firstStep == step) actualStepFound = true
            }
        }

        return (globalRemainingDuration - traveledDuration) * 1000
    }

    /**
     * Only entries of the leg equal to leg are summed, but index counts across all annotated legs,
     * so edgeId is route-global and yields 0 unless it falls inside this leg.
     */
    fun getLegRemainingDuration(edgeId: Int, leg: RouteLeg, percentAlong: Double): Double {
        var remainingDuration = .0
        var edgeFound = false
        var metersPerSecond = .0
        var index = 0
        directionRoute.legs.forEach { directionLeg ->
            directionLeg.annotation?.duration?.forEach { speed ->
                if (directionLeg == leg) {
                    if (edgeId == index) {
                        metersPerSecond = speed
                        edgeFound = true
                    }
                    if (edgeFound) {
                        remainingDuration += speed
                    }
                }
                index += 1
            }
        }
        return ((remainingDuration - metersPerSecond * percentAlong / 100) * 1000)
    }

    /**
     * Sums this leg and all later legs; with legs of 1000 and 2000 m, the second leg and 1500
     * remaining give (500, 1500).
     */
    fun getLegDistances(leg: RouteLeg, globalRemainingDistance: Double): Pair<Double, Double> {
        var traveledDistance = .0
        var actualStepFound = false
        directionRoute.legs.forEach { directionLeg ->
            if (directionLeg == leg) actualStepFound = true
            if (actualStepFound) {
                traveledDistance += directionLeg.distance
            }
        }
        val legTraveledDistance = traveledDistance - globalRemainingDistance
        val legRemainingDistance = leg.distance - legTraveledDistance
        return Pair(legTraveledDistance, legRemainingDistance)
    }

    fun createActiveGuidanceInfo(
        activeGuidanceRoute: ActiveGuidanceProgress,
        step: LegStep,
        leg: RouteLeg,
        edgeId: Int,
        percentAlong: Double
    ): ActiveGuidanceInfo {
        val activeStepInfo = getStepDistances(step, activeGuidanceRoute.remainingDistance)
        // Traveled is clamped into 0 to step.distance and remaining to at least 0; a zero
        // step.distance makes the fraction NaN.
        val guidanceStepTraveledDistance = if (activeStepInfo.first > step.distance) {
            step.distance
        } else {
            activeStepInfo.first
        }.coerceAtLeast(0.0)
        val guidanceStepRemainingDistance = if (activeStepInfo.second < 0) 0.0 else activeStepInfo.second
        val stepProgress = ActiveGuidanceProgress(
            guidanceStepTraveledDistance,
            guidanceStepTraveledDistance / step.distance,
            guidanceStepRemainingDistance,
            getStepRemainingDuration(step, activeGuidanceRoute.remainingDuration.toDouble() / 1000).toLong()
        )

        // Same clamping as for the step, applied to the leg split.
        val activeLegInfo = getLegDistances(leg, activeGuidanceRoute.remainingDistance)
        val guidanceLegTraveledDistance = if (activeLegInfo.first > leg.distance) {
            leg.distance
        } else {
            activeLegInfo.first
        }.coerceAtLeast(0.0)
        val guidanceLegRemainingDistance = if (activeLegInfo.second < 0) 0.0 else activeLegInfo.second
        val legProgress = ActiveGuidanceProgress(
            guidanceLegTraveledDistance,
            guidanceLegTraveledDistance / leg.distance,
            guidanceLegRemainingDistance,
            getLegRemainingDuration(edgeId, leg, percentAlong).toLong()
        )
        return ActiveGuidanceInfo(activeGuidanceRoute, legProgress, stepProgress)
    }

    fun calculateDistances(currentEdgeId: Int, percentAlong: Double): Triple<Double, Double, Double> {
        val remainingDistance = this.getRouteRemainingDistance(currentEdgeId, percentAlong)
        // Traveled is total minus the annotation-based remaining distance, so it assumes the
        // annotation distances add up to directionRoute.distance.
        val traveledDistance = this.directionRoute.distance - remainingDistance
        return Triple(traveledDistance, remainingDistance, this.directionRoute.distance)
    }

    /**
     * Later entries are added because the flag is checked before it is set, and the current edge
     * adds distance * (100 - percentAlong) / 100; [100, 200, 300], edgeId 1, percentAlong 25 gives
     * 300 + 150 = 450.
     */
    fun getRouteRemainingDistance(edgeId: Int, percentAlong: Double): Double {
        var distanceFound = 0.0
        var metersPerSecond = .0
        var remainingDuration = .0
        var edgeFound = false
        var index = 0
        directionRoute.legs.forEach { leg ->
            leg.annotation?.distance?.forEach { speed ->
                if (edgeFound) {
                    remainingDuration += speed
                }
                if (edgeId == index) {
                    metersPerSecond = speed
                    edgeFound = true
                    distanceFound = metersPerSecond * (100 - percentAlong) / 100
                }
                index += 1
            }
        }
        return remainingDuration + distanceFound
    }
}
