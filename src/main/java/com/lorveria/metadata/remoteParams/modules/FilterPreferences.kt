/*
 * Holds fifteen integer filter parameters in SharedPreferences. Eleven have getters with fixed
 * defaults, and all fifteen have setters that write a single key with apply(). applyConfig walks a
 * table that pairs each remote key with its setter, so a remote config can overwrite any subset of
 * the fifteen while absent keys keep their stored or default values.
 */
package com.lorveria.metadata.remoteParams.modules

import android.content.SharedPreferences

internal class FilterPreferences(private val preferences: SharedPreferences) {

    /**
     * Defaults to 5, the same as filterGroupValidVisitsCountThreshold. Each key falls back on its
     * own.
     */
    val filterStartTotalVisitsCountThreshold
        get() = preferences.getInt(FILTER_START_TOTAL_VISITS_COUNT_THRESHOLD, 5)

    fun setFilterStartTotalVisitsCountThreshold(value: Int) {
        preferences.edit().putInt(FILTER_START_TOTAL_VISITS_COUNT_THRESHOLD, value).apply()
    }

    val visitGroupDistanceFilter
        get() = preferences.getInt(VISIT_GROUP_DISTANCE_FILTER, 50)

    fun setVisitGroupDistanceFilter(value: Int) {
        preferences.edit().putInt(VISIT_GROUP_DISTANCE_FILTER, value).apply()
    }

    val filterGroupValidVisitsCountThreshold
        get() = preferences.getInt(FILTER_GROUP_VALID_VISITS_COUNT_THRESHOLD, 5)

    fun setFilterGroupValidVisitsCountThreshold(value: Int) {
        preferences.edit().putInt(FILTER_GROUP_VALID_VISITS_COUNT_THRESHOLD, value).apply()
    }

    /**
     * The four home range values default to 7, 12, 15 and 21. Each is stored as sent with no check
     * between them, so a config could store a start min of 13 beside a start max of 12.
     */
    val homeFilterRangeStartMin
        get() = preferences.getInt(HOME_FILTER_RANGE_START_MIN, 7)

    fun setHomeFilterRangeStartMin(value: Int) {
        preferences.edit().putInt(HOME_FILTER_RANGE_START_MIN, value).apply()
    }

    val homeFilterRangeStartMax
        get() = preferences.getInt(HOME_FILTER_RANGE_START_MAX, 12)

    fun setHomeFilterRangeStartMax(value: Int) {
        preferences.edit().putInt(HOME_FILTER_RANGE_START_MAX, value).apply()
    }

    val homeFilterRangeEndMin
        get() = preferences.getInt(HOME_FILTER_RANGE_END_MIN, 15)

    fun setHomeFilterRangeEndMin(value: Int) {
        preferences.edit().putInt(HOME_FILTER_RANGE_END_MIN, value).apply()
    }

    val homeFilterRangeEndMax
        get() = preferences.getInt(HOME_FILTER_RANGE_END_MAX, 21)

    fun setHomeFilterRangeEndMax(value: Int) {
        preferences.edit().putInt(HOME_FILTER_RANGE_END_MAX, value).apply()
    }

    /**
     * The simple work pairs default to 6 and 14 for the first pair and 12 and 21 for the second.
     */
    val workFilterSimpleRangeStart1
        get() = preferences.getInt(WORK_FILTER_SIMPLE_RANGE_START_1, 6)

    fun setWorkFilterSimpleRangeStart1(value: Int) {
        preferences.edit().putInt(WORK_FILTER_SIMPLE_RANGE_START_1, value).apply()
    }

    val workFilterSimpleRangeEnd1
        get() = preferences.getInt(WORK_FILTER_SIMPLE_RANGE_END_1, 14)

    fun setWorkFilterSimpleRangeEnd1(value: Int) {
        preferences.edit().putInt(WORK_FILTER_SIMPLE_RANGE_END_1, value).apply()
    }

    val workFilterSimpleRangeStart2
        get() = preferences.getInt(WORK_FILTER_SIMPLE_RANGE_START_2, 12)

    fun setWorkFilterSimpleRangeStart2(value: Int) {
        preferences.edit().putInt(WORK_FILTER_SIMPLE_RANGE_START_2, value).apply()
    }

    val workFilterSimpleRangeEnd2
        get() = preferences.getInt(WORK_FILTER_SIMPLE_RANGE_END_2, 21)

    fun setWorkFilterSimpleRangeEnd2(value: Int) {
        preferences.edit().putInt(WORK_FILTER_SIMPLE_RANGE_END_2, value).apply()
    }

    /**
     * These four WORK_FILTER_RANGE keys are written here and by applyConfig, but this class has no
     * getter for them.
     */
    fun setWorkFilterRangeStartMin(value: Int) {
        preferences.edit().putInt(WORK_FILTER_RANGE_START_MIN, value).apply()
    }

    fun setWorkFilterRangeStartMax(value: Int) {
        preferences.edit().putInt(WORK_FILTER_RANGE_START_MAX, value).apply()
    }

