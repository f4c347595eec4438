/*
 * Keeps this install's device identifiers and SDK state, and decides when device data is posted.
 * Construction restores the saved extra IDs and the SPT_ID, or generates a random UUID if none is
 * stored. fetchGaid fills in the advertising ID and the app set ID asynchronously. buildParams
 * produces the post body, and shouldPostDeviceData decides whether to send it. After a post,
 * applyResponse stores the ID and the post time, and saveSentParams records what was sent so that
 * later checks can compare against it.
 */
package com.lorveria.device

import android.content.Context
import com.lorveria.consents.ConsentsManager
import com.lorveria.geodata.GeoDataManager
import com.lorveria.helper.LogManager
import com.lorveria.helper.SharedPrefHelper
import com.lorveria.iab.ConsentManager
import com.lorveria.toolbox.SPTExtraIds
import org.json.JSONException
import org.json.JSONObject
import java.util.UUID

class DeviceDataManager(context: Context) {
    private val appContext: Context = context.applicationContext

    @JvmField
    val deviceState: SPTDeviceState =  SPTDeviceState(appContext)

    @JvmField
    val deviceData = DeviceData()
    /**
     * True while a newly generated SPT_ID has not been saved; it lets shouldPostDeviceData post
     * that ID once the attempt interval has elapsed.
     */
    private var idJustGenerated: Boolean
    val isSdkEnabled: Boolean
        get() = deviceState.isSdkEnabled

    private fun persistDeviceId() {
        idJustGenerated = false
        SharedPrefHelper.putString2(appContext, "SPT_ID", deviceData.sptid)
    }

    /**
     * @return string idfa
     */
    fun getIdfa(): String? {
        return deviceData.gaid

    }

    /**
     * @return string sptid
     */
    fun getSptId(): String? {
        return deviceData.sptid
    }

    /**
     * start an asyncTask to request gaid and trigger callback when completed
     */
    fun fetchGaid(callback: DeviceDataCallback) {
        FetchGaidTask(appContext,
            object : FetchGaidTask.OnGaidFetchedListener {
                override fun onGaidFetched(gaid: String?, adTracking: Boolean) {
                    deviceState.isAdTrackingEnabled = adTracking
                    deviceData.gaid = gaid ?: "00000000-0000-0000-0000-000000000000"
                    // onComplete follows only the gaid result; the app set ID request below
                    // reports through its own callback, so uuidV may still be unset at this point.
                    callback.onComplete()
                }
            }).execute()
        fetchAppSetId(appContext)
    }

    /**
     * @param jsonResponse response to check
     */
    fun applyResponse(jsonResponse: JSONObject) {
        var enabled = true
        // Defaults to enabled, so an empty response or one without this key leaves the SDK
        // enabled.
        if (jsonResponse.length() > 0 && jsonResponse.has("enabled")) {
            enabled = jsonResponse.getBoolean("enabled")
        }
        // A freshly generated ID reaches storage only here, after a post is answered; until then,
        // a new DeviceDataManager would generate another UUID.
        persistDeviceId()
        deviceState.isSdkEnabled = enabled
        deviceState.lastPostDeviceTime = System.currentTimeMillis()
    }

    /**
     * fetch the AppSetId
     * @param context context
     */
    private fun fetchAppSetId(context: Context) {
        val fetcher = AppSetIdFetcher()

        fetcher.fetchAppSetId(context, object : AppSetIdFetcher.AppSetIdCallback {
            override fun onIdReceived(id: String) {
                deviceData.uuidV = id
            }
        })
    }

    fun setLastPostAttemptTime(value: Long) {
        deviceState.lastPostDeviceAttemptTime = value
    }

    fun shouldPostDeviceData(context: Context, paramsToSend: JSONObject):Boolean{
        val attemptDue = DeviceDataUtils.isAttemptDue(
            context, (deviceState.lastPostDeviceAttemptTime)
        )
        // Checked in order: an unsaved new ID with the attempt interval elapsed, then a changed
        // high-priority value compared with the last sent params, then the regular post interval.
        if (idJustGenerated && attemptDue) return true
        if (DeviceDataUtils.hasPriorityChange(
                paramsToSend, deviceState.sentParamsValues
            )
        ) return true
        return DeviceDataUtils.isPostDue(
            context, (deviceState.lastPostDeviceTime))
    }

    fun buildParams(
        context: Context,
        consentsManager: ConsentsManager,
        geoDataManager: GeoDataManager,
        lastConsentUpdateTime: Long?,
        nbLaunchSinceLastConsentRequest: Int
    ): JSONObject {
        val consentStorage: ConsentManager = consentsManager.iabStore
        return DeviceDataUtils.buildDeviceJson(
                context,
                consentStorage,
                deviceData,
                geoDataManager,
                deviceState.isAdTrackingEnabled,
                lastConsentUpdateTime ?: 0,
                nbLaunchSinceLastConsentRequest
        )
    }

    fun saveSentParams(sentParams: JSONObject?) {
        if (sentParams == null) return
        LogManager.logInternal("DeviceDataManager", "***** Save Sent Params : ", LogManager.Level.DEBUG)
        try {
            // Merges into the saved values instead of replacing them, so keys absent from
            // sentParams keep their older value; for example, saved {idfa: a, isCMP: true} plus
            // sent {idfa: b} gives {idfa: b, isCMP: true}.
            val sentParamsValues = deviceState.sentParamsValues
            val keys = sentParams.keys()
            while (keys.hasNext()) {
                val s = keys.next()
                sentParamsValues.put(s, sentParams[s])
            }
            deviceState.sentParamsValues = sentParamsValues
        } catch (e: JSONException) {
            LogManager.logInternal("DeviceDataManager", "Saving deviceState", LogManager.Level.DEBUG)
        }
    }

    /**
     * @param extraIDS list of extra IDs to add to the current ones
     * if one is null, does not replace the corresponding saved one
     */
    fun updateExtraIds(extraIDS: SPTExtraIds) {
        // Null fields in extraIDS keep their saved values: a saved email and phone plus a new
        // email alone yields the new email with the old phone.
        val savedIds = ExtraIdsStorage.loadExtraIds(appContext)
        val ids = DeviceDataUtils.mergeExtraIds(savedIds, extraIDS)
        deviceData.extraIds = ids
        ExtraIdsStorage.saveExtraIds(appContext, ids)
    }

    interface DeviceDataCallback {
        fun onComplete()
    }

    init {
        deviceData.extraIds = ExtraIdsStorage.loadExtraIds(context)
        // Reuses the stored SPT_ID if present; otherwise a random UUID is created and flagged, and
        // only persistDeviceId writes it.
        if (SharedPrefHelper.hasKey(context, "SPT_ID")) {
            deviceData.sptid = SharedPrefHelper.getString2(context, "SPT_ID")
            idJustGenerated = false
        } else {
            deviceData.sptid = UUID.randomUUID().toString()
            idJustGenerated = true
        }
    }

    companion object {
        @JvmStatic
        fun setActive(context: Context, active: Boolean) {
            SharedPrefHelper.putInt2(
                context,
                "SPT_IS_ACTIVE",
                if (active) 1 else 0
            )
        }

        /**
         * @return true unless the SDK was explicitly set inactive
         */
        @JvmStatic
        fun isActive(context: Context): Boolean {
            // An absent key counts as active; only a stored 0 marks the SDK inactive, and any
            // other int reads as active.
            return !SharedPrefHelper.hasKey(
                context,
                "SPT_IS_ACTIVE"
            ) || SharedPrefHelper.getInt2(
                context,
                "SPT_IS_ACTIVE"
            ) != 0
        }
    }
}
