/*
 * Tracks a vehicle's progress along one route. setRoute parses the route JSON, decodes its
 * polyline at precision 6 into routeGeometry, builds the edge, instruction and alert helpers, and
 * primes the map matcher with the same points. updateLocation only stores the newest fix.
 * getStatus matches that fix against the route and keeps the furthest-along match. It turns the
 * match's edge and percentage into distances, leg and step indices, instructions and a snapped
 * location, and packs them into a NavigationStatus. lastMapMatchOutput, the low-probability
 * counter and the last leg and step ids carry over between getStatus calls, and most failure paths
 * return a status built by navStatusWithLastLocation.
 */
package com.mapbox.navigator

import com.brasano.api.direction.models.DirectionsRoute
import com.brasano.navigationnative.MapMatcher
import com.brasano.navigationnative.MapMatcherInterface
import com.brasano.navigationnative.bindgen.Expected
import java.util.Date
import org.maplibre.geojson.LineString
import org.maplibre.geojson.Point

class Navigator {
    private val history: String = ""
    private var routeGeometry: List<Point> = listOf()
    private var mapMatcher: MapMatcherInterface = MapMatcher()
    /**
     * A best match whose proba is at or below 50.0 counts as possibly off road. This is checked
     * only when a previous output exists and the fix is moving faster than minSpeedToMapMatch.
     */
    private val probaTresholdForOffroad = 50.0;
    /**
     * The fix speed must be strictly greater than this for its bearing to reach the matcher. At or
     * below it, the first match passes -1.0 as bearing, and later calls skip matching and reuse
     * the previous output.
     */
    private val minSpeedToMapMatch: Float = 1.0f
    private var edgeCalculator: EdgeCalculator? = null
    private var routeAlertExtractor: RouteAlertExtractor? = null
    private var extractor: Extractor?  = null
    /**
     * Counts consecutive low-probability matches. Any match above the threshold resets it to 0,
     * and so does reporting off-route.
     */
    private var countMapMatchMayOffroad = 0
    /**
     * The output that gave the furthest-along position so far. It is fed back into
     * getEdgeIdPercentAlongAndBearing so the reported position does not move backward, and
     * setRoute clears it.
     */
    private var lastMapMatchOutput: MapMatchOutput? = null
    /**
     * The leg and step of the last status that resolved both ids. navStatusWithLastLocation
     * reports them on failure paths.
     */
    private var lastMapMatchLegId: Int = 0
    private var lastMapMatchStepId: Int = 0
    /**
     * With 5, off-route fires on the fifth low match in a row. For example, probas 40, 30, 45, 50,
     * 20 raise the counter 1 through 5, and the status becomes OFF_ROUTE.
     */
    private val numberOfLowProbaToBeOffroad = 5

    /**
     * edgeId indexes a segment of routeGeometry. percentAlong runs from 0 to 100, since it is
     * divided by 100 for interpolation and compared with 98 for arrival.
     */
    data class ComputedMapMatch(
        val edgeId: Long,
        val percentAlong: Double,
        val bearing: Double
    )

    constructor()

    constructor(
        settingsProfile: SettingsProfile,
        config: NavigatorConfig,
        customConfig: String,
        tilesConfig: TilesConfig
    )

    constructor(
        config: ConfigHandle,
        runLoopExecutor: RunLoopExecutorHandle,
        cache: CacheHandle,
        historyRecorder: HistoryRecorderHandle
    )

    fun isDifferentRoute(
        route: String,
        geometryEncoding: ActiveGuidanceGeometryEncoding
    ): Boolean {
        return false
    }

    /**
     * When parsing succeeds, rebuilds every helper and clears all matching state, so progress from
     * an earlier route does not carry into the new one. The returned Expected is the same fixed
     * value whatever the input.
     */
    fun setRoute(
        route: String,
        legIndex: Int,
        stepIndex: Int,
        options: ActiveGuidanceOptions
    ): Expected<RouteInfo, String> {
        val directionsRoute = DirectionsRoute.fromJson(route)
        directionRoute = directionsRoute
        // A route without geometry becomes an empty string, which decodes to an empty point list.
        val geometry = directionsRoute?.geometry ?: ""
        routeGeometry =
            LineString.fromPolyline(geometry, 6).coordinates()
        if(directionRoute != null) {
            edgeCalculator = EdgeCalculator(directionRoute!!, mapMatcher!!)
            extractor = Extractor(directionRoute!!)
            routeAlertExtractor = RouteAlertExtractor(directionRoute!!)
            mapMatchOutput = null
            lastMapMatchOutput = null
            lastMapMatchLegId = 0
            lastMapMatchStepId = 0
            // The matcher gets the same point list that EdgeCalculator and the arrival check index
            // into. Edge ids from its output are treated as segment indices of this list.
            mapMatcher.InitializeMapMatcher(routeGeometry.toTypedArray())
        }
        return Expected(RouteInfo(listOf()),"1")
    }

