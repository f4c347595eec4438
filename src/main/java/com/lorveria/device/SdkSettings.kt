/*
 * Stores and reads SDK configuration: the API key and secret, and the CMP and location-request
 * modes. The key and secret go through SharedPrefHelper and fall back to the app manifest's
 * meta-data under the same name, or to "" when neither has them. The two modes are kept as ints in
 * the default SharedPreferences. Paired converters map each enum to a code, and map missing or
 * unmapped codes back to unknown.
 */
package com.lorveria.device

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import androidx.preference.PreferenceManager
import com.lorveria.LorveRia.CmpMode
import com.lorveria.LorveRia.LocationRequestMode
import com.lorveria.helper.SharedPrefHelper

object SdkSettings {

    @JvmStatic
    fun setCmpMode(context: Context, cmpMode: CmpMode) {
        saveCmpMode(context, cmpMode)
    }

    @JvmStatic
    fun setApiSecret(context: Context, value: String) {
        SharedPrefHelper.putString2(context,
            "com.lorveria.ApiSecret",
            value)
    }

    @JvmStatic
    fun getLocationRequestMode(context: Context): LocationRequestMode {
        return readLocationRequestMode(context)
    }

    private fun readCmpMode(context: Context): CmpMode {
        val cmpStorageKey = "SPT_CMP_MODE_STORAGE_KEY"
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // Reads -1 when nothing was ever saved, which intToCmpMode turns into unknown.
        val mode = prefs.getInt(cmpStorageKey, -1)
        return intToCmpMode(mode)
    }

    private fun readLocationRequestMode(context: Context): LocationRequestMode {
        val locRequestModeStorageKey = "SPT_LOC_REQUEST_MODE_STORAGE_KEY"
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        val locMod = prefs.getInt(locRequestModeStorageKey, -1)
        return toLocationRequestMode(locMod)
    }

    @JvmStatic
    fun isCmpEnabled(context: Context): Boolean {
        val cmpMode = getCmpMode(context)
        // True only for atLaunch and onDemand, the modes stored as codes 1 and 2.
        return (cmpMode != CmpMode.notCmp) && (cmpMode != CmpMode.unknown)
    }

    @JvmStatic
    fun isOnDemandLocation(context: Context): Boolean {
        val locRequestMode = getLocationRequestMode(context)
        return locRequestMode == LocationRequestMode.onDemand
    }

    fun getApiKey(context: Context): String {
        val stored = SharedPrefHelper.getString2(context,
            "com.lorveria.ApiKey") ?: ""
        // The preference value wins; the manifest meta-data is read only when nothing usable is
        // stored.
        return if (stored == "") {
            readMetaData(context, "com.lorveria.ApiKey")
        } else stored
    }

    @JvmStatic
    fun setLocationRequestMode(context: Context, locRequestMode: LocationRequestMode) {
        saveLocationRequestMode(context, locRequestMode)
    }

    @JvmStatic
    fun getCmpMode(context: Context): CmpMode {
        return readCmpMode(context)
    }

    private fun readMetaData(context: Context, key: String): String {
        try {
            // GET_META_DATA is required for applicationInfo.metaData to be filled in.
            val applicationInfo: ApplicationInfo = context.packageManager.getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // null when the manifest declares no meta-data
            val metaData = applicationInfo.metaData
            // Bundle.getString also returns null for a non-string entry, so such a value reads as
            // "".
            return metaData?.getString(key) ?: ""
        } catch (e: PackageManager.NameNotFoundException) {
            // If the app's own package is not found, this is only logged and the method returns
            // "".
            e.printStackTrace()
        }
        return ""
    }

    @JvmStatic
    fun setApiKey(context: Context, value: String) {
        SharedPrefHelper.putString2(context, "com.lorveria.ApiKey", value)
    }

    fun getApiSecret(context: Context): String {
        val stored = SharedPrefHelper.getString2(context,
            "com.lorveria.ApiSecret") ?: ""
        return if (stored == "") {
            readMetaData(context, "com.lorveria.ApiSecret")
        } else  stored
    }
    private fun toLocationRequestMode(value: Int): LocationRequestMode {
        // Codes 1 and 2 map back to their modes; 0, -1 or any other code reads as unknown, so
        // unknown round-trips through -1.
        return when (value) {
            1 -> LocationRequestMode.serverBased
            2 -> LocationRequestMode.onDemand
            else -> LocationRequestMode.unknown
        }
    }

    private fun saveLocationRequestMode(
        context: Context,
        locMode: LocationRequestMode,
    ) {
        val storageKey: String = "SPT_LOC_REQUEST_MODE_STORAGE_KEY"
        // commit writes to disk before returning, rather than in the background as apply would.
        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putInt(storageKey, locationModeToInt(locMode))
            .commit()
    }

    private fun saveCmpMode(
        context: Context,
        cmpMode: CmpMode,
    ) {
        val storageKey: String = "SPT_CMP_MODE_STORAGE_KEY"

        PreferenceManager.getDefaultSharedPreferences(context).edit()
            .putInt(storageKey, cmpModeToInt(cmpMode))
            .commit()
    }

    private fun cmpModeToInt(cmpMode: CmpMode): Int {
        return when (cmpMode) {
            // These codes must match intToCmpMode; unknown and any other mode are stored as -1,
            // the same value a missing entry reads as.
            CmpMode.notCmp -> 0
            CmpMode.atLaunch -> 1
            CmpMode.onDemand -> 2
            else -> -1
        }
    }

    private fun intToCmpMode(value: Int): CmpMode {
        return when (value) {
            0 -> CmpMode.notCmp
            1 -> CmpMode.atLaunch
            2 -> CmpMode.onDemand
            else -> CmpMode.unknown
        }
    }

    private fun locationModeToInt(locMod: LocationRequestMode): Int {
        return when (locMod) {
            LocationRequestMode.serverBased -> 1
            LocationRequestMode.onDemand -> 2
            else -> -1
        }
    }
}
