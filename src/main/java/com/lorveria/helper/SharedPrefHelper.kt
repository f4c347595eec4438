/*
 * Wraps one private SharedPreferences file for storing primitives, JSON and Gson-serialized
 * objects by key. Every write goes through edit() and apply(), so it is queued rather than written
 * at once. The primitive and string setters also log the stored value at verbose level. When a key
 * is absent, readers return defaults: 0, an empty string, false, an empty JSON container or an
 * empty list. getObject and getList reverse putObject and putList with Gson, and hasDefaultKey is
 * the one method that reads the app's default preferences instead.
 */
package com.lorveria.helper

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import org.json.JSONArray
import org.json.JSONObject

internal object SharedPrefHelper {

    /**
     * Name of the file that every method except hasDefaultKey opens.
     */
    private const val BEACON_PLAYER = "LorveRiaPreferences"

    private fun getPrefs(context: Context): SharedPreferences {
        return context.getSharedPreferences(BEACON_PLAYER, Context.MODE_PRIVATE)
    }

    @JvmStatic
    fun hasDefaultKey(context: Context?, key: String): Boolean {
        // Looks in the default preferences, so keys written by the other methods here are not
        // found.
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(context)
        return sharedPref.contains(key)
    }

    @JvmStatic
    fun hasKey(context: Context, key: String): Boolean {
        return getPrefs(context).contains(key)
    }

    @JvmStatic
    fun removeKey(context: Context, key: String) {
        getPrefs(context).edit().remove(key).apply()
    }

    @JvmStatic
    fun getInt2(context: Context, key: String): Int {
        return getPrefs(context).getInt(key, 0)
    }

    @JvmStatic
    fun getJsonArray(context: Context, key: String): JSONArray {
        val jsonStr = getPrefs(context).getString(key, null)
        // A missing key gives an empty array, while stored text that is not a JSON array makes the
        // constructor throw JSONException.
        return if (jsonStr == null) JSONArray() else JSONArray(jsonStr)
    }

    @JvmStatic
    fun getJsonObject(context: Context, key: String): JSONObject {
        val jsonStr = getPrefs(context).getString(key, null)
        return if (jsonStr == null) JSONObject() else JSONObject(jsonStr)
    }

    @JvmStatic
    fun getLong2(context: Context, key: String): Long {
        return getPrefs(context).getLong(key, 0)
    }

    @JvmStatic
    fun getString2(context: Context, key: String): String? {
        // An absent key yields an empty string rather than null.
        return getPrefs(context).getString(key, "")
    }

    @JvmStatic
    fun getBoolean2(context: Context, key: String, defValue: Boolean = false): Boolean {
        val prefs = context.getSharedPreferences(BEACON_PLAYER, Context.MODE_PRIVATE)
        return prefs.getBoolean(key, defValue)
    }

    @JvmStatic
    fun putBoolean2(context: Context, key: String, value: Boolean) {
        getPrefs(context).edit().putBoolean(key, value).apply()
        LogManager.logInternal("SharedPrefHelper", "Store bool: $value key: $key", LogManager.Level.VERBOSE)
    }

    @JvmStatic
    fun putInt2(context: Context, key: String, value: Int) {
        getPrefs(context).edit().putInt(key, value).apply()
        LogManager.logInternal("SharedPrefHelper", "Store int: $value key: $key", LogManager.Level.VERBOSE)
    }

    @JvmStatic
    fun putObject(context: Context, key: String, obj: Any?) {
        // Lets NaN and Infinity be written instead of Gson rejecting them with an exception.
        val json = GsonBuilder().serializeSpecialFloatingPointValues().create().toJson(obj)
        getPrefs(context).edit().putString(key, json).apply()
    }

    @JvmStatic
    fun putString2(context: Context, key: String, value: String?) {
        getPrefs(context).edit().putString(key, value).apply()
        LogManager.logInternal("SharedPrefHelper", "Store String: $value key: $key", LogManager.Level.VERBOSE)
    }

    @JvmStatic
    fun putLong2(context: Context, key: String, value: Long) {
        getPrefs(context).edit().putLong(key, value).apply()
        LogManager.logInternal("SharedPrefHelper", "Store long: $value key: $key", LogManager.Level.VERBOSE)
    }

    @JvmStatic
    fun <T> getObject(context: Context, key: String?, tclass: Class<T>?): T {
        val prefs = getPrefs(context)
        val gson = Gson()
        // A missing key reads as "", which Gson turns into null rather than an instance.
        return gson.fromJson(prefs.getString(key, ""), tclass)
    }

    @JvmStatic
    fun putList(context: Context, key: String, list: ArrayList<*>) {
        putObject(context, key, list)
    }

    @JvmStatic
    fun <T> getList(context: Context, key: String, clazz: Class<Array<T>>): ArrayList<T> {
        val gson = Gson()
        val prefs = context.getSharedPreferences(BEACON_PLAYER, Context.MODE_PRIVATE)

        var arrayListBeacons: ArrayList<T>? = null

        // Without the key, parsing is skipped and a new empty list is returned.
        if (prefs.contains(key)) {
            val stringJson = prefs.getString(key, "")

            // clazz must be an array type such as Array<String>, because the element type of a
            // generic list is erased. For example, stored ["a","b"] becomes a two-item ArrayList.
            val beaconArray = gson.fromJson(stringJson, clazz)

            val beaconList = listOf(*beaconArray)

            arrayListBeacons = ArrayList(beaconList)
        }
        return arrayListBeacons ?: ArrayList()

    }

    @JvmStatic
    fun putJson(context: Context, key: String, json: Any) {
        // Stores toString(), so a JSONObject or JSONArray saved here can be read back with
        // getJsonObject or getJsonArray.
        getPrefs(context).edit().putString(key, json.toString()).apply()
    }

    @JvmStatic
    fun getFlag(context: Context, key: String): Boolean {
        // Same lookup as getBoolean2, with false as the default.
        return getBoolean2(context, key)
    }

}
