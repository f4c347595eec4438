package com.telsavel.android.viamichelinmobile.middleware.poi

import android.location.Location
import com.telsavel.android.viamichelinmobile.model.LatLngBoundsMtp
import com.telsavel.android.viamichelinmobile.model.LatLngMtp

/**
 * Class used by all Middleware wanting Poi in some Map borders.
 */
abstract class BaseBoundedPoiRequestMiddleware {

    protected var lastCenter: LatLngMtp? = null
    protected var lastZoom: Double = 0.0

    /**
     * True when a new request is due. The stored center moves only on a true result, so small pans
     * add up until the threshold is passed.
     */
    protected fun hasMapMovedEnough(bounds: LatLngBoundsMtp, zoom: Double): Boolean {
        // if new zoom level, send request
        if (zoom != lastZoom) {
            lastCenter = bounds.center
            lastZoom = zoom
            return true
        }

        lastCenter?.let {
            val distances = FloatArray(3)
            Location.distanceBetween(
                bounds.center.latitude,
                bounds.center.longitude,
                it.latitude,
                it.longitude,
                distances
            )
            // compare with diagonal of visible zone divided by "magic int"
            val distances2 = FloatArray(3)
            Location.distanceBetween(bounds.latNorth, bounds.lonWest, bounds.latSouth, bounds.lonEast, distances2)
            // use coordinate meters
            val result = distances[0] > 1000 && distances[0] >= distances2[0] / 6
            if (result) {
                lastCenter = bounds.center
            }
            return result
        } ?: run {
            // With no previous center, the first call always requests.
            lastCenter = bounds.center
            return true
        }
    }

}
