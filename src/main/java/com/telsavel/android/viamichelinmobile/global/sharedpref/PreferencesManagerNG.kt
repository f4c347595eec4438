/*
 * Keeps app settings, one-time flags, usage counters and saved route state in three
 * SharedPreferences files: the default preferences, a static settings file and a state file. Most
 * getters read one key with a fixed default, and most setters write it with apply(). Launch
 * timestamps are kept as one separator-joined string in a rolling window that addLaunchTimestamp
 * trims and the rating helpers read back. Route polylines, traffic events and roadsheets go to the
 * state file under numbered keys, slots 0 to 2, and clearState removes all of them together.
 */
package com.telsavel.android.viamichelinmobile.global.sharedpref

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.telsavel.android.viamichelinmobile.global.exhaustive
import com.telsavel.android.viamichelinmobile.home.map.models.MapType
import com.telsavel.android.viamichelinmobile.lifecycle.launching.action.ui.RatingState
import com.telsavel.android.viamichelinmobile.model.EncodedPolylineAndTrafficList
import com.telsavel.android.viamichelinmobile.model.FuelPreference
import com.telsavel.android.viamichelinmobile.model.TrafficEvents
import com.telsavel.android.viamichelinmobile.state.PoiTypeNG

/**
 * Both named preference files are fetched with !!, so a null context throws NullPointerException
 * at construction even though the parameter is nullable.
 */
