/*
 * Stateless helpers behind device-data posting. buildDeviceJson gathers identifiers, consent,
 * location, system and launch values into the post body, and the due-time and priority-change
 * checks decide whether that body is sent. The time checks compare millisecond timestamps against
 * hour intervals taken from RemoteParams unless callers pass their own. Extra IDs are merged field
 * by field and serialized with only their non-null fields.
 */
package com.lorveria.device

import android.bluetooth.BluetoothAdapter
import android.content.Context
import android.text.TextUtils
import com.lorveria.consents.ConsentsManager
import com.lorveria.geodata.GeoDataManager
import com.lorveria.helper.DateFormatHelper
import com.lorveria.helper.LogManager
import com.lorveria.helper.SharedPrefHelper
import com.lorveria.helper.time.TimeMaster
import com.lorveria.iab.ConsentManager
import com.lorveria.metadata.remoteParams.RemoteParams
import com.lorveria.permissions.LocationPermissionUtils
import com.lorveria.toolbox.SPTExtraIds
import org.json.JSONObject
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

object DeviceDataUtils {
    /**
     * Reads the SPT_ID preference that DeviceDataManager writes once a post is answered.
     */
    fun getSptId(context: Context): String? {
        return SharedPrefHelper.getString2(context, "SPT_ID")
    }

    @JvmStatic
    fun extraIdsToJson(extraIds: SPTExtraIds?): JSONObject {
        // A null input and null fields both produce no key, so an SPTExtraIds with only a phone
        // set gives a single EXTRA_IDS_PHONE entry.
        if (extraIds == null) return JSONObject()
        val json = JSONObject()
        val email = extraIds.email
        if (email != null) json.put("EXTRA_IDS_EMAIL", email)
        val hashedEmail = extraIds.emailHash
        if (hashedEmail != null) json.put("hashEmail", hashedEmail)
        val phone = extraIds.phone
        if (phone != null) json.put("EXTRA_IDS_PHONE", phone)
        val id5 = extraIds.id5UniversalID
        if (id5 != null) json.put("id5Uid", id5)
        return json
    }

    @JvmStatic
    fun isPostDue(
        context: Context,
        lastPostDeviceTime: Long,
        currentTime: Long = TimeMaster.getCurrentTime(context),
        timeInterval: Long = RemoteParams.getInstance(context).deviceParams.deviceRequestTimeInterval.toLong()
    ): Boolean {
        // The comparison is strictly greater. With a 24-hour interval the limit is 86,400,000 ms,
        // so exactly 24 hours elapsed returns false and one millisecond more returns true. The
        // default arguments are evaluated only when they are omitted.
        return (currentTime - lastPostDeviceTime) > TimeUnit.HOURS.toMillis(timeInterval)
    }

    /**
     * Mutates and returns savedIds itself; only non-null fields of newIds overwrite, so a merge
     * can set a field but never clear one.
     */
    @JvmStatic
    fun mergeExtraIds(savedIds: SPTExtraIds, newIds: SPTExtraIds): SPTExtraIds {
        val email = newIds.email
        if (email != null) savedIds.email = email
        val hashedEmail = newIds.emailHash
        if (hashedEmail != null) savedIds.emailHash = hashedEmail
        val phone = newIds.phone
        if (phone != null) savedIds.phone = phone
        val id5 = newIds.id5UniversalID
        if (id5 != null) savedIds.id5UniversalID = id5
        return savedIds
    }

    @JvmStatic
    fun isAttemptDue(
        context: Context,
        lastPostDeviceAttemptTime: Long,
        currentTime: Long = TimeMaster.getCurrentTime(context),
        timeInterval: Long = RemoteParams.getInstance(context).deviceParams.lastPostAttemptTimeInterval.toLong()
    ): Boolean {
        // Same rule as isPostDue, but measured against the last attempt time and the attempt
        // interval.
        return (currentTime - lastPostDeviceAttemptTime) > TimeUnit.HOURS.toMillis(timeInterval)
    }

