/*
 * Builds traces, which are runs of location samples, persists them through TraceStorage, and hands
 * each finished trace to the listener through onTraceEnded together with the samples still to be
 * processed. handleLocations reloads the stored trace, then either starts a fresh one, seeded with
 * a visit's last location when given, or feeds the batch through handleReceivedLocations. That
 * loop ends the trace when a sample arrives too long after the last one, or when samples closer
 * than the distance limit pile up into a pause that lasts too long. Otherwise it appends the
 * sample, first folding any held pause samples back in. The trace, the pause flag and the paused
 * samples all live in storage, so each step saves what it changes.
 */
package com.lorveria.geodata.traces

import android.content.Context
import com.lorveria.geodata.model.LocationSample
import com.lorveria.geodata.model.SPTVisit
import com.lorveria.geodata.model.Trace
import com.lorveria.geodata.smartgeodata.SmartGeoDataClassifier
import com.lorveria.geodata.smartgeodata.SmartGeoDataListener
import com.lorveria.helper.LogManager
import com.lorveria.metadata.remoteParams.RemoteParams
import java.util.concurrent.TimeUnit

internal class TraceManager2(
    private val mContext: Context,
    private val callbacks: SmartGeoDataListener
) {

    /**
     * In-memory working copy of the stored trace; handleLocations reloads it from storage, whereas
     * handleLocation works on whatever copy is already held.
     */
    private var trace: Trace

    init {
        trace = TraceStorage.loadTrace(mContext)
    }

    /**
     * Does nothing for an empty trace. Otherwise it hands a snapshot of the trace to the listener
     * and clears all trace and pause state; the remaining list begins with the old last location,
     * so the next trace continues from where this one stopped, followed by the passed samples.
     */
    private fun endTrace(locations: ArrayList<LocationSample>?) {
        if (trace.locations.isEmpty()) {
            return
        }
        LogManager.debug(TAG, "Ending current Trace")
        LogManager.debug(TAG, "Trace has ${trace.locations.size} locations")

        val finishedTrace = Trace(trace)

        //the remaining locations start with the last location of the finished trace.
        val remainingLocations = ArrayList<LocationSample>()
        // Must be read before resetTrace replaces the trace.
        trace.lastLocation?.let { remainingLocations.add(it) }
        locations?.let { remainingLocations.addAll(it) }

        resetTrace()
        LogManager.debug(TAG, "Storing ${remainingLocations.size} locs left to process")
        callbacks.onTraceEnded(finishedTrace, remainingLocations)
    }

    /**
     * An empty stored trace starts a new one holding the visit's last location, when given, and
     * then the whole batch without checks. A non-empty trace runs each sample through the expiry
     * and pause checks. The result is saved either way.
     */
    fun handleLocations(locs: ArrayList<LocationSample>, startVisit: SPTVisit?) {
        trace = TraceStorage.loadTrace(mContext)
        if (trace.locations.isEmpty()) {
            LogManager.debug(TAG, "Starting a new trace")
            trace = Trace()
            seedFromVisit(startVisit)
            trace.locations.addAll(locs)
        } else {
            handleReceivedLocations(locs)
        }

        TraceStorage.saveTrace(mContext, trace)
    }

    /**
     * Does not reload the trace from storage before processing.
     */
    fun handleLocation(location: LocationSample) {
        val locationList = ArrayList<LocationSample>()
        locationList.add(location)
        handleReceivedLocations(locationList)
    }

    /**
     * An empty trace is routed to handleLocations to be started. Each sample is compared with the
     * current last location, which advances as samples are appended.
     */
    private fun handleReceivedLocations(receivedLocs: ArrayList<LocationSample>) {
        if (trace.locations.isEmpty()) {
            handleLocations(receivedLocs, null)
            return
        }

        LogManager.debug(TAG, "Processing a new location for current trace")

        for (mostRecentLocation in receivedLocs) {
            val lastLocation = trace.lastLocation ?: return
            // A sample is expired when the gap exceeds traceTimeMax hours; with traceTimeMax 2, a
            // sample 7,200,001 ms after the last one ends the trace.
            val isExpired = mostRecentLocation.timestamp - lastLocation.timestamp > TimeUnit.HOURS.toMillis(RemoteParams.getInstance(mContext).dataLogsSettings.traceTimeMax)
            val isCloseToLast = TraceUtils.isWithinDistance(mContext, mostRecentLocation, lastLocation)
            // Read from storage on each pass because collectPausedLocations may have just set it
            // for an earlier sample of the same batch.
            val isPaused = TraceStorage.isPaused(mContext)

            if (isExpired) {
                LogManager.debug(TAG, "Trace is expired")
                terminateExpiredTrace(mostRecentLocation, receivedLocs)
                return
            }

            if (isCloseToLast) {
                LogManager.debug(TAG, "Loc is too close")
                // The pause path handles this location, and the loop stops here once the trace has ended.
                if (handlePausedLocation(mostRecentLocation, isPaused, receivedLocs)) {
                    return
                }
                continue
            }

            // A sample far enough away ends a pause: the held samples are added first, so they
            // stay ahead of this one in the trace.
            if (isPaused) {
                resumeTrace()
            }
            appendLocation(mostRecentLocation)
        }
    }

    /**
     * Only a visit with at least one location seeds the trace, with that visit's last location as
     * the starting point.
     */
    private fun seedFromVisit(startVisit: SPTVisit?) {
        if (startVisit != null && startVisit.locations.size > 0) {
            trace.startVisit = startVisit
            trace.locations.add(startVisit.locations.last())
        }
    }

    /**
     * Clears the trace, the pause flag and the stored paused samples together, so a new trace
     * never inherits an old pause.
     */
    private fun resetTrace() {
        trace = Trace()
        TraceStorage.saveTrace(mContext, trace)
        TraceStorage.savePausedLocations(mContext, null)
        TraceStorage.savePauseState(mContext, false)
    }

    private fun appendLocation(location: LocationSample) {
        trace.locations.add(location)
        LogManager.debug(TAG, "Adding a location. It now has ${trace.locations.size} locations")
        TraceStorage.saveTrace(mContext, trace)
    }

    //ends the current trace and passes on the received locations from the expired one onwards.
    private fun terminateExpiredTrace(location: LocationSample, receivedLocs: ArrayList<LocationSample>) {
        // indexOf finds the first equal element, so the expired sample and everything after it go
        // on to the next trace, while earlier samples stay in the finished one.
        val locs = receivedLocs.subList(receivedLocs.indexOf(location), receivedLocs.size)
        LogManager.debug(TAG, "Trace is expired, terminating Trace")
        LogManager.debug(TAG, "Storing ${locs.size} locs left to process")
        endTrace(ArrayList(locs))
    }

    //if the trace is paused add this loc to the stored paused locations, otherwise start a pause with it.
    private fun collectPausedLocations(isPaused: Boolean, location: LocationSample): ArrayList<LocationSample> {
        // An empty trace yields an empty list and does not start a pause.
        if (isPaused) {
            val pausedLocs = TraceStorage.loadPausedLocations(mContext)
            pausedLocs.add(location)
            LogManager.debug(TAG, "Add loc to pausedLocs: ${pausedLocs.size} locs")
            return pausedLocs
        } else if (trace.locations.isEmpty()) {
            return ArrayList()
        } else {
            LogManager.debug(TAG, "Loc is too close, Trace is now Paused")
            TraceStorage.savePauseState(mContext, true)
            return arrayListOf(location)
        }
    }

    private fun resumeTrace() {
        LogManager.debug(TAG, "Resuming Trace after pause")
        val pausedLocations = TraceStorage.loadPausedLocations(mContext)
        if (pausedLocations.size > 0) {
            trace.locations.addAll(pausedLocations)
        }
        TraceStorage.savePauseState(mContext, false)
        TraceStorage.savePausedLocations(mContext, null)
    }

    /**
     * A pause is over once more than four samples are held, that is at the fifth close sample, or
     * once their time span exceeds the pause limit.
     */
    private fun isPauseOver(pausedLocs: ArrayList<LocationSample>): Boolean {
        return pausedLocs.size > 4 || TraceUtils.isPauseTimedOut(pausedLocs, RemoteParams.getInstance(mContext).dataLogsSettings)
    }

    //If pause is over its closed the current trace and returns true. If not its stores the pausedLocs and returns false.
    private fun handlePauseEnd(location: LocationSample, receivedLocs: ArrayList<LocationSample>, pausedLocs: ArrayList<LocationSample>): Boolean {
        return if (isPauseOver(pausedLocs)) {
            LogManager.debug(TAG, "Pause is over, terminating Trace")
            // The classifier decides which samples go on to the next trace; in the list passed to
            // the listener they follow the finished trace's last location.
            val locsToProcess = SmartGeoDataClassifier.collectPausedLocations(location, receivedLocs, pausedLocs)
            endTrace(locsToProcess)
            true
        } else {
            // The stored list carries the pause across calls, and the sample is not appended to
            // the trace.
            TraceStorage.savePausedLocations(mContext, pausedLocs)
            LogManager.debug(TAG, "Pause is not over, storing pausedLocs")
            false
        }
    }

    //collect paused locations, check if the pauseTimeOut is over, if it is, end trace process. if not, store pausedLocs and don't add location to the trace.
    private fun handlePausedLocation(location: LocationSample, isPaused: Boolean, receivedLocs: ArrayList<LocationSample>): Boolean {
        return handlePauseEnd(location, receivedLocs, collectPausedLocations(isPaused, location))
    }

    companion object {
        private const val TAG = "TraceManagerSGD"
    }
}
