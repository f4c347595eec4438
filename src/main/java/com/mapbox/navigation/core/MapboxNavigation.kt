package com.mapbox.navigation.core

import android.annotation.SuppressLint
import android.content.Context
import android.location.Location
import android.location.LocationListener
import android.location.LocationManager
import android.os.Build
import android.os.Looper
import android.os.SystemClock
import com.brasano.api.direction.DirectionRequestCallback
import com.brasano.api.direction.Directions
import com.brasano.api.direction.models.DirectionsErrorException
import com.brasano.api.direction.models.DirectionsRoute
import com.brasano.api.direction.models.DirectionsWaypoint
import com.mapbox.navigation.base.options.NavigationOptions
import com.mapbox.navigation.base.trip.model.RouteLegProgress
import com.mapbox.navigation.base.trip.model.RouteProgress
import com.mapbox.navigation.base.trip.model.RouteStepProgress
import com.mapbox.navigation.base.trip.model.alert.MFDangerAlertInfo
import com.mapbox.navigation.base.trip.model.alert.MFRouteAlert
import com.mapbox.navigation.base.trip.model.alert.MFTrafficEventRouteAlertInfo
import com.mapbox.navigation.base.trip.model.alert.MFTurnAlertInfo
import com.mapbox.navigation.base.trip.model.alert.UpcomingRouteAlert
import com.mapbox.navigation.base.utils.ApiKeyUtils
import com.mapbox.navigation.core.arrival.ArrivalObserver
import com.mapbox.navigation.core.reroute.RerouteController
import com.mapbox.navigation.core.reroute.RerouteState
import com.mapbox.navigation.core.trip.session.RouteProgressObserver
import com.mapbox.navigator.ActiveGuidanceGeometryEncoding
import com.mapbox.navigator.ActiveGuidanceMode
import com.mapbox.navigator.ActiveGuidanceOptions
import com.mapbox.navigator.DangerRouteAlertInfo
import com.mapbox.navigator.FixLocation
import com.mapbox.navigator.NavigationStatus
import com.mapbox.navigator.Navigator
import com.mapbox.navigator.RouteState
import com.mapbox.navigator.TrafficRouteAlertInfo
import com.mapbox.navigator.TurnRouteAlertInfo
import java.util.Date
import java.util.UUID
import org.maplibre.geojson.Point

/**
 * Guides along one route: takes the device's positions (its trip session), has the [Navigator]
 * match each one to the route, and tells its observers the progress, the arrival at each waypoint
 * and at the destination. Leaving the route makes its [rerouteController] ask the directions
 * service for a new route from where the device is.
 */
class MapboxNavigation(val navigationOptions: NavigationOptions) {

    private val context: Context = navigationOptions.applicationContext
    private val navigator = Navigator()
    private val routeProgressObservers = mutableSetOf<RouteProgressObserver>()
    private val arrivalObservers = mutableSetOf<ArrivalObserver>()
    private var route: DirectionsRoute? = null
    private var legIndex = 0
    private var arrived = false
    private var lastLocation: Location? = null
    private var tripSessionStarted = false
    private val journeyId = UUID.randomUUID().toString()

    val rerouteController: RerouteController = Reroute()

    private val locationListener = LocationListener { location -> onLocation(location) }

    fun getUniqueJourneyIdForAnalytics(): String = journeyId

    fun getRoute(): DirectionsRoute? = route

    /**
     * Guidance follows this route from its start.
     */
    fun setRoute(route: DirectionsRoute) {
        this.route = route
        legIndex = 0
        arrived = false
        // the navigator reads the route as the service wrote it
        navigator.setRoute(
            route.copy(routeOptions = null).toJson(), 0, 0,
            ActiveGuidanceOptions(ActiveGuidanceMode.KDRIVING, ActiveGuidanceGeometryEncoding.KPOLYLINE6, listOf<Any>())
        )
    }