    /**
     * @return json with useful params for the POST
     */
    @JvmStatic
    fun buildDeviceJson(
        context: Context,
        consentStorageAPI: ConsentManager,
        deviceData: DeviceData,
        geoDataManager: GeoDataManager,
        isAdTrackingEnabled: Boolean,
        consentsUpdateTime: Long,
        nbLaunchSinceLastConsentRequest: Int
    ): JSONObject {
        val permissions = LocationPermissionUtils()
        val sptSdkType = SharedPrefHelper.getString2(context, "sptSdkType") ?: ""

        // org.json's put with a null value removes the key, so deviceModel, systemVersion,
        // appVersion, nbLocations or nbVisits are left out when SystemState or the geo lists are
        // null.
        return JSONObject().apply {
            put("os", "Android")
            put("sptConsent", ConsentsManager.hasGeoDataConsent(context))
            put("idfa", deviceData.gaid)
            put("idfv", deviceData.uuidV)
            put("adTracking", isAdTrackingEnabled)
            put("locationAuthorized", permissions.isLocationAllowed(context))
            put("locationAccuracyAuthorization", permissions.getAccuracyLevel(context))
            put("locationStatus",permissions.getLocationStatus(context))
            put("bluetoothActivated", isBluetoothEnabled())
            put("deviceModel", SystemState.getInstance(context)?.deviceDescription)
            put("systemVersion", SystemState.getInstance(context)?.sdkVersion)
            // A missing or empty sdk type gives plain "2.5.36"; a type x gives "2.5.36-x".
            put("sdkVersion", if (sptSdkType.isEmpty()) "2.5.36" else {
            "2.5.36-" + sptSdkType
            })
            put("appVersion", SystemState.getInstance(context)?.getAppVersion(context))
            put("preferredLanguage", Locale.getDefault().toString())
            put("batteryLevel", SystemState.getBatteryLevel(context))
            put("nbLocations", geoDataManager.locations?.size)
            put("nbVisits", geoDataManager.visits?.size)
            put("managerMode", SdkSettings.getLocationRequestMode(context))
            put("mediaConsent", ConsentsManager.hasConsentFromIab(context))
            put("dataConsent", ConsentsManager.hasGeoMediaConsent(context))
            put("isCMP", SdkSettings.isCmpEnabled(context))
            put("cmpMode", SdkSettings.getCmpMode(context))
            put("extraIds", deviceData.toJson())
            // Callers pass 0 for an unknown update time, which formats as the epoch instant.
            put("sptConsentUpdateDate", DateFormatHelper.dateTimeFormat.format(Date(consentsUpdateTime)))
            put("iabConsentString", consentStorageAPI.getConsentString(context))
            // Carries the same value as adTracking.
            put("tracking", isAdTrackingEnabled)
            put("nbLaunchesSinceBeginning", SystemState.getInstance(context)?.launchCount)
            put("nbLaunchesSinceLastConsentRequest", nbLaunchSinceLastConsentRequest)
        }
    }


    /**
     * @param params current params to check if they are similar to previous ones
     * @return true if a high priority param changed since last time, false otherwise
     */
    @JvmStatic
    fun hasPriorityChange(params: JSONObject, sentParams: JSONObject): Boolean {
        for (key in highPriorityKeys) {
            // Only keys present in both objects are compared, so a key that is newly added or
            // dropped never counts as a change; the first differing key returns true.
            if (params.has(key) && sentParams.has(key)) {
                // On Android, getString returns the value's text form, so booleans and numbers are
                // compared as strings.
                val newParam = params.getString(key)
                val saved = sentParams.getString(key)
                var notChanged: Boolean
                // Digit-only values compare as floats, so "07" equals a saved "7" and "12" equals
                // "12.0". Anything else, including negatives or decimals in the new value,
                // compares as exact text, such as "true" against "false".
                notChanged = if (newParam.isNotEmpty() && TextUtils.isDigitsOnly(newParam)) {
                    newParam.toFloat() == saved.toFloatOrNull()
                } else {
                    newParam == saved
                }
                if (!notChanged) {
                    LogManager.logInternal("DeviceDataUtils", "*** High Priority Parameter Changed: ", LogManager.Level.DEBUG)
                    LogManager.logInternal("DeviceDataUtils", "$key ($saved -> $newParam)", LogManager.Level.DEBUG)
                    return true
                }
            }
        }
        LogManager.logInternal("DeviceDataUtils", " - no priority element changed", LogManager.Level.DEBUG)
        return false
    }

    /**
     * @return the state of bluetooth. true if enabled.
     */
    @JvmStatic
    fun isBluetoothEnabled(): Boolean {
        // On a device without a Bluetooth adapter this is null, so the result is false.
        return BluetoothAdapter.getDefaultAdapter()?.isEnabled ?: false
    }

    // keys whose change triggers a new post of the device data
    private val highPriorityKeys = listOf(
        "appVersion",
        "adTracking",
        "dataConsent",
        "mediaConsent",
        "sptConsent",
        "idfa",
        "isCMP",
        "locationStatus",
        "managerMode",
        "preferredLanguage",
        "sdkVersion",
        "systemVersion",
        "locationAuthorized",
    )
}
