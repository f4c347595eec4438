package com.lorveria.modules.localChannel

import android.content.Context
import com.lorveria.geodata.model.LocationSample
import com.lorveria.helper.LogManager
import com.lorveria.metadata.remoteParams.RemoteParams
import com.lorveria.metadata.remoteParams.contracts.ConfigChannelSettings
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date
import java.util.concurrent.TimeUnit
import kotlin.math.abs

private const val TAG = "LocalChannelsUtils"

/**
 * Utils class for Local Channels
 */
object LocalChannelsUtils {

    /**
     * Returns the corresponding channel list for the location
     * If none matches, it returns an empty list
     *
     * @param departmentCode the Location's department code
     * @param channels       the total channels list
     */
    fun getChannelsForDepartment(departmentCode: String, channels: JSONArray): ArrayList<String> {
        // The first entry whose department_code matches wins, and later duplicates are ignored. An
        // entry without department_code or local_chan_id throws JSONException.
        for (i in 0 until channels.length()) {
            val channel = channels[i] as JSONObject
            if (channel.getString("department_code") == departmentCode) {
                val channelArray = channel.getJSONArray("local_chan_id")
                return parseChannelArray(channelArray)
            }
        }
        return ArrayList()
    }

    /**
     * Get the Region Code if the country Iso matches France's,
     * Returns empty if not in France
     */
    fun getRegionCode(json: JSONObject): String {
        // A missing countryIso counts as outside France and returns "".
        if (getCountryIso(json) != "FR") {
            return ""
        }
        if (json.has("adminLvl2")) {
            val objAdminLvl2 = json.getJSONObject("adminLvl2")
            if (objAdminLvl2.has("code")) {
                return objAdminLvl2.getString("code")
            }
        }
        return ""
    }

    /**
     * Get the location's country Iso
     */
    private fun getCountryIso(json: JSONObject): String {
        return if (json.has("countryIso")) json.getString("countryIso") else ""
    }

    /**
     * Is the Refresh of the Channels List necessary?
     *
     * @param context the application's context
     * @param lastTime the last Refresh
     * @param params the settings passed by the server
     * @return whether or not to refresh the Channel List
     */
    fun isRefreshNeeded(context: Context, lastTime: Long = LocalChannelPrefs.getLastRefreshTime(context), params: ConfigChannelSettings = RemoteParams.getInstance(context).sptConfigPreferences): Boolean {
        // Example: minDays 7 gives 604,800,000 ms.
        val minRefreshDelay = TimeUnit.DAYS.toMillis(params.minDays.toLong())
        // Because of abs, a stored time in the future also triggers a refresh once it is more than
        // the delay away.
        return abs(lastTime - Date().time) > minRefreshDelay
    }

    /**
     * Is the location change significant enough to refresh the list?
     *
     * @param context the application's context
     * @param newLoc   the new location
     * @return whether or not to consider the change significant enough
     */
    fun isSignificantLocationChange(context: Context, newLoc: LocationSample, params: ConfigChannelSettings = RemoteParams.getInstance(context).sptConfigPreferences, store: LocationStore = LocalChannelPrefs): Boolean {
        val oldLoc = store.getLocation(context) ?: return true // if there is no previous location, we consider the change to be significant
        val distanceInMeters = oldLoc.distanceTo(newLoc)
        // Example: distanceKm 5 gives 5000f metres. The comparison is strict, so a move of exactly
        // 5000 m is not significant.
        val minDistanceInMeters = (params.significantChange * 1000).toFloat()
        val diff = distanceInMeters > minDistanceInMeters
        LogManager.logInternal(TAG, "Change significant enough? " + diff, LogManager.Level.DEBUG)
        return diff
    }

    private fun parseChannelArray(channelArray: JSONArray): ArrayList<String> {
        val list = ArrayList<String>()
        for (j in 0 until channelArray.length()) {
            // Each element must be a JSON string; a number here throws ClassCastException.
            list.add(channelArray[j] as String)
        }
        return list
    }
}
