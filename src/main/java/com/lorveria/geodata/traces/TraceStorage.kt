/*
 * Keeps the trace-building state in shared preferences through SharedPrefHelper under three keys:
 * the current trace, a pause flag and the list of samples held during a pause. Every function
 * reads or writes storage directly, so callers see each other's changes only through these keys.
 */
package com.lorveria.geodata.traces

import android.content.Context
import com.lorveria.geodata.model.LocationSample
import com.lorveria.geodata.model.Trace
import com.lorveria.helper.SharedPrefHelper

object TraceStorage {
    private const val KEY_TRACE = "SGD_SPT_CURRENT_TRACE"
    private const val KEY_PAUSE_STATE = "SGD_SPT_PAUSE_STATE"
    private const val KEY_PAUSE_LOCATIONS = "SGD_SPT_PAUSE_LOCATIONS"

    fun saveTrace(context: Context, trace: Trace) {
        SharedPrefHelper.putObject(context, KEY_TRACE, trace)
    }

    fun loadTrace(context: Context): Trace {
        // Falls back to a new empty Trace when nothing is stored.
        return SharedPrefHelper.getObject(context, KEY_TRACE, Trace::class.java) ?: Trace()
    }

    fun isPaused(context: Context): Boolean {
        return SharedPrefHelper.getBoolean2(context, KEY_PAUSE_STATE, false)
    }

    fun savePauseState(context: Context, paused: Boolean) {
        SharedPrefHelper.putBoolean2(context, KEY_PAUSE_STATE, paused)
    }

    fun savePausedLocations(context: Context, locations: ArrayList<LocationSample>?) {
        // Null is stored as an empty list, which is how callers clear the paused samples.
        SharedPrefHelper.putList(context, KEY_PAUSE_LOCATIONS, locations ?: ArrayList<LocationSample>())
    }

    fun loadPausedLocations(context: Context): ArrayList<LocationSample> {
        return SharedPrefHelper.getList(context, KEY_PAUSE_LOCATIONS, Array<LocationSample>::class.java)
    }
}
