/*
 * Exposes each navigation setting as a static getter and setter pair over PrefHelper, and
 * @JvmStatic lets Java callers use them without going through INSTANCE. Setters store values under
 * string keys or, for route alerts, under each alert type's routeAlertType. Getters use either a
 * dedicated PrefHelper getter or a generic get with a type tag whose result is cast to Boolean.
 * The speed delimiter is the only value a setter changes before storing, capping it at 5.
 */
package com.mapbox.navigation.ui

import android.content.Context
import com.mapbox.navigation.ui.alert.ROUTE_ALERT_LIST
import com.mapbox.navigation.ui.alert.RouteAlertType
import kotlin.jvm.JvmStatic

object SettingsManager {
    @JvmStatic
    fun setSpeedAlertActivated(applicationContext: Context, enableSpeedAlert: Boolean) {
        PrefHelper.set(applicationContext, "ACTIVATE_ALERT", enableSpeedAlert)
    }

    @JvmStatic
    fun getSpeedAlertActivated(applicationContext: Context): Boolean {
        return PrefHelper.getActivateState(applicationContext)
    }

    @JvmStatic
    fun setAudioSpeedAlert(applicationContext: Context, enableSpeedAlertAudioBeep: Boolean) {
        PrefHelper.set(applicationContext, "AUDIO_BEEP", enableSpeedAlertAudioBeep)
    }

    @JvmStatic
    fun getAudioSpeedAlert(applicationContext: Context): Boolean {
        return PrefHelper.getAudioBeep(applicationContext)
    }

    @JvmStatic
    fun setRouteAlertSettingsArray(
        applicationContext: Context,
        routeAlertSettings: Map<RouteAlertType, Boolean>
    ) {
        // Only the entries present in the map are written, so alert types missing from it keep
        // their stored values.
        for ((key, value) in routeAlertSettings) {
            PrefHelper.set(applicationContext, key.routeAlertType, value)
        }
    }

    @JvmStatic
    fun getRouteAlertSettingsArray(
        applicationContext: Context
    ): HashMap<RouteAlertType, Boolean> {
        val routeAlertSettings: HashMap<RouteAlertType, Boolean> = HashMap()
        // The map is built from ROUTE_ALERT_LIST rather than from stored keys, using the first
        // component of each element as the key. Every type in that list therefore gets an entry,
        // whatever was saved.
        for ((key) in ROUTE_ALERT_LIST) {
            routeAlertSettings[key] =
                PrefHelper.getRouteAlertPref(key, applicationContext)
        }
        return routeAlertSettings
    }

    @JvmStatic
    fun setSpeedDelimiter(applicationContext: Context, speedLimitFactor: Int) {
        // The value is capped at 5 with no lower bound: 8 is stored as 5, 3 as 3 and -2 as -2.
        if (speedLimitFactor <= 5) {
            PrefHelper.set(applicationContext, "SPEED_LIMIT", speedLimitFactor)
        } else {
            PrefHelper.set(applicationContext, "SPEED_LIMIT", 5)
        }
    }

    @JvmStatic
    fun getSpeedDelimiter(applicationContext: Context) =
        PrefHelper.getSpeedLimit(applicationContext)

    @JvmStatic
    fun setVoiceMuted(applicationContext: Context, voiceAnnouncement: Boolean) {
        PrefHelper.set(applicationContext, "VOICE_ANNOUNCEMENT", voiceAnnouncement)
    }

    @JvmStatic
    fun getVoiceMuted(applicationContext: Context) =
        PrefHelper.get(applicationContext, "VOICE_ANNOUNCEMENT", PrefHelper.PrefType.BOOLEAN) as Boolean

    @JvmStatic
    fun setSpeedReductionActivated(
        applicationContext: Context,
        isSpeedReductionEnabled: Boolean
    ) {
        PrefHelper.set(applicationContext, "SPEED_REDUCTION", isSpeedReductionEnabled)
    }

    @JvmStatic
    fun getSpeedReductionActivated(applicationContext: Context) =
        PrefHelper.get(applicationContext, "SPEED_REDUCTION", PrefHelper.PrefType.BOOLEAN) as Boolean
}
