package com.telsavel.android.viamichelinmobile

import android.app.Activity
import android.os.Looper
import com.garvetor.analytics.MTPTracker
import com.telsavel.android.libmapmichelin.MapViewTilesTest
import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest
import com.telsavel.android.libvmapiclient.url.APIURL
import com.telsavel.android.viamichelinmobile.activity.MapActivity
import com.telsavel.android.viamichelinmobile.activity.SplashScreenActivity
import oldserver.OldServers
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import stubserver.CollectorServer
import java.io.File
import java.net.URI
import java.time.Duration

/**
 * The README's start command for the oldest app: its own Application (TelsaVelMobileApplication),
 * the replacement servers of stubs/oldserver with the app's host settings pointed at them, and the
 * audience statistics' collectors; the splash screen, then the map it leads to. It prints what each
 * screen shows and saves it as target/app-start/oldest-splash.png and oldest-map.png, then the hits
 * that the audience trackers sent.
 */
@RunWith(RobolectricTestRunner::class)
@Config(sdk = [35], qualifiers = "w411dp-h891dp-xxhdpi", application = TelsaVelMobileApplication::class,
    shadows = [MapViewTilesTest.ShadowScreenSurfaceView::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OldestAppStart {

    @Test
    fun start() {
        val servers = OldServers.shared()
        println("Replacement servers: " + servers.hosts())
        // the host settings that TelsaVelMobileApplication sets from its strings, pointed at them
        APIURL.defaultUrlBase = servers.front.host()
        APIRestRequest.defaultUrlBase = servers.map.host()
        val statistics = AppTestHost.servers.collector
        MTPTracker.statisticsServerUrl = statistics.baseUrl()
        // the audience measurement's end point, which the app gives from its mobile static host
        val endPoint = RuntimeEnvironment.getApplication().getString(R.string.notDeprecatedBaseUrlMobileStatic)
        val measurement = CollectorServer().apply { start(URI.create("http://$endPoint").port) }

        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        show(splash, "oldest-splash")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val next = shadowOf(splash).nextStartedActivity
        val map = Robolectric.buildActivity(MapActivity::class.java, next).setup().get()
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        show(map, "oldest-map")

        println("hits received by the statistics server: " + statistics.hits().map { it.body })
        println("hits received at the measurement's end point: " + measurement.hits().map { it.body })
        measurement.stop()
    }

    private fun show(activity: Activity, name: String) {
        val file = File("target/app-start/$name.png")
        AppTestHost.savePng(activity, file)
        println("== ${activity.javaClass.simpleName}, saved as $file")
        println(AppTestHost.describeScreen(activity))
    }
}
