/*
 * Persists the last location-received time and the clock offset as longs through SharedPrefHelper.
 * It is the default TimeOffsetStore used by syncTimeOffset.
 */
package com.lorveria.helper.time

import android.content.Context
import com.lorveria.helper.SharedPrefHelper

internal object PreferencesTimeStore : TimeOffsetStore {

    fun getLastLocationTime(context: Context): Long {
        // Returns 0 if no time has been stored.
        return SharedPrefHelper.getLong2(context, "last_loc_received_time")
    }

    fun setLastLocationTime(context: Context, value: Long) {
        SharedPrefHelper.putLong2(context, "last_loc_received_time", value)
    }

    override fun storeOffset(context: Context, offset: Long) {
        SharedPrefHelper.putLong2(context, "time_offset", offset)
    }
}
