package com.lorveria.modules.localChannel

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.lorveria.SPTLocalChannels
import com.lorveria.geodata.locations.LocationHelper
import com.lorveria.geodata.model.LocationSample
import com.lorveria.helper.LogManager
import com.lorveria.metadata.ErrorReport
import com.lorveria.metadata.remoteParams.RemoteParams
import com.lorveria.network.ApiManager
import com.lorveria.network.interfaces.ContextCallback
import org.json.JSONArray
import org.json.JSONObject
import java.util.Date

private const val TAG = "LocalChannelManager"

/**
 * Class responsible to get the local channels.
 */
class LocalChannelManager {

    /**
     * Global Callback Store
     */
    private var callback: SPTLocalChannels.Callback? = null


    /**
     * Processes the new Location to get the channels
     *
     * @param context the application context
     * @param loc      the new Location
     */
    private fun processNewLocation(context: Context, loc: LocationSample, api: ApiManager) {

        // no need to go further if the module is disabled
        if (!RemoteParams.getInstance(context).sptConfigPreferences.isConfigChannelActivated) {
            // A disabled module returns here without calling the callback, so a pending
            // requestChannels gets no answer.
            return
        }

        // If necessary, we refresh the channels
        LogManager.debug(TAG, "Starting to process the new location")
        // Both branches end in fetchChannels. A refresh first replaces the cached list so the
        // region lookup reads the new copy.
        if (LocalChannelsUtils.isRefreshNeeded(context)) {
            refreshChannels(context, loc, api)
        } else {
            fetchChannels(context, loc, api)
        }
    }

    /**
     * Calls the API to refresh the channelsList
     *
     * @param context Application Context
     * @param loc      Current Location
     */
    private fun refreshChannels(context: Context, loc: LocationSample, api: ApiManager) {
        LogManager.debug(TAG, "Refreshing the Channels list")
        // saveChannelsResponse runs before fetchChannels, so handleChannelList reads the freshly
        // stored list from preferences. A null payload stops the flow without calling the
        // callback.
        api.getChannelList(context, object : ContextCallback {
            override fun onData(context: Context, data: JSONObject?) {
                data?.let {
                    saveChannelsResponse(context, it)
                    fetchChannels(context, loc, api)
                }
            }

            override fun onStarted(context: Context) {
                LogManager.debug(TAG, "The Channel List couldn't be refreshed: code 01")
                callback?.onChannelsDetermined(null)
            }

            override fun onErrorReport(context: Context, sptError: ErrorReport?) {
                LogManager.debug(TAG, "The Channel List couldn't be refreshed: code 02")
                callback?.onChannelsDetermined(null)
            }
        })
    }

    /**
     * Handles a significant change in location
     *
     * @param loc the new location
     */
    fun onLocationChanged(context: Context, loc: LocationSample, api: ApiManager) {

        // no need to trigger anything if the change isn't significant enough
        if (!LocalChannelsUtils.isSignificantLocationChange(context, loc)) {
            // No reference location is saved on this path, so small moves keep being measured from
            // the same stored point until their total crosses the threshold.
            return
        }

        // If the listener is set, we retrieve the local channels
        if (LocalChannelPrefs.isListenerSet(context)) {
            // The flag is set only by initialize. Without it, location changes are ignored, though
            // requestChannels still works.
            processNewLocation(context, loc, api)
        }
    }

    /**
     * Processes the new location to handle the new Channel List
     *
     * @param context the application's context
     * @param regionCode the Location's region code
     * @param location the new Location
     */
    private fun processGeocodedLocation(context: Context, regionCode: String, location: LocationSample) {
        LogManager.debug(TAG, "Processing the geocoded Location")
        val channelList = LocalChannelPrefs.getChannelsList(context)
        // An empty region code yields an empty list unless a channel entry has an empty
        // department_code. The result is still delivered and broadcast.
        handleChannelList(context, regionCode, channelList)
        // This is saved only after a successful lookup. It becomes the point that later moves are
        // compared against.
        LocalChannelPrefs.saveReferenceLocation(context, location)
    }

