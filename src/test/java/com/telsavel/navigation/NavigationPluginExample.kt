package com.telsavel.navigation

import android.content.Context
import android.content.pm.PackageInfo
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.os.SystemClock
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.startup.InitializationProvider
import com.huawei.hms.api.HuaweiApiAvailability
import com.mapbox.navigation.base.internal.extensions.MapboxRouteOptionsUtils
import com.mapbox.navigation.ui.NavigationView
import com.telsavel.navigation.RouteUtils.FindRoute
import flutterstub.DirectionsServer
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.plugin.common.BasicMessageChannel
import java.time.Duration
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.NavigationApi
import unnamed.VMLatLng

/**
 * The host's part, as the Flutter app would play it: a FlutterFragmentActivity attaches
 * TelsavelNavigationPlugin to the engine stand-in, and the "Dart side" sends it the Pigeon
 * messages: getVersion, then calculateItineraryAndLaunchNavigation from Paris (the device's last
 * location) to Orléans. The guidance screen follows the positions along the route to the arrival,
 * and the answer comes back. It prints each message, each answer and what the screen shows.
 *
 *     mvn -o test -Dtest=NavigationPluginExample
 */
@RunWith(RobolectricTestRunner::class)
class NavigationPluginExample {

    private val context: Context get() = RuntimeEnvironment.getApplication()

    @Test
    fun run() {
        // the device: online, HMS, last seen in Paris; the directions service on localhost
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.telsavel.android.viamichelinmobile.androidx-startup")
        shadowOf(context.packageManager).installPackage(PackageInfo().apply { packageName = HuaweiApiAvailability.SERVICES_PACKAGE })
        val locations = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        shadowOf(locations).simulateLocation(fix(48.8566, 2.3522))
        val directions = DirectionsServer().start(0) as DirectionsServer
        FindRoute.MF_BASE_URL = directions.baseUrl()
        MapboxRouteOptionsUtils.baseUrl = directions.baseUrl()

        // the host: the Flutter activity with the plug-in attached to its engine
        val host = Robolectric.buildActivity(FlutterFragmentActivity::class.java).setup().get()
        host.flutterEngine.plugins.add(TelsavelNavigationPlugin())

        println("getVersion -> " + send(host, "getVersion", null).await())
        val args = listOf(VMLatLng(47.9029, 1.9093), null, "Orléans", 0, 1, 2, null, 0, 0, 0, 1, false, null, 0, 1.8, "fr_FR", "C'est parti")
        println("calculateItineraryAndLaunchNavigation $args")
        val reply = send(host, "calculateItineraryAndLaunchNavigation", args)

        // the guidance screen that the plug-in started, driven along its route
        val started = waitFor { shadowOf(host).peekNextStartedActivityForResult() }.intent
        val guidance = Robolectric.buildActivity(NavigationActivity::class.java, started).setup().get()
        val view = guidance.findViewById<NavigationView>(R.id.navigationView)
        waitFor { view.retrieveNavigationMapboxMap()?.routeLine?.takeIf { view.isRunning() } }
        println("screen: " + texts(view))
        for (point in view.retrieveNavigationMapboxMap()!!.routeLine.drop(1)) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            shadowOf(locations).simulateLocation(fix(point.latitude(), point.longitude(), speed = 20f, bearing = 200f))
            shadowOf(Looper.getMainLooper()).idle()
            println("at ${point.latitude()},${point.longitude()}: " + texts(view))
        }
        val next = shadowOf(host).nextStartedActivityForResult
        shadowOf(host).receiveResult(next.intent, shadowOf(guidance).resultCode, shadowOf(guidance).resultIntent)
        println("answer -> " + reply.await() + " (1: NAVIGATIONFINISHED)")
        directions.stop()
    }

    private inner class Reply {
        @Volatile var value: Any? = null
        @Volatile var done = false
        fun await(): Any? = waitFor { if (done) this else null }.value
    }

    private fun send(host: FlutterFragmentActivity, method: String, message: Any?): Reply {
        val reply = Reply()
        BasicMessageChannel(host.flutterEngine.dartSide, "dev.flutter.pigeon.pigeon_navigation_package.NavigationApi.$method", NavigationApi.codec)
            .send(message) { reply.value = it; reply.done = true }
        return reply
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOf(view.text.toString())
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun fix(latitude: Double, longitude: Double, speed: Float = 0f, bearing: Float = 0f) =
        Location(LocationManager.GPS_PROVIDER).apply {
            this.latitude = latitude
            this.longitude = longitude
            this.speed = speed
            this.bearing = bearing
            accuracy = 5f
            time = System.currentTimeMillis()
            elapsedRealtimeNanos = SystemClock.elapsedRealtimeNanos()
        }

    private fun <T> waitFor(value: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            value()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }
}
