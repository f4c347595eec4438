/*
 * Provides the two checks the trace builder runs: whether a new sample is close to the trace's
 * last one, and whether the samples held during a pause span more than the allowed pause time.
 */
package com.lorveria.geodata.traces

import android.content.Context
import com.lorveria.geodata.model.LocationSample
import com.lorveria.helper.LogManager
import com.lorveria.metadata.remoteParams.RemoteParams
import com.lorveria.metadata.remoteParams.contracts.DataLogsSettings
import java.util.concurrent.TimeUnit

object TraceUtils {
    /**
     * The limit defaults to managerDmax from the remote visit params; the comparison is strict, so
     * a distance equal to the limit counts as not close.
     */
    fun isWithinDistance(context: Context, receivedLocation: LocationSample, lastTraceLocation: LocationSample,
        maxDistance: Int = RemoteParams.getInstance(context).visitParams.managerDmax): Boolean {
        val currentDistance = lastTraceLocation.distanceTo(receivedLocation)
        LogManager.logInternal("TraceManagerUtils", "max: $maxDistance; currentDistance: $currentDistance", LogManager.Level.VERBOSE)
        return currentDistance < maxDistance
    }

    // Check if the elapsed timeframe is greater than maximum pauseTime specified.
    fun isPauseTimedOut(locations: ArrayList<LocationSample>, params: DataLogsSettings): Boolean {
        // One sample or none has no time span, so the pause cannot have timed out.
        if (locations.size < 2) {
            return false
        }
        val oldestLocationAge = locations.first().timestamp
        val newestLocationAge = locations.last().timestamp

        val maxPauseTime = TimeUnit.MINUTES.toMillis(params.traceMaxPauseTime)
        // The abs makes the order of the list irrelevant; with traceMaxPauseTime 10 the limit is
        // 600,000 ms, so samples at 0 and 660,000 ms count as timed out.
        val elapsedTime = Math.abs(oldestLocationAge - newestLocationAge)
        LogManager.logInternal("TraceManagerUtils", "elapsedTime: $elapsedTime; maxPauseTime: $maxPauseTime", LogManager.Level.VERBOSE)
        return elapsedTime > maxPauseTime
    }
}
