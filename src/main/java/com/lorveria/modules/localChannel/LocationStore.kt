/*
 * Supplies the stored reference location that significant-change checks compare against.
 */
package com.lorveria.modules.localChannel

import android.content.Context
import com.lorveria.geodata.model.LocationSample

interface LocationStore {

    fun getLocation(context: Context): LocationSample?
}
