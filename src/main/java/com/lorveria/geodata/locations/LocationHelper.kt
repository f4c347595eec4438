package com.lorveria.geodata.locations

import android.content.Context
import com.lorveria.geodata.model.LocationSample
import com.lorveria.helper.SharedPrefHelper

object LocationHelper {

    /**
     * The last location the SDK processed, or null before the first one.
     */
    @JvmStatic
    fun getLastLocation(context: Context): LocationSample? =
        if (SharedPrefHelper.hasKey(context, LocationStore.KEY_LAST_LOCATION)) {
            SharedPrefHelper.getObject(context, LocationStore.KEY_LAST_LOCATION, LocationSample::class.java)
        } else null
}
