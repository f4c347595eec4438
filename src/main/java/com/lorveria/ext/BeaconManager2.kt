package com.lorveria.ext

import android.content.Context
import com.lorveria.device.DeviceDataUtils
import com.lorveria.helper.DateFormatHelper
import com.lorveria.helper.SharedPrefHelper
import com.lorveria.metadata.remoteParams.RemoteParams
import com.lorveria.modules.beacons.BeaconManagerConfig
import com.lorveria.modules.beacons.scanner.RangingScanner
import org.altbeacon.beacon.Beacon
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date

/**
 * The beacon module: while the remote settings allow it and Bluetooth is on, it ranges the beacons
 * of the UUIDs the server named and keeps each detection until GeoDataManager posts it.
 */
object BeaconManager2 {

    private const val KEY_EVENTS = "SPT_BEACON_EVENTS"
    private var scanner: RangingScanner? = null

    @JvmStatic
    fun start(context: Context) {
        val appContext = context.applicationContext
        val uuids = BeaconManagerConfig.getUuids(appContext)
        if (scanner != null || uuids.isEmpty() || !RemoteParams.getInstance(appContext).beaconRemoteConfig.beaconFeatureActivated ||
            !DeviceDataUtils.isBluetoothEnabled()) return
        scanner = RangingScanner(appContext, object : RangingScanner.Callback {
            override fun onBeaconsDetected(beaconList: Collection<Beacon>) {
                storeEvents(appContext, beaconList)
            }
        }).also { it.startRanging(uuids) }
    }

    @JvmStatic
    fun stop() {
        scanner?.stopRanging()
        scanner = null
    }

    /**
     * Detections waiting to be posted, oldest first.
     */
    @JvmStatic
    fun getEvents(context: Context): JSONArray = SharedPrefHelper.getJsonArray(context, KEY_EVENTS)

    /**
     * Forgets the first count detections, once they are posted.
     */
    @JvmStatic
    fun removeEvents(context: Context, count: Int) {
        val events = getEvents(context)
        val left = JSONArray()
        for (i in count until events.length()) left.put(events.get(i))
        SharedPrefHelper.putJson(context, KEY_EVENTS, left)
    }

    private fun storeEvents(context: Context, beacons: Collection<Beacon>) {
        val events = getEvents(context)
        for (beacon in beacons) {
            events.put(JSONObject()
                .put("uuid", beacon.id1.toString())
                .put("major", beacon.id2?.toInt())
                .put("minor", beacon.id3?.toInt())
                .put("rssi", beacon.rssi)
                .put("distance", beacon.distance)
                .put("date", DateFormatHelper.dateTimeWithZoneFormat.format(Date())))
        }
        // Only the most recent detections are kept.
        val max = RemoteParams.getInstance(context).beaconRemoteConfig.maxEventsDetectedArraySize
        val kept = JSONArray()
        for (i in maxOf(0, events.length() - max) until events.length()) kept.put(events.get(i))
        SharedPrefHelper.putJson(context, KEY_EVENTS, kept)
    }
}
