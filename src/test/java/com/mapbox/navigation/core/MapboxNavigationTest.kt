package com.mapbox.navigation.core

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import com.brasano.api.direction.DirectionRequestCallback
import com.brasano.api.direction.Directions
import com.brasano.api.direction.models.DirectionsErrorException
import com.brasano.api.direction.models.DirectionsRoute
import com.brasano.api.direction.models.DirectionsWaypoint
import com.brasano.api.direction.models.RouteOptions
import com.google.gson.JsonParser
import com.mapbox.navigation.base.internal.extensions.MapboxRouteOptionsUtils
import com.mapbox.navigation.base.internal.extensions.applyDefaultParams
import com.mapbox.navigation.base.options.NavigationOptions
import com.mapbox.navigation.base.trip.model.RouteLegProgress
import com.mapbox.navigation.base.trip.model.RouteProgress
import com.mapbox.navigation.core.arrival.ArrivalObserver
import com.mapbox.navigation.core.reroute.RerouteController
import com.mapbox.navigation.core.reroute.RerouteState
import com.mapbox.navigation.core.trip.session.RouteProgressObserver
import com.mapbox.navigation.ui.NavigationView
import com.mapbox.navigation.ui.NavigationViewOptions
import com.mapbox.navigation.ui.OnNavigationReadyCallback
import com.mapbox.navigation.ui.R
import com.mapbox.navigation.ui.alert.RouteAlertView
import com.mapbox.navigator.RouteState
import flutterstub.DirectionsServer
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.android.camera.CameraPosition
import org.maplibre.android.geometry.LatLng
import org.maplibre.geojson.LineString
import org.maplibre.geojson.Point
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Guidance as the navigation view runs it: a route from the directions service, the device's
 * positions matched to it by the navigator (native-lib's map matcher), the progress, the arrival,
 * and a new route when the positions leave it.
 */
@RunWith(RobolectricTestRunner::class)
class MapboxNavigationTest {

    private lateinit var directions: DirectionsServer
    private val context: Context get() = RuntimeEnvironment.getApplication()
    private val locationManager get() = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager

    @Before
    fun setUp() {
        directions = DirectionsServer().start(0) as DirectionsServer
        MapboxRouteOptionsUtils.baseUrl = directions.baseUrl()
        shadowOf(locationManager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
    }

    @After
    fun tearDown() {
        directions.stop()
    }

    @Test
    fun guidesAlongTheRouteToTheArrival() {
        // Paris to Bourges through Orléans
        val route = route(Point.fromLngLat(2.3522, 48.8566), Point.fromLngLat(1.9093, 47.9029), Point.fromLngLat(2.3988, 47.081))
        val navigation = MapboxNavigation(NavigationOptions.Builder(context).build())
        val progress = mutableListOf<RouteProgress>()
        val arrivals = mutableListOf<RouteProgress>()
        navigation.registerRouteProgressObserver(object : RouteProgressObserver {
            override fun onRouteProgressChanged(routeProgress: RouteProgress) {
                progress.add(routeProgress)
            }
        })
        navigation.registerArrivalObserver(object : ArrivalObserver {
            override fun onNextRouteLegStart(routeLegProgress: RouteLegProgress) {}
            override fun onFinalDestinationArrival(routeProgress: RouteProgress) {
                arrivals.add(routeProgress)
            }
        })
        navigation.setRoute(route)
        navigation.startTripSession()

        val line = LineString.fromPolyline(route.geometry!!, 6).coordinates()
        // halfway along each edge, then the end
        for (i in 0 until line.size - 1) drive(midpoint(line[i], line[i + 1]), bearing(line[i], line[i + 1]))
        drive(line.last(), bearing(line[line.size - 2], line.last()))

        assertEquals(1, arrivals.size)
        assertEquals(RouteState.COMPLETE, progress.last().currentState)
        val tracking = progress.filter { it.currentState == RouteState.TRACKING }
        assertEquals(line.size - 1, tracking.size)
        // the distance left falls at each position, and the matched position lies on the route
        assertTrue(tracking.zipWithNext().all { (a, b) -> b.distanceRemaining < a.distanceRemaining })
        assertTrue(tracking.first().distanceRemaining < route.distance)
        assertEquals(midpoint(line[0], line[1]).latitude(), tracking.first().location.latitude(), 0.001)
        assertTrue(tracking.first().bannerInstruction!!.primary.text.isNotEmpty())
        // the last stretch of each leg announces the arrival there by name; "You have arrived" is the arrival's only
        val banners = tracking.map { it.currentLegProgress!!.legIndex to it.bannerInstruction!!.primary.text }
        assertEquals(listOf(0 to "Arrive at Orléans", 1 to "Arrive at Bourges"), banners.groupBy { it.first }.map { it.value.last() })
        assertTrue(banners.none { it.second.startsWith("You have arrived") })
    }

    @Test
    fun leavingTheRouteFetchesANewOneFromThePosition() {
        val route = route(Point.fromLngLat(2.3522, 48.8566), Point.fromLngLat(1.9093, 47.9029))
        val navigation = MapboxNavigation(NavigationOptions.Builder(context).build())
        val states = mutableListOf<RerouteState>()
        navigation.rerouteController.registerRerouteStateObserver(object : RerouteController.RerouteStateObserver {
            override fun onRerouteStateChanged(rerouteState: RerouteState) {
                states.add(rerouteState)
            }
        })
        navigation.setRoute(route)
        navigation.startTripSession()
        drive(Point.fromLngLat(2.3522, 48.8566), 196f)
        // five fixes 3 km east of the route, going east
        for (i in 1..5) drive(Point.fromLngLat(2.3522 + 0.04 + i * 0.001, 48.8566), 90f)

        awaitTrue { states.lastOrNull() == RerouteState.Idle }
        assertEquals(listOf(RerouteState.FetchingRoute, RerouteState.RouteFetched, RerouteState.Idle), states)
        val request = directions.received().last()
        assertTrue(request.path.endsWith("2.3972,48.8566;1.9093,47.9029"))
        assertTrue(navigation.getRoute() !== route)
    }

    @Test
    fun theGuidanceScreenShowsTheAccidentOnTheRoute() {
        // the service's route with an accident along all of it
        val json = JsonParser.parseString(route(Point.fromLngLat(2.3522, 48.8566), Point.fromLngLat(1.9093, 47.9029)).toJson()).asJsonObject
        val steps = json.getAsJsonArray("legs")[0].asJsonObject.getAsJsonArray("steps")
        steps.forEach { it.asJsonObject.add("mention_indices", JsonParser.parseString("[0]")) }
        json.add("mentions", JsonParser.parseString(
            "[{\"type\":\"traffic_event\",\"odometer_distance\":0,\"length\":${json["distance"].asDouble},\"code\":1," +
                "\"category\":1,\"id\":\"1\",\"group\":102,\"color\":\"red\",\"message\":\"Accident\"," +
                "\"geometry\":\"${json["geometry"].asString}\",\"published_at\":\"2026-01-01T00:00:00Z\"}]"
        ))
        val route = DirectionsRoute.fromJson(json.toString())
        val view = guidanceScreenOn(route)
        val card = view.findViewById<RouteAlertView>(R.id.routeAlertView)
        assertEquals(View.GONE, card.visibility)

        val line = LineString.fromPolyline(route.geometry!!, 6).coordinates()
        drive(midpoint(line[0], line[1]), bearing(line[0], line[1]))

        assertEquals(View.VISIBLE, card.visibility)
        assertEquals(context.getString(R.string.route_alert_for), card.tvRouteAlertMsg.text.toString())
        assertTrue(card.tvRouteAlertDistance.text.isNotEmpty())
        view.onDestroy()
    }

    @Test
    fun aRouteWithoutOverviewGeometryStartsTheGuidanceWithNoLine() {
        // the service's route as it answers a request for no overview geometry
        val json = JsonParser.parseString(route(Point.fromLngLat(2.3522, 48.8566), Point.fromLngLat(1.9093, 47.9029)).toJson()).asJsonObject
        json.remove("geometry")
        val view = guidanceScreenOn(DirectionsRoute.fromJson(json.toString()))
        assertTrue(view.retrieveNavigationMapboxMap()!!.routeLine.isEmpty())
        view.onDestroy()
    }

    /** The guidance screen, in Paris, started on this route to Orléans. */
    private fun guidanceScreenOn(route: DirectionsRoute): NavigationView {
        val view = NavigationView(context)
        view.initialize(
            object : OnNavigationReadyCallback {
                override fun onNavigationReady(isRunning: Boolean) {}
            },
            CameraPosition.Builder().target(LatLng(48.8566, 2.3522)).zoom(15.0).build(),
            NavigationViewOptions.builder(context).build()
        )
        view.startNavigation(route, DirectionsWaypoint("Orléans", arrayOf<Double?>(1.9093, 47.9029)))
        return view
    }

    private fun route(vararg points: Point): DirectionsRoute {
        val options = RouteOptions(coordinates = points.toList(), apiKey = "key").applyDefaultParams()
        var result: DirectionsRoute? = null
        Directions.builder().routeOptions(options).build().calculate(options, object : DirectionRequestCallback {
            override fun onRouteReady(routes: List<DirectionsRoute>, waypoints: List<DirectionsWaypoint>) {
                result = routes[0]
            }

            override fun onRouteRequestCanceled() {}

            override fun onRouteRequestFailure(directionErrorException: DirectionsErrorException) {
                throw directionErrorException
            }
        })
        awaitTrue { result != null }
        return result!!
    }

    private fun drive(point: Point, bearing: Float) {
        // a fix a second (the updates asked for are at most one a second)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = point.latitude()
            longitude = point.longitude()
            this.bearing = bearing
            speed = 20f
            accuracy = 5f
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        })
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun midpoint(a: Point, b: Point) =
        Point.fromLngLat((a.longitude() + b.longitude()) / 2, (a.latitude() + b.latitude()) / 2)

    private fun bearing(a: Point, b: Point): Float {
        val y = Math.sin(Math.toRadians(b.longitude() - a.longitude())) * Math.cos(Math.toRadians(b.latitude()))
        val x = Math.cos(Math.toRadians(a.latitude())) * Math.sin(Math.toRadians(b.latitude())) -
            Math.sin(Math.toRadians(a.latitude())) * Math.cos(Math.toRadians(b.latitude())) * Math.cos(Math.toRadians(b.longitude() - a.longitude()))
        return ((Math.toDegrees(Math.atan2(y, x)) + 360) % 360).toFloat()
    }

    private fun awaitTrue(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
