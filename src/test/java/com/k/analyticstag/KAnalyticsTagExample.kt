package com.k.analyticstag

import android.Manifest
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import beaconserver.BeaconServer
import org.altbeacon.beacon.Beacon
import org.altbeacon.beacon.BeaconManager
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import unnamed.SdkConfig
import java.time.Duration

/**
 * A caller of the beacon SDK, as an app uses it: it starts KAnalyticsTag with an account of the
 * replacement server (stubs/beaconserver/data/accounts.json), the user gives consent, and it prints
 * the regions monitored, the events sent when the device meets a beacon (the beacon library's part,
 * played here), what the server got, and the result of erasing the history.
 *
 *     mvn -o test -Dtest=KAnalyticsTagExample
 */
@RunWith(RobolectricTestRunner::class)
class KAnalyticsTagExample {

    @Test
    fun run() {
        // the device: location and Bluetooth allowed, a Bluetooth LE chip; the SDK's server on localhost
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_BACKGROUND_LOCATION, Manifest.permission.BLUETOOTH_SCAN)
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true)
        val server = BeaconServer.start()
        SdkConfig.API_URL = Uri.parse(server.apiUrl())

        // the caller: the SDK started with the account's secret and token, then the user's consent
        val tag = KAnalyticsTag(app, "5f2b9c0e7a4d4e1f8c3b6a9d0e2f4a6c", "shop-demo-token") { println("SDK error: $it") }
        tag.setTrackingGeodataEnabled(true)
        fun monitored() = BeaconManager.getInstanceForApplication(app).monitoredRegions.filter { it.uniqueId.startsWith("k.region.") }
        // the regions are added one after the other: until no more come for a second
        var seen = 0
        val monitored = waitFor {
            monitored().takeIf { it.isNotEmpty() && it.size == seen }.also { seen = monitored().size; Thread.sleep(1000) }
        }
        println("monitored: " + monitored.map { it.id1 })

        // the beacon library reports a region entered and a beacon of it in range
        val region = monitored[0]
        tag.didEnterRegion(region)
        tag.didRangeBeaconsInRegion(listOf(Beacon.Builder().setId1(region.id1.toString()).setId2("7").setId3("42")
            .setRssi(-70).setTxPower(-59).build()), region)
        for (event in waitFor { server.events("shop-demo-token").takeIf { it.size == 2 } }) println("sent: $event")

        // the caller erases the installation's history and is told the result
        var result: Map<String, Any>? = null
        tag.eraseClientHistory { result = it }
        println("erase history -> " + waitFor { result })
        for (request in server.received()) println("server got: ${request.method} ${request.path}")
        tag.stopMonitoring()
        server.stop()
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
