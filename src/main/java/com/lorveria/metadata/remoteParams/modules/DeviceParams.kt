/*
 * Persists two integer time intervals in the injected SharedPreferences, falling back to 2 and 48
 * when nothing is stored. Each property reads or writes its key on every access. applyRemoteConfig
 * passes values from a remote map through those same setters.
 */
package com.lorveria.metadata.remoteParams.modules

import android.content.SharedPreferences

internal class DeviceParams(private val preferences: SharedPreferences) {
    var lastPostAttemptTimeInterval: Int
        get() = preferences.getInt(KEY_LAST_POST_DEVICE_ATTEMPT_TIME_INTERVAL, 2)
        set(attemptTimeInterval) {
            preferences.edit().putInt(KEY_LAST_POST_DEVICE_ATTEMPT_TIME_INTERVAL, attemptTimeInterval).apply()
        }
    var deviceRequestTimeInterval: Int
        get() = preferences.getInt(KEY_GET_DEVICE_REQUEST_TIME_INTERVAL, 48)
        set(deviceTimeInterval) {
            preferences.edit().putInt(KEY_GET_DEVICE_REQUEST_TIME_INTERVAL, deviceTimeInterval)
                .apply()
        }

    /**
     * Only keys present in the map are written. Values must be boxed Int, so a Long or Double
     * throws ClassCastException. If the second cast fails, the request interval has already been
     * saved.
     */
    fun applyRemoteConfig(remoteConfigParams: Map<String, Any>) {
        if (remoteConfigParams.containsKey(KEY_GET_DEVICE_REQUEST_TIME_INTERVAL)) {
            deviceRequestTimeInterval =
                remoteConfigParams[KEY_GET_DEVICE_REQUEST_TIME_INTERVAL] as Int
        }
        if (remoteConfigParams.containsKey(KEY_LAST_POST_DEVICE_ATTEMPT_TIME_INTERVAL)) {
            lastPostAttemptTimeInterval =
                remoteConfigParams[KEY_LAST_POST_DEVICE_ATTEMPT_TIME_INTERVAL] as Int
        }
    }

    companion object {
        private const val KEY_LAST_POST_DEVICE_ATTEMPT_TIME_INTERVAL =
            "LAST_POST_DEVICE_ATTEMPT_TIME_INTERVAL" // 2
        private const val KEY_GET_DEVICE_REQUEST_TIME_INTERVAL =
            "GET_DEVICE_REQUEST_TIME_INTERVAL" // 48
    }
}
