package com.brasano.analytics

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.startup.InitializationProvider
import com.brasano.analytics.backgroundtask.EventUploadWork
import com.brasano.api.direction.DirectionRequestCallback
import com.brasano.api.direction.Directions
import com.brasano.api.direction.models.DirectionError
import com.brasano.api.direction.models.DirectionsErrorException
import com.brasano.api.direction.models.DirectionsRoute
import com.brasano.api.direction.models.DirectionsWaypoint
import com.brasano.api.direction.models.RouteOptions
import flutterstub.AnalyticsServer
import flutterstub.DirectionsServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.maplibre.geojson.Point
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * A directions error is logged as an analytics event, and the upload job posts the stored events
 * to the bulk endpoint in batches of analytics_batch_size (50), until none is left.
 */
@RunWith(RobolectricTestRunner::class)
class AnalyticsUploadTest {

    private lateinit var directions: DirectionsServer
    private lateinit var analytics: AnalyticsServer
    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // a device online: its network is connected and validated (what WorkManager's CONNECTED asks)
        val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        shadowOf(connectivity).setNetworkCapabilities(
            connectivity.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also {
                shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            }
        )
        // as on a device, the app runs in the process named after its package (WorkManager runs work only there)
        context.applicationInfo.processName = context.packageName
        // the app's start creates the manifest's providers: WorkManager's initializer among them
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.telsavel.android.viamichelinmobile.androidx-startup")
        directions = DirectionsServer().start(0) as DirectionsServer
        analytics = AnalyticsServer().start(0) as AnalyticsServer
        EventUploadWork.baseUrl = analytics.baseUrl()
        Analytics.initAnalytics(context)
    }

    @After
    fun tearDown() {
        directions.stop()
        analytics.stop()
    }

    @Test
    fun directionsErrorIsLoggedAndTheEventsAreUploadedInBatches() {
        // Paris to Marseille: no road near Marseille
        val options = RouteOptions(
            baseUrl = directions.baseUrl(),
            coordinates = listOf(Point.fromLngLat(2.3522, 48.8566), Point.fromLngLat(5.3698, 43.2965)),
        )
        var failure: DirectionsErrorException? = null
        Directions.builder().routeOptions(options).apiKey("key").build().calculate(options, object : DirectionRequestCallback {
            override fun onRouteReady(routes: List<DirectionsRoute>, waypoints: List<DirectionsWaypoint>) {}
            override fun onRouteRequestCanceled() {}
            override fun onRouteRequestFailure(directionErrorException: DirectionsErrorException) {
                failure = directionErrorException
            }
        })
        awaitTrue { failure != null && Analytics.eventDao.getRowCount() == 1 }
        assertTrue(failure!!.code is DirectionError.UnableToLocate)
        val event = Analytics.eventDao.getAllEvents(10, 0).single().event
        assertEquals("calculate_error", event["event_name"])
        val arguments = event["event_arguments"] as Map<*, *>
        assertEquals("NoSegment", arguments["code"])
        assertTrue((arguments["route_options"] as String).contains("5.3698"))

        // 59 more: the 50th stored event starts the upload
        for (n in 1..59) Analytics.logEvents("test_event", "Test_SDK", mutableMapOf("n" to n))
        awaitTrue { Analytics.eventDao.getRowCount() == 0 && analytics.documents().map { it.get("event_name").asString + it.get("n") }.toSet().size == 60 }

        val requests = analytics.received()
        assertTrue(requests.all { it.headers["authorization"] == "ApiKey " + context.getString(R.string.analytics_api_key) })
        val batchSizes = requests.map { it.body.lines().count { line -> line.startsWith("{\"index\"") } }
        assertTrue(batchSizes.toString(), batchSizes.all { it in 1..50 } && batchSizes.size >= 2)
        val names = analytics.documents().map { it.get("event_name").asString }.toSet()
        assertEquals(setOf("calculate_error", "test_event"), names)
        assertTrue(analytics.documents().all { it.has("eid") && it.get("device_platform").asString == "Android" })
    }

    private fun awaitTrue(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
    }
}
