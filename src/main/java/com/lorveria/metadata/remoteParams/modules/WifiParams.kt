/*
 * Stores Wi-Fi scan settings in the injected SharedPreferences, with scanning off, a zero interval
 * and a limit of 10 networks until values are written. applyRemoteConfig updates only the keys
 * present in the remote map, through the property setters.
 */
package com.lorveria.metadata.remoteParams.modules

import android.content.SharedPreferences

internal class WifiParams(private val preferences: SharedPreferences) {
    var isScanEnabled: Boolean
        get() = preferences.getBoolean(KEY_WIFI_SCAN_ENABLED, false)
        set(enabled) {
            preferences.edit().putBoolean(KEY_WIFI_SCAN_ENABLED, enabled).apply()
        }
    var scanInterval: Int
        get() = preferences.getInt(KEY_WIFI_SCAN_INTERVAL, 0)
        set(interval) {
            preferences.edit().putInt(KEY_WIFI_SCAN_INTERVAL, interval).apply()
        }
    var maxNetworksGathered: Int
        get() = preferences.getInt(KEY_WIFI_MAX_NETWORKS_GATHERED, 10)
        set(maxNetworksGathered) {
            preferences.edit().putInt(KEY_WIFI_MAX_NETWORKS_GATHERED, maxNetworksGathered).apply()
        }

    fun applyRemoteConfig(remoteConfigParams: Map<String, Any>) {
        if (remoteConfigParams.containsKey(KEY_WIFI_SCAN_ENABLED)) {
            // Scanning turns on only for a boxed Int 1. Any other value, Boolean true included,
            // turns it off.
            isScanEnabled = remoteConfigParams[KEY_WIFI_SCAN_ENABLED] == 1
        }
        if (remoteConfigParams.containsKey(KEY_WIFI_SCAN_INTERVAL)) {
            // The interval and network limit need boxed Int values. Other number types throw
            // ClassCastException after the earlier keys have been saved.
            scanInterval = remoteConfigParams[KEY_WIFI_SCAN_INTERVAL] as Int
        }
        if (remoteConfigParams.containsKey(KEY_WIFI_MAX_NETWORKS_GATHERED)) {
            maxNetworksGathered =
                remoteConfigParams[KEY_WIFI_MAX_NETWORKS_GATHERED] as Int
        }
    }

    companion object {
        /**
         * Wifi
         */
        private const val KEY_WIFI_SCAN_ENABLED = "WIFI_SCAN_ENABLED" // 0
        private const val KEY_WIFI_SCAN_INTERVAL = "WIFI_SCAN_INTERVAL" // 0
        private const val KEY_WIFI_MAX_NETWORKS_GATHERED =
            "WIFI_MAX_NETWORKS_GATHERED" // 10
    }
}
