/*
 * Keeps place settings, an on/off switch plus three integer thresholds, in the injected
 * SharedPreferences. Each key is read on every access, with a default when it is absent.
 * applyRemoteConfig updates only the keys present in the remote map, passing each through the
 * matching property setter.
 */
package com.lorveria.metadata.remoteParams.modules

import android.content.SharedPreferences

internal class PlaceParams(private val preferences: SharedPreferences) {
    /**
     * Defaults to true, so the feature counts as activated until a stored value says otherwise.
     */
    var isPlaceActivated: Boolean
        get() = preferences.getBoolean(KEY_SPT_CONFIG_PLACE_ACTIVATED, true)
        set(isPlaceActivated) {
            preferences.edit().putBoolean(KEY_SPT_CONFIG_PLACE_ACTIVATED, isPlaceActivated).apply()
        }
    var minLocationsOutside: Int
        get() = preferences.getInt(KEY_PLACE_MIN_LOCATIONS_OUTSIDE, 1)
        set(minLocationsOutside) {
            preferences.edit().putInt(KEY_PLACE_MIN_LOCATIONS_OUTSIDE, minLocationsOutside).apply()
        }
    var distanceMax: Int
        get() = preferences.getInt(KEY_PLACE_DISTANCE_MAX, 70)
        set(value) {
            preferences.edit().putInt(KEY_PLACE_DISTANCE_MAX, value).apply()
        }
    var minAccThreshold: Int
        get() = preferences.getInt(KEY_PLACE_MIN_ACC_THRESHOLD, 80)
        set(value) {
            preferences.edit().putInt(KEY_PLACE_MIN_ACC_THRESHOLD, value).apply()
        }

    fun applyRemoteConfig(remoteConfigParams: Map<String, Any>) {
        if (remoteConfigParams.containsKey(KEY_SPT_CONFIG_PLACE_ACTIVATED)) {
            // True only for a boxed Int 1. A 0, a Boolean true or a non-Int number all store
            // false.
            isPlaceActivated = remoteConfigParams[KEY_SPT_CONFIG_PLACE_ACTIVATED] == 1
        }
        if (remoteConfigParams.containsKey(KEY_PLACE_MIN_LOCATIONS_OUTSIDE)) {
            // These Int casts throw ClassCastException for Long or Double values, and settings
            // written before the failing key stay saved.
            minLocationsOutside =
                remoteConfigParams[KEY_PLACE_MIN_LOCATIONS_OUTSIDE] as Int
        }
        if (remoteConfigParams.containsKey(KEY_PLACE_DISTANCE_MAX)) {
            distanceMax = remoteConfigParams[KEY_PLACE_DISTANCE_MAX] as Int
        }
        if (remoteConfigParams.containsKey(KEY_PLACE_MIN_ACC_THRESHOLD)) {
            minAccThreshold = remoteConfigParams[KEY_PLACE_MIN_ACC_THRESHOLD] as Int
        }
    }

    companion object {
        private const val KEY_SPT_CONFIG_PLACE_ACTIVATED = "SPT_CONFIG_PLACE_ACTIVATED" // 1
        private const val KEY_PLACE_MIN_LOCATIONS_OUTSIDE = "PLACE_MIN_LOCATIONS_OUTSIDE" // 1
        private const val KEY_PLACE_DISTANCE_MAX = "PLACE_DISTANCE_MAX" // 70
        private const val KEY_PLACE_MIN_ACC_THRESHOLD = "PLACE_MIN_ACC_THRESHOLD" // 80
    }
}
