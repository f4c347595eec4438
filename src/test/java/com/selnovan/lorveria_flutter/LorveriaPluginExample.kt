package com.selnovan.lorveria_flutter

import android.os.Looper
import com.lorveria.network.ServerUrls
import geodataserver.GeoDataServer
import io.flutter.embedding.android.FlutterFragmentActivity
import io.flutter.plugin.common.MethodChannel
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/**
 * The host's part, as the Flutter app would play it: a FlutterFragmentActivity attaches
 * LorveriaFlutterPlugin to the engine stand-in, and the "Dart side" calls `init` with the key and
 * secret that the replacement server (stubs/geodataserver) accepts, the consent page to be shown at
 * launch, then `consentForCustomVendor`. It prints each call, what the SDK sent to the server, the
 * screen that it opened and each answer.
 *
 *     mvn -o test -Dtest=LorveriaPluginExample
 */
@RunWith(RobolectricTestRunner::class)
class LorveriaPluginExample {

    @Test
    fun run() {
        // the SDK's server on localhost
        val server = GeoDataServer.start("app-key", "app-secret")
        ServerUrls.apiBaseUrl = server.baseUrl()

        // the host: the Flutter activity with the plug-in attached to its engine
        val host = Robolectric.buildActivity(FlutterFragmentActivity::class.java).setup().get()
        host.flutterEngine.plugins.add(LorveriaFlutterPlugin())
        val dart = MethodChannel(host.flutterEngine.dartSide, "lorveria_flutter")

        val init = mapOf("apiKey" to "app-key", "apiSecret" to "app-secret", "locationRequestMode" to 2,
            "cmpMode" to 1, "sdkVersion" to "4.2.0")
        println("init $init")
        dart.invokeMethod("init", init)
        waitFor { server.received("POST devices/*/cmp").firstOrNull() }
        for (request in server.received()) println("  server got: ${request.method} ${request.path}")
        println("  screen opened: " + waitFor { shadowOf(host).nextStartedActivity }.component?.className)

        val vendor = mapOf("key" to "vendor_partner_media")
        println("consentForCustomVendor $vendor -> " + call(dart, "consentForCustomVendor", vendor) + " (not accepted yet)")
        server.stop()
    }

    private fun call(dart: MethodChannel, method: String, arguments: Any?): Any? {
        var answer: Any? = null
        var answered = false
        dart.invokeMethod(method, arguments, object : MethodChannel.Result {
            override fun success(result: Any?) { answer = result; answered = true }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) { answer = "error $errorCode: $errorMessage"; answered = true }
            override fun notImplemented() { answer = "not implemented"; answered = true }
        })
        waitFor { if (answered) true else null }
        return answer
    }

    private fun <T> waitFor(value: () -> T?): T {
        val end = System.currentTimeMillis() + 20_000
        while (true) {
            value()?.let { return it }
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(10)
        }
    }
}
