package com.lorveria.geodata.locations

import android.content.Context
import com.lorveria.geodata.model.LocationSample
import com.lorveria.helper.SharedPrefHelper

/**
 * Keeps the last location the SDK processed; LocationHelper reads it back.
 */
object LocationStore {

    internal const val KEY_LAST_LOCATION = "SPT_LAST_PROCESSED_LOCATION"

    @JvmStatic
    fun saveLastLocation(context: Context, location: LocationSample) {
        SharedPrefHelper.putObject(context, KEY_LAST_LOCATION, location)
    }
}
