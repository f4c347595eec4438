package com.lorveria.geodata.smartgeodata

import com.lorveria.geodata.model.LocationSample
import com.lorveria.geodata.model.SPTVisit
import com.lorveria.geodata.model.Trace

/**
 * Callbacks are triggered, during the live process of a visit and a trace
 */
interface SmartGeoDataListener {
    /**
     * Called to check whether a location starts a trace after the last visit
     * @param location the location to be checked
     */
    fun onLocationChecked(location: LocationSample)

    /**
     * Called when a new trace is started
     * @param locations the new trace locations to be processed
     */
    fun onTraceStarted(locations: ArrayList<LocationSample>)

    /**
     * Called when the current visit is finished
     * @param visit the current visit that is finished
     * @param nonProcessedLocs the locations remaining once the visit is processed
     */
    fun onVisitEnded(visit: SPTVisit, nonProcessedLocs: ArrayList<LocationSample>?)

    /**
     * Called when the current trace is finished
     * @param trace the current trace that is finished
     * @param nonProcessedLocs the locations remaining once the trace is processed
     */
    fun onTraceEnded(trace: Trace, nonProcessedLocs: ArrayList<LocationSample>?)
}
