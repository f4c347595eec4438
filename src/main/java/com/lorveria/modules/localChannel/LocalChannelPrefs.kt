/*
 * Persists the local-channel state in shared preferences through SharedPrefHelper: the cached
 * channel list, the last refresh time, the reference location and the listener flag, each under
 * its own key below. Implementing LocationStore lets the reference location be read through that
 * interface.
 */
package com.lorveria.modules.localChannel

import android.content.Context
import com.lorveria.geodata.model.LocationSample
import com.lorveria.helper.SharedPrefHelper
import org.json.JSONArray

/**
 * Functions to handle Local Channels specific Preferences
 */
// Shared Preferences End Points
private const val PREF_CHANNELS_LIST = "SPT_TV_PREF_CHANNELS_LIST"
private const val PREF_REFERENCE_LOCATION = "SPT_TV_PREF_REFERENCE_LOC"
private const val PREF_LAST_REFRESH_TIME = "SPT_TV_PREF_LAST_REFRESH_TIME"
private const val PREF_LISTENER_SET: String = "SPT_TV_PREF_LISTENER_SET"


object LocalChannelPrefs : LocationStore {

    /**
     * Takes milliseconds since the epoch; refresh checks compare it with the current time.
     */
    fun saveLastRefreshTime(context: Context, time: Long) {
        SharedPrefHelper.putLong2(context, PREF_LAST_REFRESH_TIME, time)
    }

    fun getChannelsList(context: Context): JSONArray {
        return SharedPrefHelper.getJsonArray(context, PREF_CHANNELS_LIST)
    }

    fun getLastRefreshTime(context: Context): Long {
        return SharedPrefHelper.getLong2(context, PREF_LAST_REFRESH_TIME)
    }

    /**
     * Gates both location-driven lookups and the result broadcast.
     */
    fun isListenerSet(context: Context): Boolean {
        return SharedPrefHelper.getBoolean2(context, PREF_LISTENER_SET)
    }

    /**
     * Stored after each successful channel lookup; later moves are measured from this point.
     */
    fun saveReferenceLocation(context: Context, loc: LocationSample) {
        SharedPrefHelper.putObject(context, PREF_REFERENCE_LOCATION, loc)
    }

    override fun getLocation(context: Context): LocationSample? {
        return SharedPrefHelper.getObject(context, PREF_REFERENCE_LOCATION, LocationSample::class.java)
    }

    fun saveChannelsList(context: Context, channelsList: JSONArray) {
        SharedPrefHelper.putJson(context, PREF_CHANNELS_LIST, channelsList)
    }

    fun setListenerSet(context: Context, listenerSet: Boolean) {
        SharedPrefHelper.putBoolean2(context, PREF_LISTENER_SET, listenerSet)
    }
}
