/*
 * Keeps data-log, trace and flag settings in SharedPreferences and exposes them through
 * DataLogsSettings. Each getter reads its key on every access and falls back to a fixed default
 * when the key was never stored. Each setter writes one key with apply(), which updates the
 * in-memory value at once and writes to disk in the background. applyConfig takes a map of remote
 * values, casts each key that is present to the type its setter needs, and writes it through that
 * setter, so keys missing from the map keep their stored values.
 */
package com.lorveria.metadata.remoteParams.modules

import android.content.SharedPreferences
import com.lorveria.metadata.remoteParams.contracts.DataLogsSettings

internal class DataLogsPreferences(private val preferences: SharedPreferences) :
    DataLogsSettings {

    override val isSmgEnabled
        get() = preferences.getBoolean(SMG_ENABLED, false)

    fun setSmgEnabled(value: Boolean) {
        preferences.edit().putBoolean(SMG_ENABLED, value).apply()
    }

    /**
     * Returns 24 until a setter runs. The default is never written back, so the key stays absent
     * from the file until then.
     */
    override val logsRequestSendTimeInterval
        get() = preferences.getInt(LOGS_REQUEST_SEND_TIME_INTERVAL, 24)

    fun setLogsRequestSendTimeInterval(value: Int) {
        preferences.edit().putInt(LOGS_REQUEST_SEND_TIME_INTERVAL, value).apply()
    }

    override val logsRequestAttemptTimeInterval get() = preferences.getInt(LOGS_REQUEST_ATTEMPT_TIME_INTERVAL, 2)

    fun setLogsRequestAttemptTimeInterval(value: Int) {
        preferences.edit().putInt(LOGS_REQUEST_ATTEMPT_TIME_INTERVAL, value).apply()
    }

    override val snowflakeMaxSendThrottle
        get() = preferences.getInt(SNOWFLAKE_MAX_SEND_THROTTLE, 200)

    fun setSnowflakeMaxSendThrottle(value: Int) {
        preferences.edit().putInt(SNOWFLAKE_MAX_SEND_THROTTLE, value).apply()
    }

    override val isDataTesting
        get() = preferences.getBoolean(DATA_TESTING, false)

    fun setDataTesting(value: Boolean) {
        preferences.edit().putBoolean(DATA_TESTING, value).apply()
    }

    /**
     * Both IP flags default to true, unlike the other flags here, so an empty store has them on.
     */
    override val isIpWifiActive
        get() = preferences.getBoolean(IP_WIFI_ACTIVE, true)

    fun setIpWifiActive(value: Boolean) {
        preferences.edit().putBoolean(IP_WIFI_ACTIVE, value).apply()
    }

    override val isIpCellActive
        get() = preferences.getBoolean(IP_CELL_ACTIVE, true)

    fun setIpCellActive(value: Boolean) {
        preferences.edit().putBoolean(IP_CELL_ACTIVE, value).apply()
    }

    /**
     * Read as a Long with a default of 2, which lets applyConfig accept an Int, Long or other
     * Number for this key.
     */
    override val traceTimeMax
        get() = preferences.getLong(TRACE_TIME_MAX, 2)

    fun setTraceTimeMax(value: Long) {
        preferences.edit().putLong(TRACE_TIME_MAX, value).apply()
    }

    override val traceMaxPauseTime
        get() = preferences.getLong(TRACE_MAX_PAUSE_TIME, 3)

    fun setTraceMaxPauseTime(value: Long) {
        preferences.edit().putLong(TRACE_MAX_PAUSE_TIME, value).apply()
    }

    override val pepitoRequestsPerHour
        get() = preferences.getInt(PEPITO_REQUESTS_PER_HOUR, 0)

    fun setPepitoRequestsPerHour(value: Int) {
        preferences.edit().putInt(PEPITO_REQUESTS_PER_HOUR, value).apply()
    }

    override val pepitoIntervalSeconds
        get() = preferences.getInt(PEPITO_INTERVAL_SECONDS, 0)

    fun setPepitoIntervalSeconds(value: Int) {
        preferences.edit().putInt(PEPITO_INTERVAL_SECONDS, value).apply()
    }

    /**
     * Keys are handled one at a time in the order below, and each is committed by its own apply().
     * A value of the wrong type throws ClassCastException, so keys already handled stay stored and
     * later ones are skipped. Keys not listed here are ignored.
     */
    override fun applyConfig(config: Map<String, Any>) {
        with(config) {
            if (containsKey(SMG_ENABLED)) {
                // This key needs a real Boolean: an Int 1 throws instead of storing true.
                setSmgEnabled(get(SMG_ENABLED) as Boolean)
            }

            if (containsKey(LOGS_REQUEST_SEND_TIME_INTERVAL)) {
                // The value must be a boxed Int. A Long or Double throws here, unlike the trace
                // keys below, which accept any Number.
                setLogsRequestSendTimeInterval(get(LOGS_REQUEST_SEND_TIME_INTERVAL) as Int)
            }

            if (containsKey(LOGS_REQUEST_ATTEMPT_TIME_INTERVAL)) {
                setLogsRequestAttemptTimeInterval(get(LOGS_REQUEST_ATTEMPT_TIME_INTERVAL) as Int)
            }

            if (containsKey(SNOWFLAKE_MAX_SEND_THROTTLE)) {
                setSnowflakeMaxSendThrottle(get(SNOWFLAKE_MAX_SEND_THROTTLE) as Int)
            }

            if (containsKey(DATA_TESTING)) {
                // Stores true only when the value equals Int 1. Any other value, such as 0, true
                // or 1L, stores false.
                setDataTesting(get(DATA_TESTING) == 1)
            }

            // The value may arrive as any Number, such as a boxed Int 2, and is stored as a Long.
            if (containsKey(TRACE_TIME_MAX)) {
                setTraceTimeMax((get(TRACE_TIME_MAX) as Number).toLong())
            }

            if (containsKey(TRACE_MAX_PAUSE_TIME)) {
                setTraceMaxPauseTime((get(TRACE_MAX_PAUSE_TIME) as Number).toLong())
            }

            if (containsKey(PEPITO_REQUESTS_PER_HOUR)) {
                setPepitoRequestsPerHour(get(PEPITO_REQUESTS_PER_HOUR) as Int)
            }

            if (containsKey(PEPITO_INTERVAL_SECONDS)) {
                setPepitoIntervalSeconds(get(PEPITO_INTERVAL_SECONDS) as Int)
            }

            if (containsKey(IP_WIFI_ACTIVE)) {
                // Follows the same Int 1 rule, so any other value, including true, clears a flag
                // whose default is true.
                setIpWifiActive(get(IP_WIFI_ACTIVE) == 1)
            }

            if (containsKey(IP_CELL_ACTIVE)) {
                setIpCellActive(get(IP_CELL_ACTIVE) == 1)
            }
        }
    }

    /**
     * Each key string equals its constant name and serves as both the remote config key and the
     * preference key. Renaming one string leaves values already stored under the old key unread.
     */
    companion object {
        private const val SMG_ENABLED = "SMG_ENABLED"
        private const val LOGS_REQUEST_SEND_TIME_INTERVAL = "LOGS_REQUEST_SEND_TIME_INTERVAL"
        private const val LOGS_REQUEST_ATTEMPT_TIME_INTERVAL = "LOGS_REQUEST_ATTEMPT_TIME_INTERVAL"
        private const val SNOWFLAKE_MAX_SEND_THROTTLE = "SNOWFLAKE_MAX_SEND_THROTTLE"
        private const val DATA_TESTING = "DATA_TESTING"
        private const val TRACE_TIME_MAX = "TRACE_TIME_MAX"
        private const val TRACE_MAX_PAUSE_TIME = "TRACE_MAX_PAUSE_TIME"
        private const val PEPITO_REQUESTS_PER_HOUR = "PEPITO_REQUESTS_PER_HOUR"
        private const val PEPITO_INTERVAL_SECONDS = "PEPITO_INTERVAL_SECONDS"

        // Boolean flags enabling or disabling the Wi-Fi and cellular IP settings
        private const val IP_WIFI_ACTIVE = "IP_WIFI_ACTIVE"
        private const val IP_CELL_ACTIVE = "IP_CELL_ACTIVE"
    }

}
