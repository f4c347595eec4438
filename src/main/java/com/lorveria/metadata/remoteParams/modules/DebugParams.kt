/*
 * Persists two debug flags in the injected SharedPreferences, both false until written. Every read
 * goes to the preferences, so nothing is cached. applyRemoteConfig overwrites only the flags whose
 * keys appear in the given map.
 */
package com.lorveria.metadata.remoteParams.modules

import android.content.SharedPreferences

internal class DebugParams(private val preferences: SharedPreferences) {
    fun isKairosEnabled(): Boolean {
        return preferences.getBoolean(KEY_KAIROS_ENABLED, false)
    }

    fun setKairosEnabled(enabled: Boolean) {
        preferences.edit().putBoolean(KEY_KAIROS_ENABLED, enabled).apply()
    }

    fun isDisplayLogs(): Boolean {
        return preferences.getBoolean(KEY_DISPLAY_LOGS, false)
    }

    fun setDisplayLogs(displayLogs: Boolean) {
        preferences.edit().putBoolean(KEY_DISPLAY_LOGS, displayLogs).apply()
    }

    /**
     * Apply remote config params
     *
     * @param remoteConfigParams
     * Map of key-value pairs to apply
     */
    fun applyRemoteConfig(remoteConfigParams: Map<String, Any>) {
        // A flag becomes true only when its value equals the boxed Int 1. A Boolean true, a Long
        // 1L or the string "1" all store false, and an absent key leaves the flag untouched.
        if (remoteConfigParams.containsKey(KEY_KAIROS_ENABLED)) {
            setKairosEnabled(remoteConfigParams[KEY_KAIROS_ENABLED] == 1)
        }
        if (remoteConfigParams.containsKey(KEY_DISPLAY_LOGS)) {
            setDisplayLogs(remoteConfigParams[KEY_DISPLAY_LOGS] == 1)
        }
    }

    companion object {
        private const val KEY_KAIROS_ENABLED = "KAIROS_ENABLED"
        private const val KEY_DISPLAY_LOGS = "DISPLAY_LOGS"
    }
}