    /**
     * Unlike setRoute, keeps the existing helpers and all matching state (lastMapMatchOutput and
     * the leg and step ids) and only swaps their route and geometry. Helpers that were never built
     * stay null.
     */
    fun setRefreshRoute(
        route: String,
    ): Expected<RouteInfo, String> {
        val directionsRoute = DirectionsRoute.fromJson(route)!!
        directionRoute = directionsRoute
        if (directionsRoute != null) {
            val geometry = directionsRoute.geometry ?: ""
            routeGeometry = LineString.fromPolyline(geometry, 6)
                .coordinates()
            edgeCalculator?.routeGeometry = routeGeometry
            edgeCalculator?.directionRoute = directionsRoute
            extractor?.directionRoute = directionsRoute
            routeAlertExtractor?.directionRoute = directionsRoute
            mapMatcher.InitializeMapMatcher(routeGeometry.toTypedArray())
        }
        return Expected(RouteInfo(listOf()), "1")
    }

    /**
     * Matching is deferred to getStatus. If several fixes arrive between status calls, only the
     * newest is used.
     */
    fun updateLocation(location: FixLocation): Boolean {
        fixLocation = location
        return true
    }

    fun updateSensorData(sensorData: SensorData): Boolean {
        return false
    }

    fun updateAnnotations(geometryEncoding: String, legIndex: Int, stepIndex: Int): Boolean {
        return true
    }

    fun getStatus(): NavigationStatus {
        // -1 is passed as the forecast time when none is given.
        return getNavigationStatus(-1)
    }

    fun getStatus(forecastTime: Long): NavigationStatus {
        return getNavigationStatus(forecastTime)
    }

    /**
     * Returns the waypoints after legIndex. For example, legIndex 0 with 3 waypoints gives indices
     * 1 and 2. Any legIndex at or above size − 1 gives an empty list.
     */
    fun getRemainingWaypoints(legIndex: Int, waypoints: List<Waypoint>): List<Waypoint> {
        val remainingWaypoints = mutableListOf<Waypoint>()
        for (i in legIndex + 1 until waypoints.size) {
            remainingWaypoints.add(waypoints[i])
        }
        return remainingWaypoints
    }


    /**
     * Takes the highest-probability match of the current output and the best match of the
     * previously kept output, and keeps whichever is further along: a higher edge id, or the same
     * edge with a higher percentAlong. For example, current edge 4 at 10% against last edge 5 at
     * 30% returns edge 5 at 30% plus the last output. A tie keeps the current one. The returned
     * output becomes the new lastMapMatchOutput. Returns null when the output, its matches or the
     * best match is missing.
     */
    private fun getEdgeIdPercentAlongAndBearing(
        mapMatchOutput: MapMatchOutput?,
        lastMapMatchOutput: MapMatchOutput?
    ): Pair<ComputedMapMatch, MapMatchOutput?>? {
        var localMapMatchOutput: MapMatchOutput? = mapMatchOutput
        var edgeId: Long
        var percentAlong: Double
        var bearing: Double

        if (localMapMatchOutput == null) {
           return null
        } else {
            if (localMapMatchOutput.matches == null)
                return null
            val maxProbaMapMatch = localMapMatchOutput.matches?.maxByOrNull { it.proba }
                ?: return null

            // After setRoute there is no previous output, so the current best match is taken as it
            // is.
            val lastMaxProbaMapMatch = lastMapMatchOutput?.matches?.maxByOrNull { it.proba }

            if(lastMaxProbaMapMatch != null) {

                edgeId = maxProbaMapMatch.edgeId
                percentAlong = maxProbaMapMatch.percentAlong
                bearing = maxProbaMapMatch.bearing
                localMapMatchOutput = mapMatchOutput

                if (edgeId < lastMaxProbaMapMatch.edgeId) {
                    edgeId = lastMaxProbaMapMatch.edgeId
                    percentAlong = lastMaxProbaMapMatch.percentAlong
                    bearing = lastMaxProbaMapMatch.bearing
                    localMapMatchOutput = lastMapMatchOutput
                } else if (edgeId == lastMaxProbaMapMatch.edgeId
                    && percentAlong < lastMaxProbaMapMatch.percentAlong) {
                    percentAlong = lastMaxProbaMapMatch.percentAlong
                    bearing = lastMaxProbaMapMatch.bearing
                    localMapMatchOutput = lastMapMatchOutput
                }
            }else
            {
                edgeId = maxProbaMapMatch.edgeId
                percentAlong = maxProbaMapMatch.percentAlong
                bearing = maxProbaMapMatch.bearing
                localMapMatchOutput = mapMatchOutput
            }
            return Pair(ComputedMapMatch(edgeId,percentAlong,bearing),localMapMatchOutput)
        }
    }

