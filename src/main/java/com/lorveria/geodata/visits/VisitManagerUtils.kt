/*
 * Helpers that decide when a tracked visit has ended and that tidy its data. They test whether a
 * new location lies outside the visit radius, whether enough outside locations have been seen, and
 * whether the visit has timed out, all with thresholds from VisitParams. Other helpers pick the
 * group with the earliest last arrival, trim long location lists, and recompute a visit's centre
 * as an accuracy-weighted mean; updateVisitCenter writes that centre into the visit passed in.
 */
package com.lorveria.geodata.visits

import android.content.Context
import com.lorveria.geodata.model.LocationSample
import com.lorveria.geodata.model.SPTVisit
import com.lorveria.geodata.model.VisitGroup
import com.lorveria.helper.LogManager
import com.lorveria.helper.time.TimeMaster
import com.lorveria.metadata.remoteParams.RemoteParams
import com.lorveria.metadata.remoteParams.contracts.VisitParams
import java.util.Calendar
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlin.math.max

object VisitManagerUtils {

    /**
     * The radius is managerDmax scaled by how much worse the new accuracy is than minAccThreshold;
     * e.g. managerDmax 100, accuracy 60 and threshold 20 give ratio 3, so only a distance above
     * 300 counts as outside.
     */
    fun isLocOutsideVisit(visitLoc: LocationSample, newLoc: LocationSample, params: VisitParams): Boolean {
        val distance = visitLoc.distanceTo(newLoc)
        val deadReckoning = getLocationRatio(newLoc, params)
        LogManager.debug("VisitManagerUtils", "checkLocOutsideVisit: $distance / ${params.managerDmax}")
        LogManager.debug("VisitManagerUtils", "checkLocOutsideVisit: DR $deadReckoning")

        val absRadius = (params.managerDmax) * deadReckoning

        return distance > absRadius
    }

    /**
     * Returns null for an empty list. The first group is always taken with its time, even when
     * that time is 0. A later group replaces it only with a non-zero arrival that is strictly
     * earlier, or when the time held is 0, so on ties the earlier group wins.
     */
    fun findEarliestGroup(visitGroups: CopyOnWriteArrayList<VisitGroup>): VisitGroup? {
        var earliestGroup: VisitGroup? = null
        var oldestTime = System.currentTimeMillis()
        val iterator: Iterator<VisitGroup> = visitGroups.iterator()
        //find the oldest group
        while (iterator.hasNext()) {
            val visitGroup = iterator.next()
            // A group with no lastVisit counts as arriving at the current clock time.
            var visitGroupTime = System.currentTimeMillis()
            if(visitGroup.lastVisit != null) {
                visitGroupTime = visitGroup.lastVisit!!.arrivalTime
            }

            if(earliestGroup == null || (visitGroupTime != 0L && (oldestTime == 0L || oldestTime > visitGroupTime))) {
                oldestTime = visitGroupTime
                earliestGroup = visitGroup
            }
        }
        return earliestGroup
    }

    fun anyLocationFlagged(visit: SPTVisit): Boolean {
        return visit.locations.any { it.isConsentMedia }
    }

    /**
     * The ratio never drops below 1, so good accuracy never shrinks the radius; a threshold of 0
     * turns scaling off.
     */
    private fun getLocationRatio(location: LocationSample, params: VisitParams): Float {
        val accuracyRatio = if (params.minAccThreshold != 0) location.accuracy / params.minAccThreshold else 1F
        return max(accuracyRatio, 1F)
    }

    /**
     * Needs a non-empty list, since index 0 is read directly. The visit times out when the last
     * sample is older than the allowed gap, or the first is older than managerTmax hours.
     */
    fun isVisitTimedOut(context: Context, currentLocs: ArrayList<LocationSample>, params: VisitParams): Boolean {
        val currentTime = TimeMaster.getCurrentTime(context)
        val lowerSpeedBound = currentLocs[0].timestamp
        val upperSpeedBound = currentLocs[currentLocs.size - 1].timestamp
        val maxTimeBetweenLocs = getMaxTimeBetweenLocs(params)

        val timeoutCondition = currentTime - lowerSpeedBound > TimeUnit.HOURS.toMillis(params.managerTmax)

        return (currentTime - upperSpeedBound > maxTimeBetweenLocs) ||
                timeoutCondition
    }

