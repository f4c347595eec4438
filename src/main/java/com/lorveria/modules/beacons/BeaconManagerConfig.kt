package com.lorveria.modules.beacons

import android.content.Context
import com.lorveria.ext.BeaconManager2
import com.lorveria.helper.SharedPrefHelper
import com.lorveria.metadata.remoteParams.RemoteParams
import org.json.JSONObject

/**
 * The beacon UUIDs the device data response names ("beacon_uuids"), and the remote switch of the
 * beacon module.
 */
object BeaconManagerConfig {

    private const val KEY_UUIDS = "SPT_BEACON_UUIDS"

    /**
     * Stops the module when the remote settings switched it off.
     */
    @JvmStatic
    fun init(context: Context) {
        if (!RemoteParams.getInstance(context).beaconRemoteConfig.beaconFeatureActivated) {
            BeaconManager2.stop()
        }
    }

    @JvmStatic
    fun applyConfig(context: Context, json: JSONObject) {
        json.optJSONArray("beacon_uuids")?.let { SharedPrefHelper.putJson(context, KEY_UUIDS, it) }
    }

    fun getUuids(context: Context): ArrayList<String> {
        val uuids = SharedPrefHelper.getJsonArray(context, KEY_UUIDS)
        return ArrayList((0 until uuids.length()).map { uuids.getString(it) })
    }
}
