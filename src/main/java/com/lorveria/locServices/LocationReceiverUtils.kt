/*
 * Provides the filters LocationReceiver applies to each incoming location. It rejects null or
 * zero-time locations and rejects any location while the UI mode is car. It also treats a location
 * as a duplicate when its time is within five seconds of the last time stored in
 * PreferencesTimeStore, which this object only reads.
 */
package com.lorveria.locServices

import android.app.UiModeManager
import android.content.Context
import android.content.res.Configuration
import android.location.Location
import com.lorveria.helper.LogManager
import com.lorveria.helper.time.PreferencesTimeStore
import java.util.Date

object LocationReceiverUtils {
    // Locations closer in time than this (ms) to the last received one are treated as duplicates
    private const val STALE_LOCATION = 5000L

    private fun logTimeDifference(context: Context, thisLocTime: Long) {
        val lastReceivedTime = PreferencesTimeStore.getLastLocationTime(context)
        LogManager.logInternal(
            "LocationReceiverUtils",
            "lastReceivedTime: $lastReceivedTime",
            LogManager.Level.DEBUG
        )
        LogManager.logInternal(
            "LocationReceiverUtils",
            "thisLocTime: $thisLocTime",
            LogManager.Level.DEBUG
        )
        LogManager.logInternal(
            "LocationReceiverUtils",
            "Difference: " + (thisLocTime - lastReceivedTime),
            LogManager.Level.DEBUG
        )
    }

    @JvmStatic
    fun isLocationValid(location: Location?): Boolean {
        // Date(0).time is 0, so any location stamped at the epoch is dropped along with null ones.
        if (null == location || Date(0).time == location.time) {
            val errorDetails = if (null == location) "It was null" else "Its date was 0"
            LogManager.logInternal(
                "LocationReceiverUtils",
                "Received a new loc but dropped it: $errorDetails",
                LogManager.Level.WARNING
            )
            return false
        }
        return true
    }

    fun isNewLocation(context: Context, location: Location): Boolean {
        // Example: with a stored time of 10000, a location at 13000 differs by 3000 and is a
        // duplicate, while one at 16000 differs by 6000 and is new.
        val withinThreshold = isWithinThreshold(context, location.time)
        return if (withinThreshold) {
            logTimeDifference(context, location.time)
            false
        } else true
    }

    fun isCarMode(context: Context): Boolean {
        val manager = context.getSystemService(Context.UI_MODE_SERVICE) as UiModeManager
        return manager.currentModeType == Configuration.UI_MODE_TYPE_CAR
    }

    private fun isWithinThreshold(context: Context, thisLocTime: Long): Boolean {
        val lastReceivedTime = PreferencesTimeStore.getLastLocationTime(context)
        // Because the difference is absolute, a location up to 5000 ms older than the stored one
        // is also treated as a duplicate.
        return Math.abs(thisLocTime - lastReceivedTime) < STALE_LOCATION
    }
}