    private fun getMaxTimeBetweenLocs(params: VisitParams): Long {
        LogManager.debug("VisitManagerUtils", "maxTimeBetweenLocs")
        LogManager.debug("VisitManagerUtils", "isNightTime: ${isNightTime()}")
        return if(isNightTime()) {
            TimeUnit.HOURS.toMillis(params.maxTimeBetweenLocsNight)
        } else {
            TimeUnit.HOURS.toMillis(params.maxTimeBetweenLocs)
        }
    }

    /**
     * Night is 22:00 through 05:59 on the device's local Calendar clock, and then the night gap
     * applies.
     */
    private fun isNightTime() : Boolean {
        val currentTime = Calendar.getInstance().get(Calendar.HOUR_OF_DAY)
        return (currentTime >= 22 || currentTime < 6)
    }

    /**
     * Home is checked first, and Work only when Home does not match the visit's
     * arrival-to-departure span.
     */
    fun isHomeOrWorkVisit(context: Context, visit: SPTVisit) : Boolean {
        return FilterUtils2.isFilteredVisit(context, SPTVisit.SPTVisitFilter.Home, visit.arrivalTime, visit.departureTime) ||
                FilterUtils2.isFilteredVisit(context, SPTVisit.SPTVisitFilter.Work, visit.arrivalTime, visit.departureTime)
    }

    /**
     * Lists under 40 entries come back as the same instance. Longer ones are copied, sorted by
     * ascending accuracy and cut to 29, and the input's last entry is appended, giving a new list
     * of 30.
     */
    fun reduceLocations(locations: ArrayList<LocationSample>): ArrayList<LocationSample> {
        if(locations.size  < 40 ) return locations
        val noEmptySemanticId = locations.toList().sortedWith(DistanceComparator())
        val limitedNumberOfLocations = ArrayList(noEmptySemanticId.take(29))
        limitedNumberOfLocations.add(locations.last())
        return limitedNumberOfLocations
    }

    /**
     * Returns null with coordinates unchanged for zero or one location; with one, locations is
     * replaced by locationsCopy().
     */
    fun updateVisitCenter(visit: SPTVisit): SPTVisit? {
        if(visit.locations.isEmpty()) return null
        if(visit.locations.size == 1) {
            visit.locations = visit.locationsCopy()
            return null
        }

        var sumLatitude = 0.0
        var sumLongitude = 0.0
        var sumCount = 0.0
        for (loc in visit.locations) {
            val accuracy = loc.accuracy
            // Bounds overlap, so the first match wins: accuracy exactly 50 gets 4, 100 gets 3, 200
            // gets 2; negative, NaN or above 200 gets 1.
            val locationWeight = when {
                0F <= accuracy && accuracy <= 50F -> 4
                50F <= accuracy && accuracy <= 100F -> 3
                100F <= accuracy && accuracy <= 200F -> 2
                else -> 1
            }

            // Repeating each coordinate weight times gives a weighted mean; e.g. accuracies 30 and
            // 150 weigh 4 and 2, so latitude is (4a + 2b) / 6.
            for (i in 0 until locationWeight) {
                sumLatitude += loc.latitude
                sumLongitude += loc.longitude
                sumCount++
            }
        }

        if (sumCount > 0) {
            visit.latitude = sumLatitude / sumCount
            visit.longitude = sumLongitude / sumCount
        }
        return visit
    }

    fun hasActiveLocation(visit: SPTVisit): Boolean {
        return visit.locations.any { it.isConsentData }
    }

    @JvmStatic
    fun sumGroupCounts(visitGroups: CopyOnWriteArrayList<VisitGroup>): Int {
        var total = 0
        visitGroups.forEach { total += it.count }
        return total
    }

    /**
     * Each location adds 1 when within minAccThreshold, else threshold divided by accuracy; e.g.
     * threshold 20 and accuracies 10, 40, 80 add 1 + 0.5 + 0.25 = 1.75. Returns true once the sum
     * reaches minLocationsOutside, false for an empty list.
     */
    fun isExitRatioReached(context: Context, locs: ArrayList<LocationSample>,
                           params : VisitParams =
                                       RemoteParams.getInstance(context).visitParams): Boolean {
        val exitRatio =  params.minLocationsOutside
        val accuracyThreshold = params.minAccThreshold
        var exitRatioValue = 0f
        for (loc in locs) {
            exitRatioValue += if (loc.accuracy <= accuracyThreshold) {
                1f
            } else {
                1 / loc.accuracy * accuracyThreshold
            }
            LogManager.logInternal("VisitManagerUtils","Exit Ratio: $exitRatioValue/$exitRatio", LogManager.Level.DEBUG)
            if (exitRatioValue >= exitRatio) {
                return true
            }
        }
        return false
    }
}
