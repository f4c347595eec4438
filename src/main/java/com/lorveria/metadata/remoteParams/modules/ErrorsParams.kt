/*
 * Stores error-reporting settings in the injected SharedPreferences, each read on every access
 * with a fixed default when its key is missing. applyRemoteConfig copies values from a remote map
 * through the same setters and touches only the keys it finds, so settings the server omits keep
 * their last stored value. Writes use apply(), so later reads see a new value at once while the
 * disk write happens in the background.
 */
package com.lorveria.metadata.remoteParams.modules

import android.content.SharedPreferences

internal class ErrorsParams(private val preferences: SharedPreferences) {
    // Global errors
    var reportFrequencyCycle: Int
        get() = preferences.getInt(KEY_REPORT_FREQUENCY_CYCLE, 1)
        set(value) {
            preferences.edit().putInt(KEY_REPORT_FREQUENCY_CYCLE, value).apply()
        }
    var reportArrayBufferSize: Int
        get() = preferences.getInt(KEY_REPORT_ARRAY_BUFFER_SIZE, 100)
        set(value) {
            preferences.edit().putInt(KEY_REPORT_ARRAY_BUFFER_SIZE, value).apply()
        }

    // Errors
    // Collect activated
    fun isCollectActivated(): Boolean {
        // Defaults to true, so errors count as collected until a stored or remote value clears the
        // flag.
        return preferences.getBoolean(KEY_ERROR_COLLECT_ACTIVATED, true)
    }

    fun setCollectActivated(isCollectActivated: Boolean) {
        preferences.edit().putBoolean(KEY_ERROR_COLLECT_ACTIVATED, isCollectActivated).apply()
    }

    // Post Time Interval
    var postTimeInterval: Int
        get() = preferences.getInt(KEY_ERROR_POST_TIME_INTERVAL, 48)
        set(value) {
            preferences.edit().putInt(KEY_ERROR_POST_TIME_INTERVAL, value).apply()
        }

    var attemptPostTimeInterval: Int
        get() = preferences.getInt(KEY_ERROR_ATTEMPT_POST_TIME_INTERVAL, 12)
        set(value) {
            preferences.edit().putInt(KEY_ERROR_ATTEMPT_POST_TIME_INTERVAL, value).apply()
        }

    // Active errors
    var activeArrayBufferSize: Int
        get() = preferences.getInt(KEY_ERROR_ACTIVE_ARRAY_BUFFER_SIZE, 30)
        set(value) {
            preferences.edit().putInt(KEY_ERROR_ACTIVE_ARRAY_BUFFER_SIZE, value).apply()
        }

    // Latent errors
    var latentArrayBufferSize: Int
        get() = preferences.getInt(KEY_ERROR_LATENT_ARRAY_BUFFER_SIZE, 10)
        set(value) {
            preferences.edit().putInt(KEY_ERROR_LATENT_ARRAY_BUFFER_SIZE, value).apply()
        }

    // Deactivation master
    var isDeactivationMaster: Boolean
        get() = preferences.getBoolean(KEY_ERROR_DEACTIVATION_MASTER, false)
        set(deactivationMaster) {
            preferences.edit().putBoolean(KEY_ERROR_DEACTIVATION_MASTER, deactivationMaster)
                .apply()
        }

    /**
     * Apply remote config params
     *
     * @param remoteConfigParams
     * Map of key-value pairs to apply
     */
    fun applyRemoteConfig(remoteConfigParams: Map<String, Any>) {
        // Global errors
        if (remoteConfigParams.containsKey(KEY_REPORT_FREQUENCY_CYCLE)) {
            // Keys are applied in this order and each write is saved at once. A value that fails
            // its cast, such as a Long or Double where an Int is expected, throws
            // ClassCastException and stops the method with every earlier key already stored.
            reportFrequencyCycle = remoteConfigParams[KEY_REPORT_FREQUENCY_CYCLE] as Int
        }
        if (remoteConfigParams.containsKey(KEY_REPORT_ARRAY_BUFFER_SIZE)) {
            reportArrayBufferSize = remoteConfigParams[KEY_REPORT_ARRAY_BUFFER_SIZE] as Int
        }

        // Errors
        if (remoteConfigParams.containsKey(KEY_ERROR_COLLECT_ACTIVATED)) {
            // The flag becomes true only when the remote value equals the boxed Int 1. Any other
            // value, Boolean true included, turns collection off, while an absent key leaves the
            // stored state as it is.
            setCollectActivated(remoteConfigParams[KEY_ERROR_COLLECT_ACTIVATED] == 1)
        }
        if (remoteConfigParams.containsKey(KEY_ERROR_POST_TIME_INTERVAL)) {
            // Example: a map holding only ERRORS_POST_TIME_INTERVAL = 24 moves postTimeInterval
            // from its default 48 to 24 and leaves attemptPostTimeInterval at 12.
            postTimeInterval = remoteConfigParams[KEY_ERROR_POST_TIME_INTERVAL] as Int
        }
        if (remoteConfigParams.containsKey(KEY_ERROR_ATTEMPT_POST_TIME_INTERVAL)) {
            attemptPostTimeInterval =
                remoteConfigParams[KEY_ERROR_ATTEMPT_POST_TIME_INTERVAL] as Int
        }
        if (remoteConfigParams.containsKey(KEY_ERROR_ACTIVE_ARRAY_BUFFER_SIZE)) {
            activeArrayBufferSize = remoteConfigParams[KEY_ERROR_ACTIVE_ARRAY_BUFFER_SIZE] as Int
        }
        if (remoteConfigParams.containsKey(KEY_ERROR_LATENT_ARRAY_BUFFER_SIZE)) {
            latentArrayBufferSize = remoteConfigParams[KEY_ERROR_LATENT_ARRAY_BUFFER_SIZE] as Int
        }
        if (remoteConfigParams.containsKey(KEY_ERROR_DEACTIVATION_MASTER)) {
            // Same Int-1 rule as the collection flag: 1 sets the deactivation flag, and 0 or any
            // other value clears it.
            isDeactivationMaster = remoteConfigParams[KEY_ERROR_DEACTIVATION_MASTER] == 1
        }
    }

    companion object {
        private const val KEY_REPORT_FREQUENCY_CYCLE =
            "REPORT_FREQUENCY_CYCLE" // 1
        private const val KEY_REPORT_ARRAY_BUFFER_SIZE = "REPORT_ARRAY_BUFFER_SIZE" // 100

        /*****
         * Errors
         */
        private const val KEY_ERROR_COLLECT_ACTIVATED =
            "ERRORS_COLLECT_ACTIVATED" // Par defaut True
        private const val KEY_ERROR_POST_TIME_INTERVAL =
            "ERRORS_POST_TIME_INTERVAL" // 48
        private const val KEY_ERROR_ATTEMPT_POST_TIME_INTERVAL =
            "ERRORS_ATTEMPT_POST_TIME_INTERVAL" // 12
        private const val KEY_ERROR_ACTIVE_ARRAY_BUFFER_SIZE =
            "ERRORS_ACTIVE_ARRAY_BUFFER_SIZE" // 30
        private const val KEY_ERROR_LATENT_ARRAY_BUFFER_SIZE =
            "ERRORS_LATENT_ARRAY_BUFFER_SIZE" // 10
        private const val KEY_ERROR_DEACTIVATION_MASTER = "ERROR_DEACTIVATION_MASTER" // false
    }
}