class PreferencesManagerNG(val context: Context?) {
    private var _sharedPreferences: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)
    private val prefsStaticSettings: SharedPreferences = context?.getSharedPreferences("vmStaticPrefs", Context.MODE_PRIVATE)!!
    private val prefsState: SharedPreferences = context?.getSharedPreferences(PREF_STATE_FILE_NAME, Context.MODE_PRIVATE)!!

    fun getAlreadyModernStyle(): Boolean = _sharedPreferences.getBoolean(ALREADY_MODERN_STYLE, false)
    fun setAlreadyModernStyle() = _sharedPreferences.edit().putBoolean(ALREADY_MODERN_STYLE, true).apply()

    /**
     * Long.MIN_VALUE comes back when no synchronization time has been stored yet.
     */
    fun getLastFavoriteSynchronizationTime(): Long = _sharedPreferences.getLong(PREF_LAST_FAVORITE_SYNCHRONIZATION_TIME, Long.MIN_VALUE)
    fun setLastFavoriteSynchronizationTime(timestamp: Long) = _sharedPreferences.edit().putLong(PREF_LAST_FAVORITE_SYNCHRONIZATION_TIME, timestamp).apply()

    /**
     * The flag goes into both the default and the static settings file, and hasAcceptedCgu reports
     * true if either file has it, so clearing one file alone does not undo acceptance.
     */
    fun setCguAccepted() {
        _sharedPreferences.edit().putBoolean(PREF_ACCEPTED_CGU, true).apply()
        prefsStaticSettings.edit().putBoolean(PREF_ACCEPTED_CGU, true).apply()
    }

    fun hasAcceptedCgu(): Boolean = (_sharedPreferences.getBoolean(PREF_ACCEPTED_CGU, false) || prefsStaticSettings.getBoolean(PREF_ACCEPTED_CGU, false))

    fun getAlreadyDisplayedFilterTutorial(): Boolean = _sharedPreferences.getBoolean(POI_FILTER_TUTORIAL, false)
    fun setAlreadyDisplayedFilterTutorial() = _sharedPreferences.edit().putBoolean(POI_FILTER_TUTORIAL, true).apply()

    fun getAlreadyDisplayedDistanceTutorial(): Boolean = _sharedPreferences.getBoolean(POI_DISTANCE_TUTORIAL, false)
    fun setAlreadyDisplayedDistanceTutorial() = _sharedPreferences.edit().putBoolean(POI_DISTANCE_TUTORIAL, true).apply()

    fun hasMigratedMapStyle(): Boolean = _sharedPreferences.getBoolean(HAS_MIGRATED_MAP_STYLE, false)
    fun setHasMigratedMapStyle(hasMigratedMapStyle: Boolean) = _sharedPreferences.edit().putBoolean(HAS_MIGRATED_MAP_STYLE, hasMigratedMapStyle).apply()

    fun getHowManyCalculatedItiSinceFirstDisplayedHotelTutorial(): Int = _sharedPreferences.getInt(POI_HOTEL_TUTORIAL, 0)
    /**
     * This is a read-then-write increment on one key: from the default 0, the first call stores 1
     * and the second stores 2.
     */
    fun incrementHowManyCalculatedItiSinceFirstTutorialHotelDisplayed() = _sharedPreferences.edit().putInt(POI_HOTEL_TUTORIAL, _sharedPreferences.getInt(POI_HOTEL_TUTORIAL, 0) + 1).apply()

    fun getHowManyCalculatedItiSinceFirstDisplayedRoadSheetTutorial(): Int = _sharedPreferences.getInt(ROADSHEET_TUTORIAL, 0)
    fun incrementHowManyCalculatedItiSinceFirstTutorialRoadsheetDisplayed() = _sharedPreferences.edit().putInt(ROADSHEET_TUTORIAL, _sharedPreferences.getInt(ROADSHEET_TUTORIAL, 0) + 1).apply()

    /**
     * This defaults to true, so the tutorial counts as due until
     * shouldNotReDisplayTutorialRoadsheet writes false.
     */
    fun getShouldReDisplayRoadSheetTutorial(): Boolean = _sharedPreferences.getBoolean(SHOULD_RE_DISPLAY_ROADSHEET_TUTORIAL, true)
    fun shouldNotReDisplayTutorialRoadsheet() = _sharedPreferences.edit().putBoolean(SHOULD_RE_DISPLAY_ROADSHEET_TUTORIAL, false).apply()

    fun getShouldReDisplayPoiHotelTutorial(): Boolean = _sharedPreferences.getBoolean(SHOULD_RE_DISPLAY_POI_HOTEL_TUTORIAL, true)
    fun shouldNotReDisplayTutorialPoiHotel() = _sharedPreferences.edit().putBoolean(SHOULD_RE_DISPLAY_POI_HOTEL_TUTORIAL, false).apply()

    /**
     * It reads through the context argument's default preferences, not the field, and returns a
     * RatingState ordinal; a null context or a missing key gives NOT_YET_ASKED.ordinal.
     */
    fun loadRatingState(context: Context?): Int {
        if (context == null) {
            return RatingState.NOT_YET_ASKED.ordinal
        }

        val preferenceManager = PreferenceManager.getDefaultSharedPreferences(context)
        return preferenceManager.getInt(APP_RATING_STATE_KEY, RatingState.NOT_YET_ASKED.ordinal)
    }

    /**
     * addLaunchTimestamp appends, so the last element is the newest launch. For a stored
     * "100;200;300" this returns 300, and an empty list gives 0.
     */
    fun loadLastRatingTimestamp(): Long {
        val lastSessionStartTimestamps = loadLastLaunchTimestampList()
        val nbLaunches = lastSessionStartTimestamps.size
        return if (nbLaunches > 0) lastSessionStartTimestamps[nbLaunches - 1] else 0
    }

    fun saveRatingState(context: Context?, ratingState: Int) {
        if (context == null) {
            return
        }

        val preferences = PreferenceManager.getDefaultSharedPreferences(context)
        val editor = preferences.edit()
        editor.putInt(APP_RATING_STATE_KEY, ratingState)
        editor.apply()
    }

    /**
     * When built only through this method, the list grows to four entries and then stays at four,
     * because each call removes at most one oldest entry before appending. For example, [a,b,c,d]
     * becomes [b,c,d,e].
     */
    fun addLaunchTimestamp(timestampToSave: Long) {
        if (context == null) {
            return
        }

        val launchTimestampList = loadLastLaunchTimestampList().toMutableList()

        if (hasAppBeenLaunchedFourTimes(launchTimestampList)) {
            removeOldestLaunchTimestamp(launchTimestampList)
        }

        launchTimestampList.add(timestampToSave)

        // The list always holds the just-added timestamp here, so the joiner's read of element 0
        // has an element to read.
        _sharedPreferences.edit().putString(LAUNCH_TIMESTAMPS_KEY, getStringFromLaunchTimestampList(launchTimestampList)).apply()
    }

    fun loadLastLaunchTimestampList(): List<Long> {
        if (context == null) {
            return ArrayList()
        }

        // An absent key and the empty string that removeAllPreviousLaunchTimestamp writes both
        // produce an empty list.
        val lastLaunchTimestampString = _sharedPreferences.getString(LAUNCH_TIMESTAMPS_KEY, "")
        val lastLaunchesTimestamps = ArrayList<Long>()

        if (lastLaunchTimestampString != "") {
            // Trailing empty entries are ignored
            val items = lastLaunchTimestampString!!.split(TIMESTAMP_SEPARATOR.toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            for (lastLaunchTimestamp in items) {
                // A non-numeric entry makes toLong throw NumberFormatException, which reaches the
                // caller.
                lastLaunchesTimestamps.add(lastLaunchTimestamp.toLong())
            }
        }

        return lastLaunchesTimestamps
    }

    /**
     * The check is size > MIN_LAUNCHES_BEFORE_RATING (3), so trimming starts once four timestamps
     * are stored.
     */
    private fun hasAppBeenLaunchedFourTimes(launchTimestampList: List<Long>): Boolean = launchTimestampList.size > MIN_LAUNCHES_BEFORE_RATING

    private fun removeOldestLaunchTimestamp(launchTimestampList: MutableList<Long>) {
        launchTimestampList.removeAt(0)
    }

    /**
     * Requires a non-empty list, because element 0 is read unconditionally. [1, 2, 3] becomes
     * "1;2;3", with no trailing separator.
     */
    private fun getStringFromLaunchTimestampList(launchTimestampList: List<Long>): String {
        val stringBuilder = StringBuilder(launchTimestampList[0].toString())

        for (i in 1 until launchTimestampList.size) {
            stringBuilder.append(TIMESTAMP_SEPARATOR)
            stringBuilder.append(launchTimestampList[i])
        }

        return stringBuilder.toString()
    }

    /**
     * It writes only while the stored value is not positive, so the first positive timestamp
     * sticks. Saving 0 or a negative value leaves it still reported as absent.
     */
    fun saveFirstSessionTimestampIfNeeded(timestampToSave: Long) {
        if (!hasFirstSessionTimestamp()) {
            _sharedPreferences.edit().putLong(FIRST_TIMESTAMP_KEY, timestampToSave).apply()
        }
    }

    fun getFirstSessionTimestamp(): Long = _sharedPreferences.getLong(FIRST_TIMESTAMP_KEY, 0)

    private fun hasFirstSessionTimestamp(): Boolean = getFirstSessionTimestamp() > 0

    /**
     * Writing the empty string makes loadLastLaunchTimestampList return an empty list, which
     * resets the rolling window.
     */
    fun removeAllPreviousLaunchTimestamp(context: Context?) {
        if (context == null) {
            return
        }

        val preferenceManager = PreferenceManager.getDefaultSharedPreferences(context)
        preferenceManager.edit().putString(LAUNCH_TIMESTAMPS_KEY, "").apply()
    }

    /**
     * -1 is returned both for a null context and for a missing key, so callers cannot tell the two
     * apart.
     */
    fun getLastSentTimeBingRequest(context: Context?): Long {
        return context?.let { PreferenceManager.getDefaultSharedPreferences(context).getLong(LAST_SENT_TIME_BING_KEY, -1L) } ?: -1L
    }

    fun saveSentTimeBingRequest(context: Context?, timeInMs: Long) {
        if (context == null) {
            return
        }

        // Unlike the other setters, this uses commit(), which writes synchronously and returns a
        // success flag that is ignored here.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(LAST_SENT_TIME_BING_KEY, timeInMs).commit()
    }

    fun getFuelPreference(): FuelPreference? {
        // The default is the empty string, so a missing key still goes through toFuelPreference.
        // The null branch covers only a null read, and whether an absent or unknown value maps to
        // null is decided by toFuelPreference.
        val preferenceString = _sharedPreferences.getString(FUEL_PREFERENCE_KEY, "")
        return if (preferenceString != null) FuelPreference.run { preferenceString.toFuelPreference() } else null
    }

    fun setFuelPreference(fuelPreference: String) {
        _sharedPreferences.edit().putString(FUEL_PREFERENCE_KEY, fuelPreference).apply()
    }

    /**
     * This depends entirely on getFuelPreference returning null.
     */
    fun isFuelPreferenceDefined() = getFuelPreference() != null

    fun getHowManyItiCalculated() = _sharedPreferences.getLong(ITI_CALCULATED_CPT, 0L)
    fun incrementHowManyItiCalculated() {
        val value = _sharedPreferences.getLong(ITI_CALCULATED_CPT, 0L)
        _sharedPreferences.edit().putLong(ITI_CALCULATED_CPT, value + 1).apply()
    }

    fun getHowManyTrafficActivated() = _sharedPreferences.getLong(TRAFFIC_ACTIVATED_CPT, 0L)
    fun incrementHowManyTrafficActivated() {
        val value = _sharedPreferences.getLong(TRAFFIC_ACTIVATED_CPT, 0L)
        _sharedPreferences.edit().putLong(TRAFFIC_ACTIVATED_CPT, value + 1).apply()
    }

    fun getHowManyGuidanceLaunched() = _sharedPreferences.getLong(GUIDANCE_LAUNCHED_CPT, 0L)
    fun incrementHowManyGuidanceLaunched() {
        val value = _sharedPreferences.getLong(GUIDANCE_LAUNCHED_CPT, 0L)
        _sharedPreferences.edit().putLong(GUIDANCE_LAUNCHED_CPT, value + 1).apply()
    }

    /**
     * Each POI type counts under its own key from getPoiTypeKey.
     */
    fun getHowManyPoiActivated(type: PoiTypeNG): Long {
        val key = getPoiTypeKey(type)
        return _sharedPreferences.getLong(key, 0L)
    }

    fun incrementHowManyPoiActivated(type: PoiTypeNG) {
        val key = getPoiTypeKey(type)
        val value = _sharedPreferences.getLong(key, 0L)
        _sharedPreferences.edit().putLong(key, value + 1).apply()
    }

    /**
     * None and Partner have no dedicated counter and both map to the same key, so their reads and
     * increments share one entry.
     */
    private fun getPoiTypeKey(poiType: PoiTypeNG): String {
        return when (poiType) {
            is PoiTypeNG.None -> ""
            is PoiTypeNG.Hotel -> POI_HOTEL_ACTIVATED_CPT
            is PoiTypeNG.Parking -> POI_PARKING_ACTIVATED_CPT
            is PoiTypeNG.Partner -> ""
            is PoiTypeNG.Restaurant -> POI_RESTAU_ACTIVATED_CPT
            is PoiTypeNG.Service -> POI_GAS_STATION_ACTIVATED_CPT
            is PoiTypeNG.Tourism -> POI_TOURISM_ACTIVATED_CPT
        }.exhaustive
    }

    fun getTrafficFromSharedPref(): Boolean = _sharedPreferences.getBoolean(PREF_MAP_TRAFFIC, false)

    fun setTraffic(activate: Boolean) = _sharedPreferences.edit().putBoolean(PREF_MAP_TRAFFIC, activate).apply()

    fun getContactPermissionIgnored() = _sharedPreferences.getBoolean(REFUSED_CONTACT_PERMISSION, false)
    fun setContactPermissionRefused(value: Boolean) = _sharedPreferences.edit().putBoolean(REFUSED_CONTACT_PERMISSION, value).apply()

    /**
     * -1 means no refusal date has been stored; the Google location date below uses the same
     * convention.
     */
    fun getContactPermissionIgnoredDate(): Long = _sharedPreferences.getLong(REFUSED_CONTACT_PERMISSION_DATE, -1)
    fun setContactPermissionRefusedDate(date: Long) = _sharedPreferences.edit().putLong(REFUSED_CONTACT_PERMISSION_DATE, date).apply()

    fun getGoogleLocationRefusedDate(): Long = _sharedPreferences.getLong(REFUSED_GOOGLE_LOCATION_PERMISSION_DATE, -1)
    fun setGoogleLocationRefusedDate(date: Long) = _sharedPreferences.edit().putLong(REFUSED_GOOGLE_LOCATION_PERMISSION_DATE, date).apply()

    /**
     * Only slots 0 to 2 are read, and a slot is included only when its polyline key exists, so
     * missing slots are absent from the map rather than filled.
     */
    fun getEncodedPolylineAndTrafficListFromSharedPref(): HashMap<Int, EncodedPolylineAndTrafficList> {
        val encodedPolylineAndTrafficList = HashMap<Int, EncodedPolylineAndTrafficList>()

        for (i in 0 until 3) {
            if (prefsState.contains("$i$PREF_STATE_POLYLINE_KEY")) {
                val encodedPolyline = prefsState.getString("$i$PREF_STATE_POLYLINE_KEY", "") ?: ""
                val trafficString = prefsState.getString("$i$PREF_STATE_TRAFFIC_KEY", "")
                // Gson returns null for the empty default string, and that case becomes an empty
                // traffic list below.
                val trafficEvents =
                    Gson().fromJson<ArrayList<TrafficEvents>>(trafficString, object : TypeToken<ArrayList<TrafficEvents>>() {}.type)

                if (trafficEvents == null) {
                    encodedPolylineAndTrafficList[i] = EncodedPolylineAndTrafficList(encodedPolyline, ArrayList<TrafficEvents>())
                } else {
                    encodedPolylineAndTrafficList[i] = EncodedPolylineAndTrafficList(encodedPolyline, trafficEvents)
                }
            }
        }
        return encodedPolylineAndTrafficList
    }

    /**
     * Keys are the map index followed by a suffix, so entry 1 writes "1_polyline" and "1_traffic".
     * The getter reads back only indices 0 to 2. Slots missing from the map keep what was stored
     * before until clearState runs.
     */
    fun setEncodedPolylineAndTrafficList(encodedPolylineAndTrafficList: HashMap<Int, EncodedPolylineAndTrafficList>) {
        val editor = prefsState.edit()
        for ((i, value) in encodedPolylineAndTrafficList) {
            // Traffic events are serialized to JSON with Gson, matching the TypeToken-based
            // parsing in the getter.
            val trafficString = Gson().toJson(value.trafficEvents)
            editor.putString("$i$PREF_STATE_POLYLINE_KEY", value.encodedPolyline).apply()
            editor.putString("$i$PREF_STATE_TRAFFIC_KEY", trafficString).apply()
        }
    }

    /**
     * Roadsheets come back in slot order, and missing slots are skipped, so list positions may not
     * match slot numbers.
     */
    fun getRoadsheetFromSharedPref(): List<String> {
        val roadSheets: MutableList<String> = ArrayList()

        for (i in 0 until 3) {
            if (prefsState.contains("$i$PREF_STATE_ROADSHEET_KEY")) {
                val roadsheet = prefsState.getString("$i$PREF_STATE_ROADSHEET_KEY", "")
                roadSheets.add(roadsheet!!)
            }
        }
        return roadSheets
    }

    /**
     * A null list writes nothing and returns null; otherwise element i goes into slot i and the
     * result is Unit.
     */
    fun setRoadsheet(roadsheet: List<String>?): Unit? {
        val editor: SharedPreferences.Editor = prefsState.edit()
        return roadsheet?.let {
            for (i in it.indices) {
                editor.putString("$i$PREF_STATE_ROADSHEET_KEY", it[i]).apply()
            }
        }
    }

    /**
     * Returns the empty string when no HTML has been stored.
     */
    fun getHtmlContentFromSharedPref(): String? = prefsState.getString(PREF_STATE_HTML_KEY, "")

    fun setHtmlContent(htmlContent: String?) = prefsState.edit().putString(PREF_STATE_HTML_KEY, htmlContent).apply()

    /**
     * This empties only the state file (polylines, traffic, roadsheets and HTML); the default and
     * static preferences are untouched.
     */
    fun clearState() = prefsState.edit().clear().apply()

    /**
     * Returns the stored string as is, or the default MapType's value when none is stored, without
     * mapping it to a MapType.
     */
    fun getRawMapStyle(): String? = _sharedPreferences.getString(PREF_MAP_STYLE, MapType.getDefaultType().value)

    fun getMapStyleFromSharedPref(): MapType = MapType.getTypeByValue(_sharedPreferences.getString(PREF_MAP_STYLE, MapType.getDefaultType().value))

    fun setMapStyle(mapStyle: String) = _sharedPreferences.edit().putString(PREF_MAP_STYLE, mapStyle).apply()

    /**
     * This tells an explicitly saved style apart from the default that the two getters above fall
     * back to.
     */
    fun hasMapStyleInSharedPref(): Boolean = _sharedPreferences.contains(PREF_MAP_STYLE)
}