    /**
     * Loops in the Channel List to find the correct region and send it back through the Callback
     *
     * @param context the application's context
     * @param regionCode the Location's region code
     * @param channels the Channels List
     */
    private fun handleChannelList(context: Context, regionCode: String, channels: JSONArray) {
        val localChannels: ArrayList<String> = LocalChannelsUtils.getChannelsForDepartment(regionCode, channels)
        // The callback fires before the broadcast. An empty list means no department matched,
        // while null on the failure paths means the lookup did not finish.
        callback?.onChannelsDetermined(localChannels)
        broadcastChannels(context, localChannels)
    }

    /**
     * Sends a broadcast with the results
     *
     * @param context the application's context
     * @param channelList the list of local channels
     */
    private fun broadcastChannels(context: Context, channelList: ArrayList<String>) {
        // The broadcast needs initialize to have run. The callback above does not.
        if (!LocalChannelPrefs.isListenerSet(context)) {
            return
        }
        LogManager.debug(TAG, "Sending a Broadcast with " + channelList.size + " channels")
        val intent = Intent()
        intent.putExtra(SPTLocalChannels.EXTRA_CHANNELS_LIST_KEY, channelList)
        intent.action = SPTLocalChannels.BROADCAST_ACTION_KEY
        // LocalBroadcastManager delivers only within this app's process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    /**
     * Fetches the local channels for the specified location
     *
     * @param context Application Context
     * @param loc      Current Location
     */
    private fun fetchChannels(context: Context, loc: LocationSample, api: ApiManager) {
        api.getChannelsForLocation(context, loc.latitude, loc.longitude, object : ContextCallback {
            override fun onData(context: Context, data: JSONObject?) {
                data?.let {
                    // The reference location is saved even when the region code comes back empty.
                    processGeocodedLocation(context, LocalChannelsUtils.getRegionCode(it), loc)
                }
            }

            override fun onStarted(context: Context) {
                LogManager.debug(TAG, "The Channel List couldn't be refreshed: code 03")
                callback?.onChannelsDetermined(null)

            }

            override fun onErrorReport(context: Context, sptError: ErrorReport) {
                LogManager.debug(TAG, "The Channel List couldn't be refreshed: code 04")
                callback?.onChannelsDetermined(null)

            }
        })
    }

    /**
     * Saves the Channel List, using Shared Preferences
     *
     * @param context Application Context
     * @param response  JSON Results
     */
    private fun saveChannelsResponse(context: Context, response: JSONObject) {
        // Without "data", the cached list and refresh time stay unchanged, so the next processed
        // location tries to refresh again.
        if (response.has("data")) {
            LogManager.debug(TAG, "Refreshing the Channels list")
            val channels = response.getJSONArray("data")
            LocalChannelPrefs.saveChannelsList(context, channels)
            // The time is stored only after the list is saved; isRefreshNeeded measures the list's
            // age from it.
            LocalChannelPrefs.saveLastRefreshTime(context, Date().time)
        }
    }

    /**
     * Public method used to get the LocalChannel list
     *
     * @param context the Application's context
     * @param callback the callback defined by the developer
     */
    fun requestChannels(context: Context, callback: SPTLocalChannels.Callback, api: ApiManager) {
        // Only the latest callback is kept. Network callbacks read this field when they fire, so a
        // newer request also receives results from calls already in flight.
        this.callback = callback
        // This path skips the significance check and the listener flag. With no last location
        // nothing happens, and the callback is never called.
        LocationHelper.getLastLocation(context)?.let { loc ->
            processNewLocation(context, loc, api)
        }
    }

    // -------------------
    // --- Companion
    // -------------------

    companion object {
        /**
         * Marks the local channels listener as set
         *
         * @param context the application's context
         */
        @JvmStatic
        fun initialize(context: Context) {
            // The flag is persisted in preferences. The code here only ever sets it to true.
            LocalChannelPrefs.setListenerSet(context, true)
        }
    }
}
