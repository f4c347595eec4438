/*
 * Reads and writes settings in one private SharedPreferences file. Writes choose the typed put
 * call from the value's runtime type and are committed with apply, which does not wait for the
 * disk. Reads choose the getter and its default from a PrefType tag. The convenience getters cast
 * get's untyped result back to Boolean or Int.
 */
package com.mapbox.navigation.ui

import android.content.Context

import com.mapbox.navigation.ui.alert.RouteAlertType

import kotlin.jvm.JvmStatic

object PrefHelper {

    const val ACTIVATE_ALERT = "ACTIVATE_ALERT"
    const val AUDIO_BEEP = "AUDIO_BEEP"
    const val SPEED_REDUCTION = "SPEED_REDUCTION"
    const val SPEED_LIMIT = "SPEED_LIMIT"
    const val VOICE_ANNOUNCEMENT = "VOICE_ANNOUNCEMENT"

    /**
     * SPEED_LIMIT_INT and BOOLEAN_ACTIVATE read like INT and BOOLEAN but default to 2 and true.
     */
    enum class PrefType {
        STRING, INT, BOOLEAN, FLOAT, LONG, STRING_SET, SPEED_LIMIT_INT, BOOLEAN_ACTIVATE
    }
    @JvmStatic
    fun set(context: Context, key: String, value: Any?) = when (value) {

        // A null value matches this branch first and is written through putString.
        null, is String -> {
            customPrefs(context).edit().also { it.putString(key, value as String?) }
                .apply()
        }
        is Int -> {
            customPrefs(context).edit().also {
                it.putInt(
                    key,
                    value
                )
            }.apply()
        }
        is Boolean -> {
            customPrefs(context).edit().also {
                it.putBoolean(
                    key,
                    value
                )
            }.apply()
        }
        is Float -> {
            customPrefs(context).edit().also {
                it.putFloat(
                    key,
                    value
                )
            }.apply()
        }
        is Long -> {
            customPrefs(context).edit().also {
                it.putLong(
                    key,
                    value
                )
            }.apply()
        }

        // Only HashSet instances match here, so other Set types reach the exception; the cast does
        // not check element types.
        null, is HashSet<*> -> {
            customPrefs(context).edit().also { it.putStringSet(key, value as Set<String?>?) }
                .apply()
        }
        else -> {
            throw UnsupportedOperationException("Not yet implemented")
        }
    }

    @JvmStatic
    operator fun get(
        context: Context,
        key: String,
        value: PrefType
    ) = when (value) {
        // A missing key reads as an empty string.
        PrefType.STRING -> customPrefs(context).getString(key, "") ?: ""
        PrefType.INT -> customPrefs(context).getInt(key, 0)
        PrefType.SPEED_LIMIT_INT -> customPrefs(context).getInt(key, 2)
        PrefType.BOOLEAN -> customPrefs(context).getBoolean(key, false)
        PrefType.BOOLEAN_ACTIVATE -> customPrefs(context).getBoolean(key, true)
        PrefType.FLOAT -> customPrefs(context).getFloat(key, 0f)
        PrefType.LONG -> customPrefs(context).getLong(key, 0)
        // A missing key yields a new empty set.
        PrefType.STRING_SET -> customPrefs(context).getStringSet(key, hashSetOf())
            ?: hashSetOf("")
        else -> {
            throw UnsupportedOperationException("Not yet implemented")
        }
    }

    @JvmStatic
    fun getRouteAlertPref(routeAlertType: RouteAlertType, context: Context) =
        when (routeAlertType) {
            // These five incident kinds default to enabled when never set, and every other type
            // defaults to disabled; both cases use the type's routeAlertType string as the key.
            RouteAlertType.TrafficJam, RouteAlertType.Accidents, RouteAlertType.BrokenVehicle,
            RouteAlertType.Incidents, RouteAlertType.DangerousArea ->
                customPrefs(context).getBoolean(routeAlertType.routeAlertType, true)
            else -> customPrefs(context).getBoolean(routeAlertType.routeAlertType, false)
        }


    // Common functions
    @JvmStatic
    fun getActivateState(context: Context) = get(context, ACTIVATE_ALERT, PrefType.BOOLEAN_ACTIVATE) as Boolean
    /**
     * get returns Any, so each getter casts to the type its tag produces; for example, an unset
     * SPEED_LIMIT reads as 2.
     */
    @JvmStatic
    fun getAudioBeep(context: Context) = get(context, AUDIO_BEEP, PrefType.BOOLEAN) as Boolean
    @JvmStatic
    fun getSpeedLimit(context: Context) = get(context, SPEED_LIMIT, PrefType.SPEED_LIMIT_INT) as Int


    /**
     * Every helper shares this one preferences file, opened with MODE_PRIVATE.
     */
    private const val PREF_NAME = "navigation_sdk"

    private fun customPrefs(context: Context) =
        context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE)
}