/**
 * The separator is used both as the join string and as the split regex; ';' has no special regex
 * meaning.
 */
private const val TIMESTAMP_SEPARATOR = ";"

/**
 * These strings are the stored keys, and changing any of them makes previously saved values
 * unreadable under the new name.
 */
private const val PREF_MAP_TRAFFIC = "map_traffic"
private const val PREF_MAP_TRAFFIC_OLD = "map_traffic_old"
private const val PREF_MAP_STYLE = "map_style"
private const val PREF_ACCEPTED_CGU = "acceptedCgu"
private const val REFUSED_CONTACT_PERMISSION = "refused_contact_permission"
private const val REFUSED_CONTACT_PERMISSION_DATE = "refused_contact_permission_date"
private const val REFUSED_GOOGLE_LOCATION_PERMISSION_DATE = "refused_google_loaction_permission_date"
private const val PREF_STATE_FILE_NAME = "statePref"
private const val PREF_STATE_POLYLINE_KEY = "_polyline"
private const val PREF_STATE_TRAFFIC_KEY = "_traffic"
private const val PREF_STATE_ROADSHEET_KEY = "_roadsheet"
private const val PREF_STATE_HTML_KEY = "PREF_STATE_HTML_KEY"
private const val LAST_SENT_TIME_BING_KEY = "last_sent"
private const val PREF_LAST_FAVORITE_SYNCHRONIZATION_TIME = "last_favorite_synchronization_time"

