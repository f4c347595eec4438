package com.lorveria.geodata.smartgeodata

import android.content.Context
import com.lorveria.geodata.model.LocationSample
import com.lorveria.geodata.model.SPTVisit
import com.lorveria.geodata.model.Trace
import com.lorveria.helper.LogManager
import com.lorveria.metadata.remoteParams.RemoteParams
import com.lorveria.metadata.remoteParams.contracts.VisitParams
import java.util.concurrent.TimeUnit

object SmartGeoDataClassifier {

    /**
     * This shares the manager's log tag, so classifier output appears under the same tag.
     */
    private const val TAG = "SmartGeoDataManager"

    /**
     * Getting the type enum equivalent from an integer code
     * @param typeCode 0 = UNKNOWN, 1 = VISIT, 2 = TRACE
     * @return the SPT SmartGeoData type
     */
    fun typeFromCode(typeCode: Int): SmartGeoDataManager.SmartGeoDataType {
        // The codes are persisted and must stay in step with codeFromType. Renumbering would
        // change how stored states read back.
        return when (typeCode) {
            1 -> {
                SmartGeoDataManager.SmartGeoDataType.VISIT
            }
            2 -> {
                SmartGeoDataManager.SmartGeoDataType.TRACE
            }
            else -> {
                SmartGeoDataManager.SmartGeoDataType.UNKNOWN
            }
        }
    }

    /**
     * Getting the SmartGeoData type code from the type enum
     * @param dataType the SmartGeoData type
     * @return the code of the SmartGeoData type
     */
    fun codeFromType(dataType: SmartGeoDataManager.SmartGeoDataType): Int {
        return when (dataType) {
            SmartGeoDataManager.SmartGeoDataType.UNKNOWN -> {
                0
            }
            SmartGeoDataManager.SmartGeoDataType.VISIT -> {
                1
            }
            SmartGeoDataManager.SmartGeoDataType.TRACE -> {
                2
            }
        }
    }

    /**
     * Is this a Visit?
     * @param context The android context.
     * @param locList the locations received
     * @param params the parameters to detect the visit
     * @return true if is a visit, false otherwise
     */
    fun isVisit(
        context: Context, locList: ArrayList<LocationSample>,
        params: VisitParams = RemoteParams.getInstance(context).visitParams
    ): Boolean {
        if (locList.size < 2) {
            return false
        }
        // Every sample is compared for distance against the first, while duration spans the first to
        // the last sample. For example, with maxDistance 100 and minDurationMinutes 10, samples within 60
        // m of the first spanning 12 minutes count as a visit.
        val maxRadiusCheck = locList.maxOf { locList.first().distanceTo(it) }
        val maxDurationCheck = locList.last().timestamp - locList.first().timestamp
        val distanceOk = maxRadiusCheck <= params.managerDmax
        val durationOk = maxDurationCheck >= TimeUnit.MINUTES.toMillis(params.managerTmin)
        LogManager.debug(
            TAG,
            "Is this a visit? distanceOk: $distanceOk, durationOk: $durationOk"
        )
        return if (distanceOk && durationOk) {
            true
        } else false
    }

    /**
     * Is this a Trace?
     * @param context The android context.
     * @param locList the locations received
     * @param maxDistance the distance above which the locations form a trace
     * @return true if is a trace, false otherwise
     */
    fun isTrace(
        context: Context, locList: ArrayList<LocationSample>,
        maxDistance: Int = RemoteParams.getInstance(context).visitParams.managerDmax
    ): Boolean {
        if (locList.size < 2) {
            return false
        }
        val distanceFromFirst = locList.first().distanceTo(locList.last())
        LogManager.debug(
            TAG,
            "Is this a trace? distance from first loc: " + distanceFromFirst + " / " + maxDistance
        )
        // The comparison is strict, so a distance equal to maxDistance counts as a trace candidate
        // for neither test, only for the visit test. The two tests therefore never both match.
        return distanceFromFirst > maxDistance
    }

    /**
     * Is current trace near current new visit?
     * @param context The android context.
     * @param visit the visit starting
     * @param lastTrace the last recoded trace
     * @param maxTime max hours elapsed to classify it current trace
     * @return true if is a current trace, false otherwise
     */
    fun isRecentTrace(
        context: Context, visit: SPTVisit, lastTrace: Trace?,
        maxTime: Long = RemoteParams.getInstance(context).visitParams.maxTimeBetweenLocs
    ): Boolean {
        if (lastTrace == null) {
            return false
        }
        val lastLoc = lastTrace.getLatestLocation() ?: return false

        val timestampLast = lastLoc.timestamp
        val timestampVisit = visit.visitTime

        // A visit time earlier than the trace's last sample gives a negative gap, which also
        // passes.
        val distanceTime = timestampVisit - timestampLast
        val maxHours = TimeUnit.HOURS.toMillis(maxTime)
        return distanceTime <= maxHours
    }

    /**
     * Collecting paused locations with the last received
     * @param lastPausedLoc the last paused loc
     * @param receivedLocs the received locations
     * @param pausedLocs the previous paused locations
     * @return the whole list of paused locations
     */
    fun collectPausedLocations(
        lastPausedLoc: LocationSample,
        receivedLocs: ArrayList<LocationSample>,
        pausedLocs: ArrayList<LocationSample>
    ): ArrayList<LocationSample> {
        // If lastPausedLoc is not found, indexOf gives -1 and every received sample is appended.
        // If it is the final element, the sublist is empty. The pausedLocs argument itself is
        // mutated and returned.
        val indexOfLastPause = receivedLocs.indexOf(lastPausedLoc)
        val startFromIndex = indexOfLastPause + 1
        val lastReceivedIndex = receivedLocs.size
        if (lastReceivedIndex < startFromIndex) {
            return pausedLocs
        }
        val receivedPausedLocs = receivedLocs.subList(startFromIndex, lastReceivedIndex)
        pausedLocs.addAll(receivedPausedLocs)
        return pausedLocs
    }

    /**
     * Is the point near last visit? If not has to be saved as a visit
     * @param location the current visit new location
     * @param lastVisit the last current visit
     */
    fun isNewVisit(location: LocationSample, lastVisit: SPTVisit): Boolean {
        // The two-hour gap is fixed here rather than taken from remote parameters. A gap of
        // exactly two hours is not a new visit, and a visit without a latest sample always counts
        // as new.
        val timeGap = TimeUnit.HOURS.toMillis(2) // two hours
        val currTimestamp = location.timestamp
        val locs = lastVisit.getLatestLocation() ?: return true
        val lastVisitTimestamp = locs.timestamp
        val diff = currTimestamp - lastVisitTimestamp
        return diff > timeGap
    }

    /**
     * Are the location good enough for the behaviour I need to get?
     * @param accuracy the current accuracy of the received point
     * @param savedLocsCount the locations stored count
     */
    fun isAccurateEnough(accuracy: Float, savedLocsCount: Int): Boolean {
        // The accuracy bound tightens as the stored count grows: under 5 anything passes, then
        // below 150, below 70 and below 30. From 50 stored samples on, every point is rejected.
        // For example, with 12 stored, an accuracy of 80 fails.
        if (savedLocsCount< 5) {
            return true
        } else if (savedLocsCount < 10) {
            return accuracy < 150f
        } else if (savedLocsCount < 20) {
            return accuracy < 70f
        } else if (savedLocsCount < 50) {
            return accuracy < 30f
        }
        return false
    }
}