    @SuppressLint("MissingPermission")
    fun startTripSession() {
        if (tripSessionStarted) return
        tripSessionStarted = true
        val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000L, 0f, locationListener, Looper.getMainLooper())
    }

    fun stopTripSession() {
        if (!tripSessionStarted) return
        tripSessionStarted = false
        (context.getSystemService(Context.LOCATION_SERVICE) as LocationManager).removeUpdates(locationListener)
    }

    fun isTripSessionStarted(): Boolean = tripSessionStarted

    fun registerRouteProgressObserver(observer: RouteProgressObserver) {
        routeProgressObservers.add(observer)
    }

    fun unregisterRouteProgressObserver(observer: RouteProgressObserver) {
        routeProgressObservers.remove(observer)
    }

    fun registerArrivalObserver(observer: ArrivalObserver) {
        arrivalObservers.add(observer)
    }

    fun unregisterArrivalObserver(observer: ArrivalObserver) {
        arrivalObservers.remove(observer)
    }

    fun onDestroy() {
        stopTripSession()
        routeProgressObservers.clear()
        arrivalObservers.clear()
    }

    private fun onLocation(location: Location) {
        lastLocation = location
        val currentRoute = route ?: return
        if (arrived) return
        navigator.updateLocation(location.toFixLocation())
        val status = navigator.getStatus()
        when (status.routeState) {
            RouteState.OFF_ROUTE -> {
                rerouteController.reroute()
                return
            }
            RouteState.INVALID -> return
            else -> Unit
        }
        val progress = status.toRouteProgress(currentRoute)
        routeProgressObservers.toList().forEach { it.onRouteProgressChanged(progress) }
        if (status.routeState == RouteState.COMPLETE) {
            arrived = true
            arrivalObservers.toList().forEach { it.onFinalDestinationArrival(progress) }
        } else if (status.legIndex > legIndex) {
            legIndex = status.legIndex
            progress.currentLegProgress?.let { leg -> arrivalObservers.toList().forEach { it.onNextRouteLegStart(leg) } }
        }
    }

    private fun NavigationStatus.toRouteProgress(route: DirectionsRoute): RouteProgress {
        val routeInfo = activeGuidanceInfo.routeProgress
        val leg = route.legs.getOrNull(legIndex)
        val step = leg?.steps?.getOrNull(stepIndex)
        val stepProgress = step?.let {
            val p = activeGuidanceInfo.stepProgress
            RouteStepProgress(stepIndex, it, p.distanceTraveled, p.remainingDistance, p.remainingDuration / 1000.0)
        }
        val legProgress = leg?.let {
            val p = activeGuidanceInfo.legProgress
            RouteLegProgress(legIndex, it, p.distanceTraveled, p.remainingDistance, p.remainingDuration / 1000.0, stepProgress)
        }
        val complete = routeState == RouteState.COMPLETE
        return RouteProgress(
            route,
            routeState,
            location.coordinate,
            if (complete) route.distance else routeInfo.distanceTraveled,
            if (complete) 0.0 else routeInfo.remainingDistance,
            if (complete) 0.0 else routeInfo.remainingDuration / 1000.0,
            if (complete) 1.0 else routeInfo.fractionTraveled,
            legProgress,
            voiceInstruction,
            bannerInstruction,
            upcomingRouteAlerts.map { it.toUpcomingRouteAlert() },
        )
    }

    /**
     * The navigator's alert as the UI reads it; a traffic event's type is its code, 41 (accidents)
     * to 53 (events), in the order of the navigator's alert types.
     */
    private fun com.mapbox.navigator.UpcomingRouteAlert.toUpcomingRouteAlert(): UpcomingRouteAlert {
        val info = when (val i = alert.routeAlertInfo) {
            is TrafficRouteAlertInfo -> MFTrafficEventRouteAlertInfo(i.message, 41 + i.type.ordinal, i.group)
            is DangerRouteAlertInfo -> MFDangerAlertInfo(i.message)
            is TurnRouteAlertInfo -> MFTurnAlertInfo(i.message, i.direction)
            else -> null
        }
        return UpcomingRouteAlert(MFRouteAlert(alert.distance, alert.length ?: 0.0, info), distanceToStart)
    }

    private fun Location.toFixLocation(): FixLocation {
        return FixLocation(
            Point.fromLngLat(longitude, latitude),
            if (elapsedRealtimeNanos != 0L) elapsedRealtimeNanos else SystemClock.elapsedRealtimeNanos(),
            Date(time),
            if (hasSpeed()) speed else null,
            if (hasBearing()) bearing else null,
            if (hasAltitude()) altitude.toFloat() else null,
            if (hasAccuracy()) accuracy else null,
            provider,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && hasBearingAccuracy()) bearingAccuracyDegrees else null,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && hasSpeedAccuracy()) speedAccuracyMetersPerSecond else null,
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && hasVerticalAccuracy()) verticalAccuracyMeters else null,
        )
    }

    /**
     * Asks the route's options again from the last position to the waypoints not reached yet.
     */
    private inner class Reroute : RerouteController {
        private val observers = mutableSetOf<RerouteController.RerouteStateObserver>()

        override var state: RerouteState = RerouteState.Idle
            private set(value) {
                field = value
                observers.toList().forEach { it.onRerouteStateChanged(value) }
            }

        override fun reroute() {
            val current = route ?: return
            val position = lastLocation ?: return
            val options = current.routeOptions ?: return
            if (state == RerouteState.FetchingRoute) return
            state = RerouteState.FetchingRoute
            val remaining = options.coordinates.drop(legIndex + 1)
            val rerouteOptions = options.copy(
                coordinates = listOf(Point.fromLngLat(position.longitude, position.latitude)) + remaining,
                routeIdentifier = null,
            )
            val directions = Directions.builder()
                .routeOptions(rerouteOptions)
                .apiKey(options.apiKey ?: ApiKeyUtils.getApiKey(context))
                .build()
            directions.calculate(rerouteOptions, object : DirectionRequestCallback {
                override fun onRouteReady(routes: List<DirectionsRoute>, waypoints: List<DirectionsWaypoint>) {
                    setRoute(routes[0])
                    state = RerouteState.RouteFetched
                    state = RerouteState.Idle
                }

                override fun onRouteRequestCanceled() {
                    state = RerouteState.Idle
                }

                override fun onRouteRequestFailure(directionErrorException: DirectionsErrorException) {
                    state = RerouteState.Failed(directionErrorException.message ?: directionErrorException.code.toString())
                }
            })
        }

        override fun registerRerouteStateObserver(rerouteStateObserver: RerouteController.RerouteStateObserver): Boolean {
            return observers.add(rerouteStateObserver)
        }

        override fun unregisterRerouteStateObserver(rerouteStateObserver: RerouteController.RerouteStateObserver): Boolean {
            return observers.remove(rerouteStateObserver)
        }
    }
}