    private var mapMatchOutput: MapMatchOutput? = null
    private var directionRoute: DirectionsRoute? = null
    private var fixLocation:FixLocation? = null
    private fun getNavigationStatus(forecastTime: Long): NavigationStatus {
        try {
            var localRouteState = RouteState.TRACKING
            // With no fix yet, an empty status at 0,0 is returned. navStatusWithLastLocation
            // cannot be used here because it dereferences fixLocation.
            if (fixLocation == null)
                return emptyNavStatus()

            if (directionRoute == null)
                return navStatusWithLastLocation("DirectionRoute is Null", RouteState.INVALID)

            // The first status after setRoute always runs the matcher, even when stationary. A
            // missing accuracy falls back to horizontalAccuracyDefault.
            if (mapMatchOutput == null) {
                if ((fixLocation?.speed ?: 0.0f) > minSpeedToMapMatch) {
                    mapMatchOutput = mapMatcher.GetMapMatchOutput(
                        fixLocation!!.coordinate,
                        fixLocation?.bearing?.toDouble() ?: -1.0,
                        fixLocation?.accuracyHorizontal?.toDouble() ?: horizontalAccuracyDefault
                    )
                } else {
                    mapMatchOutput = mapMatcher.GetMapMatchOutput(
                        fixLocation!!.coordinate,
                        -1.0,
                        fixLocation?.accuracyHorizontal?.toDouble() ?: horizontalAccuracyDefault
                    )
                }
            } else if ((fixLocation?.speed ?: 0.0f) > minSpeedToMapMatch) {
                mapMatchOutput = mapMatcher.GetMapMatchOutput(
                    fixLocation!!.coordinate,
                    fixLocation?.bearing?.toDouble() ?: -1.0,
                    fixLocation?.accuracyHorizontal?.toDouble() ?: horizontalAccuracyDefault
                )
                if (mapMatchOutput == null)
                    return navStatusWithLastLocation("mapMatch is null", RouteState.INVALID)
                val maxProbaMapMatch = mapMatchOutput?.matches?.maxByOrNull { it.proba }
                    ?: return navStatusWithLastLocation("mapMatch is null", RouteState.INVALID)

                if (maxProbaMapMatch.proba <= probaTresholdForOffroad)
                    countMapMatchMayOffroad += 1
                else
                    countMapMatchMayOffroad = 0

                if (countMapMatchMayOffroad >= numberOfLowProbaToBeOffroad)
                {
                    // With the route cleared, later getStatus calls return INVALID until setRoute
                    // is called again.
                    directionRoute = null
                    countMapMatchMayOffroad = 0
                    return navStatusWithLastLocation("Offroute has been detected", RouteState.OFF_ROUTE)
                }
           }

            val computedMapMatch = getEdgeIdPercentAlongAndBearing(mapMatchOutput, lastMapMatchOutput)
                ?: return navStatusWithLastLocation("mapMatch is null", RouteState.INVALID)

            val edgeId = computedMapMatch.first.edgeId
            val percentALong = computedMapMatch.first.percentAlong
            val bearing = computedMapMatch.first.bearing
            lastMapMatchOutput = computedMapMatch.second

            // if we arrive to the last edge behind 2% we consider we arrived
            if (edgeId + 1 == (routeGeometry.size - 1).toLong() && percentALong >= 98)
                return navStatusWithLastLocation(" edgeId $edgeId percentALong $percentALong", RouteState.COMPLETE)

            val edgeCalculator = edgeCalculator

            val mapMatcher = mapMatcher

            val extractor = extractor

            if (edgeCalculator == null || mapMatcher == null || extractor == null) {
                return navStatusWithLastLocation(
                    "edgeCalculator or mapMatcher is null",
                    RouteState.INVALID
                )
            }

            // The snapped position is interpolated between the edge's endpoints. For example, 25
            // percent along becomes a fraction of 0.25.
            var pair = edgeCalculator.getPointsByEdgeId(edgeId.toInt())

            val userLocation =
                Util().getPointOnEdge(pair.first!!, pair.second!!, percentALong.div(100))
                    ?: return navStatusWithLastLocation(
                        "userLocation is null",
                        RouteState.INVALID
                    )

            // The triple holds distance traveled, distance to end and total distance, in that
            // order.
            val distanceCalculated = edgeCalculator.calculateDistances(edgeId.toInt(), percentALong)


            val distanceTraveled = distanceCalculated.first
            val distanceToEnd = distanceCalculated.second
            val totalDistance = distanceCalculated.third

            // Leg and step come from the distance traveled, and -1 in either means no match. The
            // ids are stored only after both are valid.
            val legAndStepId = edgeCalculator.getStepAndLegId(distanceTraveled)
            val legId = legAndStepId.first
            val stepId = legAndStepId.second

            if (legId == -1 || stepId == -1)
                return navStatusWithLastLocation(
                    " invalid legId or stepId $legId $stepId edgeId $edgeId distanceTraveled $distanceTraveled totalDistance $totalDistance",
                    RouteState.INVALID
                )

            lastMapMatchLegId = legId
            lastMapMatchStepId = stepId

            val routeLeg = directionRoute?.legs?.get(legId)
                ?: return navStatusWithLastLocation(
                    "leg is null",
                    RouteState.INVALID
                )

            val step =
                routeLeg.steps?.get(stepId) ?: return navStatusWithLastLocation(
                    "step is null",
                    RouteState.INVALID
                )

            // Copies the raw fix but replaces its position with the snapped point and its bearing
            // with the matched edge's bearing.
            var localFixLocation = FixLocation(
                userLocation,
                fixLocation!!.monotonicTimestampNanoseconds,
                fixLocation!!.time,
                fixLocation!!.speed,
                bearing.toFloat(),
                fixLocation!!.altitude,
                fixLocation!!.accuracyHorizontal,
                fixLocation!!.provider,
                fixLocation!!.bearingAccuracy,
                fixLocation!!.speedAccuracy,
                fixLocation!!.verticalAccuracy
            )

            val remainingDuration = edgeCalculator.getRouteRemainingDuration(
                edgeId.toInt(),
                percentALong
            )

            // The fraction is traveled over total. For example, 250 of 1000 gives 0.25, and a
            // total of 0 gives a non-finite Double.
            val stepProgress =
                ActiveGuidanceProgress(
                    distanceTraveled,
                    distanceTraveled / totalDistance,
                    distanceToEnd,
                    remainingDuration.toLong()
                )

            val guidanceProgress =
                edgeCalculator.createActiveGuidanceInfo(
                    stepProgress,
                    step,
                    routeLeg,
                    edgeId.toInt(),
                    percentALong
                )

            // All three instruction kinds use the step's remaining distance from guidanceProgress,
            // not the raw distance to the end of the route.
            val voiceInstruction =
                extractor.extractVoiceInstruction(
                    step,
                    guidanceProgress.stepProgress.remainingDistance,
                    legId,
                    stepId
                )
            val bannerInstruction =
                extractor.extractBannerInstruction(
                    step,
                    guidanceProgress.stepProgress.remainingDistance
                )
            val cameraInstruction =
                extractor.extractCameraInstruction(
                    step,
                    guidanceProgress.stepProgress.remainingDistance
                )

            val speedLimit = extractor.extractSpeedLimitByEdgeId(edgeId.toInt(), step)

            // Without an alert extractor the status carries an empty alert list.
            val alerts = routeAlertExtractor?.extractUpcomingRouteAlerts(step, distanceTraveled) ?: mutableListOf<UpcomingRouteAlert>()

            if(localRouteState == RouteState.OFF_ROUTE)
                localFixLocation = fixLocation!!


            // This is the latest matcher output, which may differ from the furthest-along output
            // kept in lastMapMatchOutput.
            return NavigationStatus(
                mapMatchOutput ?: throw Error("output is nil"),
                localRouteState,
                localFixLocation,
                legId,
                stepId,
                voiceInstruction,
                bannerInstruction,
                cameraInstruction,
                guidanceProgress,
                speedLimit,
                alerts
            )
        } catch (e: Error) {
            // Only Error subclasses are caught here, such as the one thrown when the output is
            // missing. Exception subclasses propagate to the caller.
            return navStatusWithLastLocation(e.message ?: "", RouteState.INVALID)
        }
    }


