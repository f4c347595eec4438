package com.telsavel.android.viamichelinmobile

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.graphics.Rect
import android.os.Looper
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import com.garvetor.analytics.MTPTracker
import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest
import com.telsavel.android.libvmapiclient.url.APIURL
import com.telsavel.android.viamichelinmobile.activity.MapActivity
import com.telsavel.android.viamichelinmobile.activity.SplashScreenActivity
import com.telsavel.android.viamichelinmobile.service.AdInMapService
import com.telsavel.android.viamichelinmobile.view.AppMapView
import oldserver.OldServers
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.shadows.ShadowSurfaceView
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
    shadows = [OldestAppStart.MapSurface::class])
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class OldestAppStart {

    @Test
    fun start() {
        val servers = OldServers.shared()
        println("Replacement servers: " + servers.hosts())
        // the host settings that TelsaVelMobileApplication sets from its strings, pointed at them
        APIURL.defaultUrlBase = servers.front.host()
        APIRestRequest.defaultUrlBase = servers.account.host()
        APIURL.mobileStaticUrlBase = servers.map.host()
        AppTestHost.androidContentHandling()
        val statistics = CollectorServer().apply { start(0) }
        MTPTracker.statisticsServerUrl = statistics.baseUrl()
        // the audience measurement's end point, which the app gives from its mobile static host
        val endPoint = RuntimeEnvironment.getApplication().getString(R.string.notDeprecatedBaseUrlMobileStatic)
        val measurement = CollectorServer().apply { start(URI.create("http://$endPoint").port) }

        val splash = Robolectric.buildActivity(SplashScreenActivity::class.java).setup().get()
        show(splash, "oldest-splash")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        val next = shadowOf(splash).nextStartedActivity
        val map = Robolectric.buildActivity(MapActivity::class.java, next).setup().get()
        // the map screen sets the REST host from the app's strings again (MapActivity.onCreate): pointed at the
        // REST server (the account API and the map referentials); then what the window does once the map's surface exists, and the tiles come
        APIRestRequest.defaultUrlBase = servers.account.host()
        // the ad-in-map service that the map starts, run as the system runs a started service (its button in the POI bar)
        Robolectric.buildService(AdInMapService::class.java, shadowOf(RuntimeEnvironment.getApplication()).nextStartedService)
            .create().startCommand(0, 1)
        val mapView = map.findViewById<AppMapView>(R.id.mapView).mapView
        mapView.surfaceCreated(mapView.holder)
        mapView.surfaceChanged(mapView.holder, PixelFormat.RGBA_8888, mapView.width, mapView.height)
        val end = System.currentTimeMillis() + 20_000
        while ((servers.account.received().none { it.path.startsWith("/tiles/") } || !map.findViewById<View>(R.id.adinmaps_toogle).isShown)
            && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        repeat(20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(50)
        }
        show(map, "oldest-map", mapView)

        println("hits received by the statistics server: " + statistics.hits().map { it.body })
        println("hits received at the measurement's end point: " + measurement.hits().map { it.body })
        statistics.stop()
        measurement.stop()
    }

    private fun show(activity: Activity, name: String, surface: SurfaceView? = null) {
        val file = File("target/app-start/$name.png")
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        if (surface != null) addSurface(canvas, surface)
        file.parentFile?.mkdirs()
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("== ${activity.javaClass.simpleName}, saved as $file")
        println(AppTestHost.describeScreen(activity))
    }

    /** Draws what the map's surface shows, under the views that lie over it. */
    private fun addSurface(canvas: Canvas, surface: SurfaceView) {
        val shown = (surface.holder as MapSurface.Screen).shown() ?: return
        drawAt(canvas, surface) { canvas.drawBitmap(shown, 0f, 0f, null) }
        var view: View = surface
        while (view.parent is ViewGroup) {
            val parent = view.parent as ViewGroup
            for (i in parent.indexOfChild(view) + 1 until parent.childCount) {
                val above = parent.getChildAt(i)
                if (above.visibility == View.VISIBLE) drawAt(canvas, above) { above.draw(canvas) }
            }
            view = parent
        }
    }

    private fun drawAt(canvas: Canvas, view: View, draw: () -> Unit) {
        val at = IntArray(2)
        view.getLocationInWindow(at)
        canvas.save()
        canvas.translate(at[0].toFloat(), at[1].toFloat())
        draw()
        canvas.restore()
    }

    /** The map's surface, as a device's screen gives it: the size of its view, drawn one frame at a time. */
    @Implements(SurfaceView::class)
    class MapSurface : ShadowSurfaceView() {
        @RealObject
        lateinit var view: SurfaceView
        private val screen = Screen()

        @Implementation
        override fun getHolder(): SurfaceHolder = screen

        inner class Screen : FakeSurfaceHolder() {
            private var pixels: Bitmap? = null

            override fun getSurfaceFrame() = Rect(0, 0, view.width, view.height)

            override fun lockCanvas(): Canvas {
                if (pixels == null) pixels = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                return Canvas(pixels!!)
            }

            override fun lockCanvas(dirty: Rect): Canvas = lockCanvas().apply { clipRect(dirty) }

            override fun unlockCanvasAndPost(canvas: Canvas) {}

            /** A copy of what the surface shows (the map draws under this holder's monitor). */
            fun shown(): Bitmap? = synchronized(this) { pixels?.copy(Bitmap.Config.ARGB_8888, false) }
        }
    }
}
