/*
 * Estimates a radius as the straight-line distance from a center point to the north-west corner of
 * the given bounds.
 */
package com.telsavel.android.viamichelinmobile.common

import com.mapbox.mapboxsdk.geometry.LatLng
import com.telsavel.android.viamichelinmobile.global.latLng
import com.telsavel.android.viamichelinmobile.model.LatLngBoundsMtp
import com.telsavel.android.viamichelinmobile.model.LatLngMtp

object LocationUtilsNG {

    fun calculateRadiusDistance(center: LatLngMtp, bounds: LatLngBoundsMtp): Int {
        val latNorth = bounds.latNorth
        val lonWest = bounds.lonWest
        // distanceTo returns a double; toInt truncates it, so 1234.9 becomes 1234.
        return center.latLng().distanceTo(LatLng(latNorth, lonWest)).toInt()
    }
}