    fun pushHistory(historyEventJson: String, properties: String) {
    }

    fun toggleHistory(enabled: Boolean) {
    }

    fun getHistory(): String {
        return history
    }

    fun setObserver(observer: NavigatorObserver?) {
    }

    fun setLocationObserver(observer: LocationObserver?) {
    }

    fun setElectronicHorizonObserver(observer: ElectronicHorizonObserver?) {
    }

    fun resetRideSession() {
    }

    fun cacheLastRoute() {
    }

    fun changeRouteLeg(legIndex: Int, annotations: Int): Boolean {
        return true
    }

    fun getRoute(geometryEncoding: String): RouterResult {
        return RouterResult("not implemented", false)
    }

    fun getBannerInstruction(legIndex: Int): BannerInstruction? {
        return null
    }

    fun getVoiceInstruction(legIndex: Int): VoiceInstruction? {
        return null
    }

    fun prefetchBoundingBox(point: Point, point2: Point) {
    }

    fun removeTiles(id: String, point: Point, point2: Point): Long {
        return -1
    }

    fun unpackTiles(id: String, file: String): Long {
        return -1
    }

    fun getKalmanFixLocation(): FixLocation? {
        return null
    }

    fun addRoadObject(id: String, location: Location) {
    }

    fun removeRoadObject(id: String) {
    }

