/*
 * Persists whether department callbacks are activated and their minimum hour, and updates both
 * from the remote config map when those keys are present.
 */
package com.lorveria.metadata.remoteParams.modules

import android.content.SharedPreferences

internal class DepartmentCallbacksPreferences(private val preferences: SharedPreferences) {

    companion object {
        private const val SPT_CONFIG_DEPARTMENT_CALLBACKS_ACTIVATED = "SPT_CONFIG_DEPARTMENT_CALLBACKS_ACTIVATED"
        private const val SPT_CONFIG_DEPARTMENT_CALLBACKS_MIN_HOUR = "SPT_CONFIG_DEPARTMENT_CALLBACKS_MIN_HOUR"
    }

    /**
     * Read-only property: writes go through setDepartmentCallbacksActivated, and it reads true
     * until something is stored.
     */
    val isDepartmentCallbacksActivated: Boolean
        get() = preferences.getBoolean(SPT_CONFIG_DEPARTMENT_CALLBACKS_ACTIVATED, true)

    var departmentCallbacksMinHour: Int
        get() = preferences.getInt(SPT_CONFIG_DEPARTMENT_CALLBACKS_MIN_HOUR, 0)
        set(value) {
            preferences.edit()
                .putInt(SPT_CONFIG_DEPARTMENT_CALLBACKS_MIN_HOUR, value)
                .apply()
        }

    fun setDepartmentCallbacksActivated(value: Boolean) {
        preferences.edit()
            .putBoolean(SPT_CONFIG_DEPARTMENT_CALLBACKS_ACTIVATED, value)
            .apply()
    }

    fun applyConfig(config: Map<String, Any>) {
        if (config.containsKey(SPT_CONFIG_DEPARTMENT_CALLBACKS_ACTIVATED)) {
            // Only the Int 1 activates; any other value, including 0 or a JSON boolean, stores
            // false.
            setDepartmentCallbacksActivated(config[SPT_CONFIG_DEPARTMENT_CALLBACKS_ACTIVATED] == 1)
        }
        if (config.containsKey(SPT_CONFIG_DEPARTMENT_CALLBACKS_MIN_HOUR)) {
            // The value must be an Int, otherwise a ClassCastException is thrown; when unset, the
            // hour reads as 0.
            departmentCallbacksMinHour = config[SPT_CONFIG_DEPARTMENT_CALLBACKS_MIN_HOUR] as Int
        }
    }
}
