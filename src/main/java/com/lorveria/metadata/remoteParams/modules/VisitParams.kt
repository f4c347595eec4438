/*
 * Implements the visit parameter contract on top of the injected SharedPreferences, so callers
 * holding the interface read distance, time and accuracy limits without knowing where they live.
 * Every property reads its key on each access and falls back to a fixed default, and setters
 * persist with apply(). applyRemoteConfig casts the buffer, distance, accuracy and location-count
 * values to Int or Float, converts the three writable time bounds from any Number, and leaves
 * absent keys unchanged.
 */
package com.lorveria.metadata.remoteParams.modules

import android.content.SharedPreferences
import com.lorveria.metadata.remoteParams.contracts.VisitParams as VisitParamsInterface

internal class VisitParams(private val preferences: SharedPreferences) :
    VisitParamsInterface {
    override var managerDmax: Int
        get() = preferences.getInt(KEY_VISIT_MANAGER_DMAX, 70)
        set(value) {
            preferences.edit().putInt(KEY_VISIT_MANAGER_DMAX, value).apply()
        }
    /**
     * Stored with putLong and read with getLong, so the key must never have been written with
     * another type, or getLong throws ClassCastException.
     */
    override var managerTmin: Long
        get() = preferences.getLong(KEY_VISIT_MANAGER_TMIN, 3)
        set(value) {
            preferences.edit().putLong(KEY_VISIT_MANAGER_TMIN, value).apply()
        }
    override var managerTmax: Long
        get() = preferences.getLong(KEY_VISIT_MANAGER_TMAX, 36)
        set(value) {
            preferences.edit().putLong(KEY_VISIT_MANAGER_TMAX, value).apply()
        }
    override var minLocationsOutside: Float
        get() = preferences.getFloat(KEY_PLACE_MIN_LOCATIONS_OUTSIDE, 3f)
        set(value) {
            preferences.edit().putFloat(KEY_PLACE_MIN_LOCATIONS_OUTSIDE, value).apply()
        }
    override var minAccThreshold: Int
        get() = preferences.getInt(KEY_VISIT_MANAGER_MIN_ACC_THRESHOLD, 78)
        set(value) {
            preferences.edit().putInt(KEY_VISIT_MANAGER_MIN_ACC_THRESHOLD, value).apply()
        }
    override var maxTimeBetweenLocs: Long
        get() = preferences.getLong(KEY_VISIT_MAX_TIME_BETWEEN_LOCS, 2)
        set(maxTIme) {
            preferences.edit().putLong(KEY_VISIT_MAX_TIME_BETWEEN_LOCS, maxTIme).apply()
        }
    /**
     * Read-only here, with no setter, and applyRemoteConfig never writes it, so it returns the
     * stored value or 6.
     */
    override val maxTimeBetweenLocsNight: Long
        get() = preferences.getLong(KEY_VISIT_MAX_TIME_BETWEEN_LOCS_NIGHT, 6)
    /**
     * Unlike the overriding members, this and visitsMaxLocs are not part of the interface and are
     * reachable only through this class type.
     */
    var visitsArrayBufferSize: Int
        get() = preferences.getInt(KEY_VISITS_ARRAY_BUFFER_SIZE, 500)
        set(value) {
            preferences.edit().putInt(KEY_VISITS_ARRAY_BUFFER_SIZE, value).apply()
        }
    var visitsMaxLocs: Int
        get() = preferences.getInt(KEY_VISITS_MAX_LOCS, 50)
        set(value) {
            preferences.edit().putInt(KEY_VISITS_MAX_LOCS, value).apply()
        }

    /**
     * Buffer, distance and accuracy values must be boxed Int. A Long or Double throws
     * ClassCastException, and keys applied before the failure remain saved.
     */
    fun applyRemoteConfig(remoteConfigParams: Map<String, Any>) {
        if (remoteConfigParams.containsKey(KEY_VISITS_ARRAY_BUFFER_SIZE)) {
            visitsArrayBufferSize =
                remoteConfigParams[KEY_VISITS_ARRAY_BUFFER_SIZE] as Int
        }
        if (remoteConfigParams.containsKey(KEY_VISITS_MAX_LOCS)) {
            visitsMaxLocs = remoteConfigParams[KEY_VISITS_MAX_LOCS] as Int
        }
        if (remoteConfigParams.containsKey(KEY_VISIT_MANAGER_DMAX)) {
            managerDmax = remoteConfigParams[KEY_VISIT_MANAGER_DMAX] as Int
        }
        // The value is kept as a Float, so the map must hold a boxed Float. An Int such as 3 or a
        // Double such as 3.0 throws ClassCastException instead of converting.
        if (remoteConfigParams.containsKey(KEY_PLACE_MIN_LOCATIONS_OUTSIDE)) {
            minLocationsOutside =
                remoteConfigParams[KEY_PLACE_MIN_LOCATIONS_OUTSIDE] as Float
        }
        if (remoteConfigParams.containsKey(KEY_VISIT_MANAGER_MIN_ACC_THRESHOLD)) {
            minAccThreshold =
                remoteConfigParams[KEY_VISIT_MANAGER_MIN_ACC_THRESHOLD] as Int
        }
        if (remoteConfigParams.containsKey(KEY_VISIT_MANAGER_TMIN)) {
            // The time bounds may arrive as any Number, such as a boxed Int, and are kept as Long.
            managerTmin = (remoteConfigParams[KEY_VISIT_MANAGER_TMIN] as Number).toLong()
        }
        if (remoteConfigParams.containsKey(KEY_VISIT_MANAGER_TMAX)) {
            // Number.toLong() truncates fractions, so a remote 36.9 stores 36, while a remote Long
            // passes through unchanged.
            managerTmax = (remoteConfigParams[KEY_VISIT_MANAGER_TMAX] as Number).toLong()
        }
        if (remoteConfigParams.containsKey(KEY_VISIT_MAX_TIME_BETWEEN_LOCS)) {
            maxTimeBetweenLocs =
                (remoteConfigParams[KEY_VISIT_MAX_TIME_BETWEEN_LOCS] as Number).toLong()
        }
    }

    companion object {
        private const val KEY_VISITS_ARRAY_BUFFER_SIZE = "VISITS_ARRAY_BUFFER_SIZE" // 500
        private const val KEY_VISITS_MAX_LOCS = "VISITS_MAX_LOCS" // 50
        private const val KEY_VISIT_MANAGER_DMAX = "VISIT_MANAGER_DMAX" // 70
        private const val KEY_PLACE_MIN_LOCATIONS_OUTSIDE =
            "PLACE_MIN_LOCATIONS_OUTSIDE" // Partagé avec place 3
        private const val KEY_VISIT_MANAGER_MIN_ACC_THRESHOLD =
            "VISIT_MANAGER_MIN_ACC_THRESHOLD" // 78
        private const val KEY_VISIT_MANAGER_TMIN = "VISIT_MANAGER_TMIN" // 3
        private const val KEY_VISIT_MANAGER_TMAX = "VISIT_MANAGER_TMAX" // 36
        private const val KEY_VISIT_MAX_TIME_BETWEEN_LOCS =
            "VISIT_MAX_TIME_BETWEEN_LOCS" // 2
        private const val KEY_VISIT_MAX_TIME_BETWEEN_LOCS_NIGHT =
            "VISIT_MAX_TIME_BETWEEN_LOCS_NIGHT" // 6
    }
}
