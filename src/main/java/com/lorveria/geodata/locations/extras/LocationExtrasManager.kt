package com.lorveria.geodata.locations.extras

import android.content.Context
import android.net.wifi.WifiManager
import com.lorveria.geodata.model.LocationSample
import com.lorveria.helper.LogManager
import com.lorveria.metadata.remoteParams.RemoteParams
import org.json.JSONArray
import org.json.JSONObject

/**
 * Adds the Wi-Fi networks around to a sample when the remote settings ask for a scan, then hands
 * the sample on.
 */
class LocationExtrasManager(context: Context) {

    fun interface Callback {
        fun onProcessed(sample: LocationSample)
    }

    private val appContext = context.applicationContext
    private var scanEnabled = false
    private var maxNetworks = 0

    init {
        readSettings()
    }

    private fun readSettings() {
        val wifiParams = RemoteParams.getInstance(appContext).wifiParams
        scanEnabled = wifiParams.isScanEnabled
        maxNetworks = wifiParams.maxNetworksGathered
    }

    /**
     * RemoteParams has already taken the response's settings; they are read again from there.
     */
    fun applyServerConfig(json: JSONObject) {
        readSettings()
    }

    fun processLocation(sample: LocationSample, callback: Callback) {
        if (scanEnabled) {
            try {
                val wifiManager = appContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                val networks = JSONArray()
                for (result in wifiManager.scanResults.sortedByDescending { it.level }.take(maxNetworks)) {
                    @Suppress("DEPRECATION")
                    networks.put(JSONObject().put("bssid", result.BSSID).put("ssid", result.SSID).put("level", result.level))
                }
                sample.setWifiNetworks(networks)
            } catch (e: SecurityException) {
                LogManager.logInternal("LocationExtrasManager", "No Wi-Fi scan: $e", LogManager.Level.DEBUG)
            }
        }
        callback.onProcessed(sample)
    }
}
