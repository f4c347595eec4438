/*
 * Persists two dialog settings in SharedPreferences and applies them from a remote map. Only
 * waitTime has a getter, and the class and all its members are open for a subclass to replace.
 */
package com.lorveria.metadata.remoteParams.modules

import android.content.SharedPreferences

open class SptDialogPreferences(private val preferences: SharedPreferences) {

    /**
     * Returns 30 until a value is stored.
     */
    open val waitTime get() = preferences.getLong(SPT_WAIT_TIME, 30L)

    open fun setWaitTime(value: Long) {
        preferences.edit().putLong(SPT_WAIT_TIME, value).apply()
    }

    open fun setLocDialogActivated(value: Boolean) {
        preferences.edit().putBoolean(SPT_LOC_DIALOG_ACTIVATED, value).apply()
    }

    /**
     * SPT_LOC_DIALOG_ACTIVATED is true only for Int 1. SPT_WAIT_TIME may be any Number, such as
     * an Int, and is stored as a Long.
     */
    open fun applyConfig(config: Map<String, Any>) {
        with(config) {
            if (containsKey(SPT_LOC_DIALOG_ACTIVATED))
                setLocDialogActivated(get(SPT_LOC_DIALOG_ACTIVATED) == 1)
            // This key is checked after the dialog flag, so if it holds a non-Number, the flag is
            // already written when the cast throws.
            if (containsKey(SPT_WAIT_TIME)) {
                setWaitTime((get(SPT_WAIT_TIME) as Number).toLong())
            }
        }
    }

    companion object {
        private const val SPT_LOC_DIALOG_ACTIVATED = "SPT_LOC_DIALOG_ACTIVATED"

        private const val SPT_WAIT_TIME = "SPT_WAIT_TIME"
    }
}
