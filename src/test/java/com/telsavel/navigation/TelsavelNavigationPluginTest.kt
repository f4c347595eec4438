package com.telsavel.navigation

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import java.time.Duration
import androidx.startup.InitializationProvider
import com.brasano.analytics.Analytics
import com.brasano.api.direction.models.DirectionsResponse
import com.huawei.hms.api.HuaweiApiAvailability
import com.mapbox.navigation.base.internal.extensions.MapboxRouteOptionsUtils
import com.telsavel.navigation.RouteUtils.FindRoute
import com.telsavel.navigation.RouteUtils.ItineraryOptionsWithSteps
import flutterstub.DirectionsServer
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.plugin.common.BasicMessageChannel
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.geojson.LineString
import org.maplibre.geojson.Point
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import unnamed.FuelConsumption
import unnamed.Motorization
import unnamed.NavigationApi
import unnamed.VMLatLng

/**
 * The plug-in's jobs as the Flutter host calls them: the host activity attaches the plug-in to the
 * engine and the test plays the Dart side, sending the Pigeon messages and reading the replies.
 */
@RunWith(RobolectricTestRunner::class)
class TelsavelNavigationPluginTest {

    private lateinit var directions: DirectionsServer
    private lateinit var host: ActivityController<FlutterFragmentActivity>
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // the app's start creates the manifest's providers: WorkManager's initializer among them
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.telsavel.android.viamichelinmobile.androidx-startup")
        directions = DirectionsServer().start(0) as DirectionsServer
        FindRoute.MF_BASE_URL = directions.baseUrl()
        MapboxRouteOptionsUtils.baseUrl = directions.baseUrl()
        // an HMS device: the plug-in reads the last location through HMS
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = HuaweiApiAvailability.SERVICES_PACKAGE })
        host = Robolectric.buildActivity(FlutterFragmentActivity::class.java).setup()
        host.get().flutterEngine.plugins.add(TelsavelNavigationPlugin())
    }

    @After
    fun tearDown() {
        directions.stop()
    }

    @Test
    fun getVersionAnswersTheSdkVersion() {
        assertEquals(listOf("8.0.1"), send("getVersion", null))
    }

    @Test
    fun calculateItineraryGuidesToTheArrivalAndAnswersNavigationFinished() {
        lastLocation(48.8566, 2.3522) // Paris
        val pending = sendAsync("calculateItineraryAndLaunchNavigation", arguments(VMLatLng(47.9029, 1.9093), "Orléans"))
        val navigation = startedNavigation()
        assertEquals("Orléans", navigation.get().intent.getParcelableExtra<ItineraryOptionsWithSteps>("ItineraryOptionsWithSteps")!!.endLocation!!.formattedAddress)

        // guidance follows the route as the positions come in, and ends at the arrival
        val route = awaitRoute(navigation)
        for (point in route) drive(point, route)
        awaitTrue { navigation.get().isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(navigation.get()).resultCode)
        returnResult(navigation)
        assertEquals(listOf(unnamed.FinishReason.NAVIGATIONFINISHED.raw), pending.await())
    }

    @Test
    fun launchNavigationFromARouteIdentifierEndsCanceledByUserOnBack() {
        lastLocation(48.8566, 2.3522)
        val routeId = routeIdentifier("2.3522,48.8566;3.0573,50.6292") // Paris to Lille
        val pending = sendAsync("launchNavigation", arguments(VMLatLng(50.6292, 3.0573), "Lille", routeId))
        val navigation = startedNavigation()
        assertEquals(routeId, navigation.get().intent.getStringExtra("selectedRouteIdentifier"))
        // the activity asks the identified route again: the one to Lille
        val route = awaitRoute(navigation)
        assertTrue(route.last().latitude() > 50.6)
        assertTrue(directions.received().last().params["route_identifier"] == routeId)

        navigation.get().onBackPressed()
        returnResult(navigation)
        assertEquals(listOf(unnamed.FinishReason.CANCELEDBYUSER.raw), pending.await())
    }

    @Test
    fun calculateItineraryForAnElectricCarAsksTheRouteServerForAnElectricRoute() {
        lastLocation(48.8566, 2.3522)
        sendAsync("calculateItineraryAndLaunchNavigation", arguments(VMLatLng(47.9029, 1.9093), "Orléans", motorization = Motorization.ELECTRIC))
        awaitTrue { directions.received().isNotEmpty() }
        assertEquals("electric", directions.received().first().params["motorization"])
    }

    @Test
    fun launchNavigationForAnElectricCarAsksTheRouteServerForAnElectricRoute() {
        lastLocation(48.8566, 2.3522)
        val routeId = routeIdentifier("2.3522,48.8566;3.0573,50.6292")
        sendAsync("launchNavigation", arguments(VMLatLng(50.6292, 3.0573), "Lille", routeId, Motorization.ELECTRIC))
        awaitRoute(startedNavigation())
        assertEquals("electric", directions.received().last().params["motorization"])
    }

    @Test
    fun noLocationOrNoRouteAnswersTheErrorCodes() {
        // no last location: location_not_found
        val noLocation = send("calculateItineraryAndLaunchNavigation", arguments(VMLatLng(47.9029, 1.9093), "Orléans"))
        assertEquals("location_not_found", noLocation!![0])

        // an arrival far from every road: route_not_found, and the service's error is logged for analytics
        lastLocation(48.8566, 2.3522)
        val noRoute = send("calculateItineraryAndLaunchNavigation", arguments(VMLatLng(43.2965, 5.3698), "Marseille"))
        assertEquals("route_not_found", noRoute!![0])
        assertTrue((noRoute[1] as String).isNotEmpty())
        awaitTrue { Analytics.eventDao.getRowCount() > 0 }
        val event = Analytics.eventDao.getAllEvents(10, 0).last().event
        assertEquals("calculate_error", event["event_name"])
        assertEquals("Direction_SDK", event["sdk_source"])
        assertEquals("NoSegment", (event["event_arguments"] as Map<*, *>)["code"])
    }

    @Test
    fun withNeitherGoogleNorHuaweiServicesAnswersLocationNotFound() {
        shadowOf(context.packageManager).deletePackage(HuaweiApiAvailability.SERVICES_PACKAGE)
        val noServices = send("calculateItineraryAndLaunchNavigation", arguments(VMLatLng(47.9029, 1.9093), "Orléans"))
        assertEquals("location_not_found", noServices!![0])
    }

    // --- the Dart side ---

    private fun arguments(arrival: VMLatLng, name: String, routeIdentifier: String? = null, motorization: Motorization = Motorization.FUEL): List<Any?> {
        val args = mutableListOf<Any?>(
            arrival, null, name,
            0, 1, 2, FuelConsumption(7.0, 5.5, 6.5), // car, compact, diesel
            0, 0, 0, 1, false, null, motorization.raw, // metres, euros, litres, closings, no caravan, no avoidance, fuel unless given
            1.8, "fr_FR"
        )
        if (routeIdentifier != null) args.add(routeIdentifier)
        args.add("C'est parti")
        return args
    }

    private class Pending {
        @Volatile var reply: List<Any?>? = null
        @Volatile var replied = false

        fun await(): List<Any?>? {
            awaitTrue { replied }
            return reply
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun sendAsync(method: String, message: Any?): Pending {
        val pending = Pending()
        BasicMessageChannel(
            host.get().flutterEngine.dartSide,
            "dev.flutter.pigeon.pigeon_navigation_package.NavigationApi.$method",
            NavigationApi.codec
        ).send(message) {
            pending.reply = it as List<Any?>?
            pending.replied = true
        }
        return pending
    }

    private fun send(method: String, message: Any?): List<Any?>? = sendAsync(method, message).await()

    // --- the device and the host ---

    private fun lastLocation(latitude: Double, longitude: Double) {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(manager).simulateLocation(location(latitude, longitude, 0f, 0f))
    }

    private fun location(latitude: Double, longitude: Double, bearing: Float, speed: Float) =
        Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            this.longitude = longitude
            this.bearing = bearing
            this.speed = speed
            accuracy = 5f
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }

    private fun drive(point: Point, route: List<Point>) {
        val i = route.indexOf(point)
        val next = route.getOrNull(i + 1)
        val previous = route.getOrNull(i - 1)
        val bearing = if (next != null) bearing(point, next) else bearing(previous!!, point)
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        // a fix a second (the updates asked for are at most one a second)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        shadowOf(manager).simulateLocation(location(point.latitude(), point.longitude(), bearing, 20f))
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun bearing(a: Point, b: Point): Float {
        val y = Math.sin(Math.toRadians(b.longitude() - a.longitude())) * Math.cos(Math.toRadians(b.latitude()))
        val x = Math.cos(Math.toRadians(a.latitude())) * Math.sin(Math.toRadians(b.latitude())) -
            Math.sin(Math.toRadians(a.latitude())) * Math.cos(Math.toRadians(b.latitude())) * Math.cos(Math.toRadians(b.longitude() - a.longitude()))
        return ((Math.toDegrees(Math.atan2(y, x)) + 360) % 360).toFloat()
    }

    private fun startedNavigation(): ActivityController<NavigationActivity> {
        var started: Intent? = null
        awaitTrue {
            started = shadowOf(host.get()).peekNextStartedActivityForResult()?.intent
            started != null
        }
        assertEquals(NavigationActivity::class.java.name, started!!.component!!.className)
        return Robolectric.buildActivity(NavigationActivity::class.java, started).setup()
    }

    /** The route line that the guidance screen draws once its route has come. */
    private fun awaitRoute(navigation: ActivityController<NavigationActivity>): List<Point> {
        val view = navigation.get().findViewById<com.mapbox.navigation.ui.NavigationView>(R.id.navigationView)
        awaitTrue { view.isRunning() }
        return view.retrieveNavigationMapboxMap()!!.routeLine
    }

    private fun returnResult(navigation: ActivityController<NavigationActivity>) {
        val started = shadowOf(host.get()).nextStartedActivityForResult
        shadowOf(host.get()).receiveResult(started.intent, shadowOf(navigation.get()).resultCode, shadowOf(navigation.get()).resultIntent)
    }

    private fun routeIdentifier(coordinates: String): String {
        val request = Request.Builder()
            .url("${directions.baseUrl()}/maps/routes/v1/standard/calculateRoute/$coordinates")
            .header("APIKey", "key")
            .build()
        OkHttpClient().newCall(request).execute().use { response ->
            return DirectionsResponse.fromJson(response.body!!.string()).routes!![0].routeIdentifier!!
        }
    }

    private companion object {
        fun awaitTrue(condition: () -> Boolean) {
            val end = System.currentTimeMillis() + 20_000
            while (!condition()) {
                check(System.currentTimeMillis() < end) { "timed out" }
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(10)
            }
        }
    }
}
