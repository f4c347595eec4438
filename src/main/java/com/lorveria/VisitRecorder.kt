package com.lorveria

import android.content.Context
import android.location.Location
import com.lorveria.geodata.model.GeoPoint
import com.lorveria.geodata.model.SPTVisit

/**
 * Entry points for Home and Work visits.
 */
object VisitRecorder {

    /**
     * Records a Home visit.
     *
     * @param context The current context
     * @param location The current Location
     */
    @JvmStatic
    fun recordHomeVisit(context: Context, location: Location) {
        // Home and Work share one path and differ only in the SPTVisitFilter passed.
        recordVisit(context, location, SPTVisit.SPTVisitFilter.Home)
    }

    /**
     * Records a Work visit.
     *
     * @param context the current context
     * @param location The current location
     */
    @JvmStatic
    fun recordWorkVisit(context: Context, location: Location) {
        recordVisit(context, location, SPTVisit.SPTVisitFilter.Work)
    }

    /**
     * Common part between Home / Work.
     *
     * @param context The current context
     * @param location The current Location
     * @param filter Visit tag
     */
    private fun recordVisit(context: Context, location: Location, filter: SPTVisit.SPTVisitFilter) {
        val sdkManager = ProximityManager.getInstance(context)
        // Only latitude and longitude are copied from the Location. Accuracy, altitude and time
        // are not carried over.
        val geoPoint = GeoPoint()
        geoPoint.longitude = location.longitude
        geoPoint.latitude = location.latitude
        // TODO: To implement
    }
}
