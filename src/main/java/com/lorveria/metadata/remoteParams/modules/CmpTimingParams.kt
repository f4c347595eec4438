/*
 * Persists consent timing values in SharedPreferences, each with a default used until a stored
 * value exists. applyConfig overwrites only the keys present in the remote map.
 */
package com.lorveria.metadata.remoteParams.modules

import android.content.SharedPreferences

internal class CmpTimingParams(
    private val preferences: SharedPreferences
) {

    companion object {
        private const val CONSENT_VALIDITY_DAYS = "CONSENT_VALIDITY_DAYS"
        private const val CONSENT_POST_TIME_INTERVAL = "CONSENT_POST_TIME_INTERVAL"
        private const val CONSENT_ATTEMPT_POST_TIME_INTERVAL = "CONSENT_ATTEMPT_POST_TIME_INTERVAL"
    }

    var validityDays: Int
        get() = preferences.getInt(CONSENT_VALIDITY_DAYS, 388)
        set(value) {
            // Each setter writes its key in its own asynchronous apply(), so in-memory reads see
            // the new value at once while the disk write follows later.
            preferences.edit()
                .putInt(CONSENT_VALIDITY_DAYS, value)
                .apply()
        }

    var postTimeInterval: Int
        get() = preferences.getInt(CONSENT_POST_TIME_INTERVAL, 48)
        set(value) {
            preferences.edit()
                .putInt(CONSENT_POST_TIME_INTERVAL, value)
                .apply()
        }

    var attemptPostTimeInterval: Int
        get() = preferences.getInt(CONSENT_ATTEMPT_POST_TIME_INTERVAL, 2)
        set(value) {
            preferences.edit()
                .putInt(CONSENT_ATTEMPT_POST_TIME_INTERVAL, value)
                .apply()
        }

    /**
     * Each present key must hold an Int, or a ClassCastException is thrown. Because the checks run
     * in this order, a bad CONSENT_POST_TIME_INTERVAL also skips the two keys after it.
     */
    fun applyConfig(config: Map<String, Any>) {
        if (config.containsKey(CONSENT_POST_TIME_INTERVAL)) {
            postTimeInterval = config[CONSENT_POST_TIME_INTERVAL] as Int
        }
        if (config.containsKey(CONSENT_ATTEMPT_POST_TIME_INTERVAL)) {
            attemptPostTimeInterval = config[CONSENT_ATTEMPT_POST_TIME_INTERVAL] as Int
        }
        if (config.containsKey(CONSENT_VALIDITY_DAYS)) {
            validityDays = config[CONSENT_VALIDITY_DAYS] as Int
        }
    }
}