    fun getRouteBufferGeoJson(fidelity: Float, stepId: Short): String? {
        return null
    }

    /**
     * Accuracy passed to the matcher when the fix has none.
     */
    private val horizontalAccuracyDefault = 500.0


    /**
     * Used only before any fix has arrived. It reports INVALID at 0,0, with 2.0 in every progress
     * field.
     */
    private fun emptyNavStatus(): NavigationStatus {
        val locationPoint = Point.fromLngLat(0.0, 0.0)
        val emptyLocation = FixLocation(
            locationPoint,
            0,
            Date(System.currentTimeMillis()),
            0.0f,
            0.0f,
            0.0f,
            0.0f,
            "navigator",
            0.0f,
            0.0f,
            0.0f
        )

        val emptyProgress = ActiveGuidanceProgress(2.0, 2.0, 2.0, 2)

        val emptyActiveGuidanceInfo =
            ActiveGuidanceInfo(emptyProgress, emptyProgress, emptyProgress)

        return NavigationStatus(
            MapMatchOutput(emptyArray(), false),
            RouteState.INVALID,
            emptyLocation,
            0,
            0,
            null,
            null,
            null,
            emptyActiveGuidanceInfo,
            null,
            mutableListOf(),
        )
    }

    /**
     * Requires fixLocation to be non-null, and every caller runs after that check. The status
     * carries the raw fix, the last resolved leg and step, and the 2.0 placeholder progress
     * values.
     */
    private fun navStatusWithLastLocation(
        errorMessage: String,
        state: RouteState
    ): NavigationStatus {
        val guidanceInfo =
            ActiveGuidanceInfo(
                ActiveGuidanceProgress(2.0, 2.0, 2.0, 2),
                ActiveGuidanceProgress(2.0, 2.0, 2.0, 2),
                ActiveGuidanceProgress(2.0, 2.0, 2.0, 2))

        return NavigationStatus(
            MapMatchOutput(emptyArray(), false),
            state,
            fixLocation!!,
            lastMapMatchLegId, // last legId
            lastMapMatchStepId, // last step
            null,
            null,
            null,
            guidanceInfo,
            null,
            mutableListOf(),
        )
    }

    fun getRouteGeometry(): List<Point> {
        return routeGeometry
    }


    /**
     * Replaces the points used by the arrival check and returned by getRouteGeometry. The matcher
     * and EdgeCalculator keep what setRoute gave them.
     */
    fun setRouteGeometry(routeGeometry: List<Point>) {
        this.routeGeometry = routeGeometry
    }

    fun getRouteBoundingBox(): List<Point> {
        return listOf<Point>()
    }

    /**
     * The new matcher is used at once for matching. It is initialized only by the next setRoute or
     * setRefreshRoute, and EdgeCalculator keeps the matcher it received in setRoute.
     */
    fun setMapMatcher(mapMatcher: MapMatcherInterface) {
        this.mapMatcher = mapMatcher
    }

}
