/*
 * Handles location broadcasts from Google Play services. onReceive pulls the latest location out
 * of the LocationResult in the intent, shouldHandleLocation filters it with LocationReceiverUtils,
 * and dispatchLocation records its time before passing it to the ProximityManager instance as a
 * LocationReceivedListener. The stored time is what the next broadcast's duplicate check compares
 * against. Exceptions from the listener are logged and queued through ErrorManager instead of
 * escaping onReceive.
 */
package com.lorveria.locServices

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.location.Location
import android.util.Log
import com.google.android.gms.location.LocationResult
import com.lorveria.ProximityManager
import com.lorveria.helper.LogManager
import com.lorveria.helper.time.PreferencesTimeStore
import com.lorveria.metadata.ErrorManager
import com.lorveria.metadata.ErrorReport

class LocationReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (LocationResult.hasResult(intent)) {
            val result = LocationResult.extractResult(intent)
            if (result != null) {
                // Only the most recent location in the result is handled; any earlier ones in the
                // batch are ignored.
                val location = result.lastLocation
                if(location != null) {
                    if (shouldHandleLocation(context, location)) {
                        val applicationContext = context.applicationContext
                        val callback = ProximityManager.getInstance(context)
                        dispatchLocation(applicationContext, location, callback)
                    }
                }
            }
        }
    }

    private fun shouldHandleLocation(context: Context, location: Location): Boolean {
        // The checks run in order and stop at the first failure. So the stored-time comparison is
        // only reached for a non-null, nonzero-time location while the device is not in car mode.
        return LocationReceiverUtils.isLocationValid(location) &&
                !LocationReceiverUtils.isCarMode(context) &&
                LocationReceiverUtils.isNewLocation(
                    context,
                    location
                )
    }

    private fun dispatchLocation(
        context: Context,
        loc: Location,
        callback: LocationReceivedListener
    ) {
        // Written before the listener call, so the time is stored even when the listener throws.
        PreferencesTimeStore.setLastLocationTime(context, loc.time)
        try {
            // The runnable runs on the current thread, so any exception it throws reaches the
            // catch below.
            val runnable = Runnable { notifyCallback(callback, context, loc) }
            runnable.run()
        } catch (e: Exception) {
            logError(context, e)
        }
    }

    private fun notifyCallback(
        callback: LocationReceivedListener,
        context: Context,
        loc: Location
    ) {
        callback.onLocReceived(context, loc)
    }

    private fun logError(context: Context, e: Exception) {
        val errorDetails = Log.getStackTraceString(e)
        LogManager.logInternal(
            "Android GeoDataManager",
            "Error while processing location$errorDetails",
            LogManager.Level.ERROR
        )
        val sptErrorReport = ErrorReport(
            context,
            "Android GeoDataManager",
            "Error while processing location",
            errorDetails,
            null
        )
        ErrorManager(context).storeError(sptErrorReport)
    }
}