    fun setWorkFilterRangeEndMin(value: Int) {
        preferences.edit().putInt(WORK_FILTER_RANGE_END_MIN, value).apply()
    }

    fun setWorkFilterRangeEndMax(value: Int) {
        preferences.edit().putInt(WORK_FILTER_RANGE_END_MAX, value).apply()
    }

    /**
     * The key-to-setter table is rebuilt on each call. mapOf keeps insertion order, so keys are
     * applied in the order listed.
     */
    fun applyConfig(config: Map<String, Any>) {
        // Every setter takes an Int, so a single table with one cast covers all fifteen keys. A
        // new key needs both a constant and an entry here, or applyConfig ignores it.
        val methods: Map<String, (Int) -> Unit> =
            mapOf(
                VISIT_GROUP_DISTANCE_FILTER to this::setVisitGroupDistanceFilter,
                FILTER_START_TOTAL_VISITS_COUNT_THRESHOLD to this::setFilterStartTotalVisitsCountThreshold,
                FILTER_GROUP_VALID_VISITS_COUNT_THRESHOLD to this::setFilterGroupValidVisitsCountThreshold,
                HOME_FILTER_RANGE_START_MIN to this::setHomeFilterRangeStartMin,
                HOME_FILTER_RANGE_START_MAX to this::setHomeFilterRangeStartMax,
                HOME_FILTER_RANGE_END_MIN to this::setHomeFilterRangeEndMin,
                HOME_FILTER_RANGE_END_MAX to this::setHomeFilterRangeEndMax,
                WORK_FILTER_SIMPLE_RANGE_START_1 to this::setWorkFilterSimpleRangeStart1,
                WORK_FILTER_SIMPLE_RANGE_END_1 to this::setWorkFilterSimpleRangeEnd1,
                WORK_FILTER_SIMPLE_RANGE_START_2 to this::setWorkFilterSimpleRangeStart2,
                WORK_FILTER_SIMPLE_RANGE_END_2 to this::setWorkFilterSimpleRangeEnd2,
                WORK_FILTER_RANGE_START_MIN to this::setWorkFilterRangeStartMin,
                WORK_FILTER_RANGE_START_MAX to this::setWorkFilterRangeStartMax,
                WORK_FILTER_RANGE_END_MIN to this::setWorkFilterRangeEndMin,
                WORK_FILTER_RANGE_END_MAX to this::setWorkFilterRangeEndMax
            )

        // A present key whose value is not a boxed Int throws ClassCastException partway through
        // the loop. Entries earlier in the table stay written and later ones are skipped. For
        // example, a Long 50 for VISIT_GROUP_DISTANCE_FILTER, the first entry, stops the whole
        // update before anything is stored.
        methods.forEach { (key, method) ->
            if (config.containsKey(key)) method.invoke(config[key] as Int)
        }

    }

    /**
     * Each key string matches its constant name and serves as both the remote config key and the
     * stored preference key.
     */
    companion object {
        // Remote Params
        private const val VISIT_GROUP_DISTANCE_FILTER = "VISIT_GROUP_DISTANCE_FILTER"

        private const val FILTER_START_TOTAL_VISITS_COUNT_THRESHOLD =
            "FILTER_START_TOTAL_VISITS_COUNT_THRESHOLD"

        private const val FILTER_GROUP_VALID_VISITS_COUNT_THRESHOLD =
            "FILTER_GROUP_VALID_VISITS_COUNT_THRESHOLD"

        private const val HOME_FILTER_RANGE_START_MIN = "HOME_FILTER_RANGE_START_MIN"

        private const val HOME_FILTER_RANGE_START_MAX = "HOME_FILTER_RANGE_START_MAX"

        private const val HOME_FILTER_RANGE_END_MIN = "HOME_FILTER_RANGE_END_MIN"

        private const val HOME_FILTER_RANGE_END_MAX = "HOME_FILTER_RANGE_END_MAX"

        private const val WORK_FILTER_SIMPLE_RANGE_START_1 = "WORK_FILTER_SIMPLE_RANGE_START_1"

        private const val WORK_FILTER_SIMPLE_RANGE_END_1 = "WORK_FILTER_SIMPLE_RANGE_END_1"

        private const val WORK_FILTER_SIMPLE_RANGE_START_2 = "WORK_FILTER_SIMPLE_RANGE_START_2"

        private const val WORK_FILTER_SIMPLE_RANGE_END_2 = "WORK_FILTER_SIMPLE_RANGE_END_2"

        private const val WORK_FILTER_RANGE_START_MIN = "WORK_FILTER_RANGE_START_MIN"

        private const val WORK_FILTER_RANGE_START_MAX = "WORK_FILTER_RANGE_START_MAX"

        private const val WORK_FILTER_RANGE_END_MIN = "WORK_FILTER_RANGE_END_MIN"

        private const val WORK_FILTER_RANGE_END_MAX = "WORK_FILTER_RANGE_END_MAX"
    }
}