private const val ALREADY_MODERN_STYLE = "alreadyModernStyle"

private const val POI_FILTER_TUTORIAL = "poiFilterTutorialShown"
private const val POI_DISTANCE_TUTORIAL = "poiDistanceTutorialShown"
private const val HAS_MIGRATED_MAP_STYLE = "hasMigratedMapStyle"

private const val APP_RATING_STATE_KEY = "APP_RATING_STATE"
private const val LAUNCH_TIMESTAMPS_KEY = "LAUNCH_TIMESTAMPS"
private const val FIRST_TIMESTAMP_KEY = "FIRST_TIMESTAMP_KEY"
/**
 * This is compared with >, so the launch list is trimmed only once it holds four entries.
 */
private const val MIN_LAUNCHES_BEFORE_RATING = 3

private const val FUEL_PREFERENCE_KEY = "fuelPreference"

private const val ITI_CALCULATED_CPT = "itiCalculatedCpt"
private const val TRAFFIC_ACTIVATED_CPT = "trafficActivatedCpt"
private const val GUIDANCE_LAUNCHED_CPT = "guidanceLaunchedCpt"
private const val POI_HOTEL_ACTIVATED_CPT = "poiHotelActivatedCpt"
private const val POI_PARKING_ACTIVATED_CPT = "poiParkingActivatedCpt"
private const val POI_RESTAU_ACTIVATED_CPT = "poiRestauActivatedCpt"
private const val POI_GAS_STATION_ACTIVATED_CPT = "poiGasStationActivatedCpt"
private const val POI_TOURISM_ACTIVATED_CPT = "poiTourismActivatedCpt"

private const val POI_HOTEL_TUTORIAL = "poiHotelTutorialShown"
private const val ROADSHEET_TUTORIAL = "roadsheetTutorialShown"
private const val SHOULD_RE_DISPLAY_POI_HOTEL_TUTORIAL = "shouldReDisplayPoiHotelTutorialShown"
private const val SHOULD_RE_DISPLAY_ROADSHEET_TUTORIAL = "shouldReDisplayRoadsheetTutorialShown"
