/*
 * Persists beacon settings in SharedPreferences and overwrites them from the remote config map.
 * Each property reads its key with a built-in default until a value is stored, and each setter
 * writes that key on its own with apply(). applyConfig copies only the keys present in the map, so
 * absent keys keep their stored or default value.
 */
package com.lorveria.metadata.remoteParams.modules

import android.content.SharedPreferences

/**
 * Getters read preferences on every access with no caching, so a value set here or by applyConfig
 * is seen by the next read.
 */
internal class BeaconRemoteConfig(private val preferences: SharedPreferences) {

    /**
     * These strings are both the preference keys and the config map keys, so renaming one stops
     * values already stored from being read.
     */
    companion object {
        private const val BEACON_MAX_EVENTS_DETECTED_ARRAY_SIZE = "BEACON_MAX_EVENTS_DETECTED_ARRAY_SIZE"
        private const val BEACON_SIGNIFICANT_DISTANCE_CHANGE = "BEACON_SIGNIFICANT_DISTANCE_CHANGE"
        private const val BEACON_ATTEMPT_POST_TIME_INTERVAL = "BEACON_ATTEMPT_POST_TIME_INTERVAL"
        private const val BEACON_QUEUE_PROCESSING = "BEACON_QUEUE_PROCESSING"
        private const val BEACON_FEATURE_ACTIVATED = "BEACON_FEATURE_ACTIVATED"
        private const val BEACON_PROCESSING_INTERVAL = "BEACON_PROCESSING_INTERVAL"
        private const val BEACON_EXIT_THRESHOLD = "BEACON_EXIT_THRESHOLD"
        private const val BEACON_POST_TIME_INTERVAL = "BEACON_POST_TIME_INTERVAL"
    }

    /**
     * Reads true until a value is stored, so the feature is on before any config arrives.
     */
    var beaconFeatureActivated: Boolean
        get() = preferences.getBoolean(BEACON_FEATURE_ACTIVATED, true)
        set(value) {
            preferences.edit().putBoolean(BEACON_FEATURE_ACTIVATED, value).apply()
        }

    var exitThreshold: Int
        get() = preferences.getInt(BEACON_EXIT_THRESHOLD, 30)
        set(value) {
            preferences.edit().putInt(BEACON_EXIT_THRESHOLD, value).apply()
        }

    var processingInterval: Int
        get() = preferences.getInt(BEACON_PROCESSING_INTERVAL, 60)
        set(value) {
            preferences.edit().putInt(BEACON_PROCESSING_INTERVAL, value).apply()
        }

    var maxEventsDetectedArraySize: Int
        get() = preferences.getInt(BEACON_MAX_EVENTS_DETECTED_ARRAY_SIZE, 60)
        set(value) {
            preferences.edit().putInt(BEACON_MAX_EVENTS_DETECTED_ARRAY_SIZE, value).apply()
        }

    var significantDistanceChange: Int
        get() = preferences.getInt(BEACON_SIGNIFICANT_DISTANCE_CHANGE, 15)
        set(value) {
            preferences.edit().putInt(BEACON_SIGNIFICANT_DISTANCE_CHANGE, value).apply()
        }

    var queueProcessing: Int
        get() = preferences.getInt(BEACON_QUEUE_PROCESSING, 30)
        set(value) {
            preferences.edit().putInt(BEACON_QUEUE_PROCESSING, value).apply()
        }

    var postTimeInterval: Int
        get() = preferences.getInt(BEACON_POST_TIME_INTERVAL, 5)
        set(value) {
            preferences.edit().putInt(BEACON_POST_TIME_INTERVAL, value).apply()
        }

    var attemptPostTimeInterval: Int
        get() = preferences.getInt(BEACON_ATTEMPT_POST_TIME_INTERVAL, 2)
        set(value) {
            preferences.edit().putInt(BEACON_ATTEMPT_POST_TIME_INTERVAL, value).apply()
        }

    /**
     * Example: {BEACON_FEATURE_ACTIVATED: 0, BEACON_EXIT_THRESHOLD: 45} stores false and 45 and
     * leaves the other six values unchanged.
     */
    fun applyConfig(config: Map<String, Any>) {
        if (config.containsKey(BEACON_FEATURE_ACTIVATED)) {
            // Only a value equal to the Int 1 stores true; 0, a JSON boolean true or the string
            // "1" all store false.
            this.beaconFeatureActivated = config[BEACON_FEATURE_ACTIVATED] == 1
        }

        if (config.containsKey(BEACON_PROCESSING_INTERVAL)) {
            // Values must arrive as Int. A Long, Double or String throws ClassCastException here,
            // and the keys checked after this one are not applied.
            this.processingInterval = config[BEACON_PROCESSING_INTERVAL] as Int
        }

        if (config.containsKey(BEACON_MAX_EVENTS_DETECTED_ARRAY_SIZE)) {
            this.maxEventsDetectedArraySize = config[BEACON_MAX_EVENTS_DETECTED_ARRAY_SIZE] as Int
        }

        if (config.containsKey(BEACON_SIGNIFICANT_DISTANCE_CHANGE)) {
            this.significantDistanceChange = config[BEACON_SIGNIFICANT_DISTANCE_CHANGE] as Int
        }

        if (config.containsKey(BEACON_QUEUE_PROCESSING)) {
            this.queueProcessing = config[BEACON_QUEUE_PROCESSING] as Int
        }

        if (config.containsKey(BEACON_EXIT_THRESHOLD)) {
            this.exitThreshold = config[BEACON_EXIT_THRESHOLD] as Int
        }

        if (config.containsKey(BEACON_POST_TIME_INTERVAL)) {
            this.postTimeInterval = config[BEACON_POST_TIME_INTERVAL] as Int
        }

        if (config.containsKey(BEACON_ATTEMPT_POST_TIME_INTERVAL)) {
            this.attemptPostTimeInterval = config[BEACON_ATTEMPT_POST_TIME_INTERVAL] as Int
        }
    }
}
