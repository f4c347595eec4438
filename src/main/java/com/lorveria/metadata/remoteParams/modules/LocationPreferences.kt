/*
 * Persists five location parameters in SharedPreferences and exposes them through LocationParams,
 * with a fixed default for any key that was never written. Setters write one key with apply().
 * applyConfig copies whichever of the five keys a remote map contains, casting each to Int or
 * Boolean, and leaves the rest untouched.
 */
package com.lorveria.metadata.remoteParams.modules

import android.content.SharedPreferences
import com.lorveria.metadata.remoteParams.contracts.LocationParams

internal class LocationPreferences(private val preferences: SharedPreferences) : LocationParams {

    override val locationUpdatesInterval
        get() = preferences.getInt(LOCATION_MANAGER_LOCATION_UPDATES_INTERVAL, 2)

    fun setLocationUpdatesInterval(value: Int) {
        preferences.edit().putInt(LOCATION_MANAGER_LOCATION_UPDATES_INTERVAL, value).apply()
    }

    override val locationsArrayBufferSize
        get() = preferences.getInt(LOCATIONS_ARRAY_BUFFER_SIZE, 1000)

    fun setLocationsArrayBufferSize(value: Int) {
        preferences.edit().putInt(LOCATIONS_ARRAY_BUFFER_SIZE, value).apply()
    }

    override val newLocTimeThresholdSec
        get() = preferences.getInt(NEW_LOC_TIME_THRESHOLD_SEC, 15)

    fun setNewLocTimeThresholdSec(value: Int) {
        preferences.edit().putInt(NEW_LOC_TIME_THRESHOLD_SEC, value).apply()
    }

    /**
     * Defaults to 1. The stored key is spelled LOCATION_MIN_SPEED_KH_H, so a config must use that
     * exact string.
     */
    override val locationMinSpeedKmH
        get() = preferences.getInt(LOCATION_MIN_SPEED_KH_H, 1)

    fun setLocationMinSpeedKmH(value: Int) {
        preferences.edit().putInt(LOCATION_MIN_SPEED_KH_H, value).apply()
    }

    override val isEnabledConnectionType
        get() = preferences.getBoolean(ENABLED_CONNECTION_TYPE, false)

    fun setEnabledConnectionType(value: Boolean) {
        preferences.edit().putBoolean(ENABLED_CONNECTION_TYPE, value).apply()
    }

    /**
     * Keys are checked in the order below. A wrong type throws ClassCastException after earlier
     * keys are stored and before later ones are read.
     */
    override fun applyConfig(config: Map<String, Any>) {
        with(config) {
            if (containsKey(LOCATION_MANAGER_LOCATION_UPDATES_INTERVAL)) {
                // Integer keys must arrive as a boxed Int. A Long such as 2L throws rather than
                // being converted.
                setLocationUpdatesInterval(get(LOCATION_MANAGER_LOCATION_UPDATES_INTERVAL) as Int)
            }

            if (containsKey(LOCATIONS_ARRAY_BUFFER_SIZE)) {
                setLocationsArrayBufferSize(get(LOCATIONS_ARRAY_BUFFER_SIZE) as Int)
            }

            if (containsKey(NEW_LOC_TIME_THRESHOLD_SEC)) {
                setNewLocTimeThresholdSec(get(NEW_LOC_TIME_THRESHOLD_SEC) as Int)
            }

            if (containsKey(LOCATION_MIN_SPEED_KH_H)) {
                setLocationMinSpeedKmH(get(LOCATION_MIN_SPEED_KH_H) as Int)
            }

            if (containsKey(ENABLED_CONNECTION_TYPE)) {
                // This flag needs a real Boolean, unlike the Int 1 rule in the other preference
                // classes, so a value of 1 throws here.
                setEnabledConnectionType(get(ENABLED_CONNECTION_TYPE) as Boolean)
            }
        }
    }

    /**
     * Key strings equal their constant names and serve as the remote config keys.
     */
    companion object {
        // Remote Params
        private const val LOCATION_MANAGER_LOCATION_UPDATES_INTERVAL =
            "LOCATION_MANAGER_LOCATION_UPDATES_INTERVAL"
        private const val NEW_LOC_TIME_THRESHOLD_SEC = "NEW_LOC_TIME_THRESHOLD_SEC"
        private const val LOCATIONS_ARRAY_BUFFER_SIZE = "LOCATIONS_ARRAY_BUFFER_SIZE"
        private const val LOCATION_MIN_SPEED_KH_H = "LOCATION_MIN_SPEED_KH_H"
        private const val ENABLED_CONNECTION_TYPE = "ENABLED_CONNECTION_TYPE"
    }

}
