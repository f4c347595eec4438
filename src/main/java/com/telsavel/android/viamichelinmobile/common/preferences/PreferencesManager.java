/*
 * Reads and writes user settings in Android SharedPreferences. Instance methods use the default
 * preferences file captured at construction. Static methods open that same default file from a
 * Context on each call, so a value written statically, such as the interstitial time, is read back
 * by an instance getter. Voice guidance and audio routing flags live in a separate private file.
 * Home and work places are kept as JSON through Gson with a custom MTPLocation serializer, and
 * synchronisation types are kept as enum names.
 */
package com.telsavel.android.viamichelinmobile.common.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.garvetor.search.business.MTPLocation;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.telsavel.android.viamichelinmobile.common.database.models.MTPLocationJsonSerializer;
import com.telsavel.android.viamichelinmobile.home.map.models.MapType;
import com.telsavel.android.viamichelinmobile.homework.synchronization.store.SynchronizationType;
import com.telsavel.android.viamichelinmobile.poi.models.PoiBarCategoryInfo;

public class PreferencesManager {

    /**
     * Name of the separate private file that holds the voice activation key and both audio routing
     * keys; nothing here stores these keys in the default file.
     */
    private static final String TTS_PREFERENCES_NAME = "com.garvetor.android.catalogui.util.tts";
    private static final String TTS_ENABLED_KEY = "TTS_ENABLED_KEY";

    private static final String AUDIO_ON_SPEAKER = "AUDIO_ON_SPEAKER";
    private static final String AUDIO_ON_BLUETOOTH_AS_CALL = "AUDIO_ON_BLUETOOTH_AS_CALL";

    private final static String PREF_MAP_STYLE = "map_style";
    private final static String PREF_SPEED_ALERT_ACTIVATED = "speed_alert_activated";
    private final static String PREF_SPEED_ALERT_SOUND = "speed_alert_sound_activated";
    private final static String PREF_SPEED_ALERT_VALUE = "speed_alert_value";
    private final static String PREF_WIDGET_SELECTED_TAB = "widget_selected_tab";
    private final static String PREF_LAST_INTERSTITIAL_DISPLAY_TIME = "last_interstitial_display_time";
    private final static String PREF_HOME_ADDRESS = "home_address";
    private final static String PREF_WORK_ADDRESS = "work_address";
    private final static String PREF_HOME_SYNCHRONIZATION_TYPE = "home_synchronization_type";
    private final static String PREF_WORK_SYNCHRONIZATION_TYPE = "work_synchronization_type";

    /**
     * The context's default preferences file, the same file that the static getters and setters
     * open for themselves.
     */
    private SharedPreferences _sharedPreferences;

    public PreferencesManager(Context context) {
        _sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static MapType getMapStyle(Context context) {
        // With no context the default map type is returned and nothing is read.
        if (context == null) {
            return MapType.getDefaultType();
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // The default type's own string is the fallback, so a fresh install resolves to MapType's
        // default through getTypeByValue.
        String value = prefs.getString(PREF_MAP_STYLE, MapType.getDefaultType().getValue());
        return MapType.getTypeByValue(value);
    }

    public static void setMapStyle(Context context, MapType mapType) {
        // A null type, an empty value or a null context writes nothing and keeps the stored style.
        if (mapType == null || TextUtils.isEmpty(mapType.getValue()) || context == null) {
            return;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PREF_MAP_STYLE, mapType.getValue());
        // commit writes synchronously and returns a success flag that is ignored here; apply, used
        // elsewhere in this class, writes in the background.
        editor.commit();
    }

    /**
     * The home/work widget's tab (HomeWorkWidget.Tabs name) last drawn as selected; HOME until one
     * is saved.
     */
    public static String getWidgetSelectedTab(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(PREF_WIDGET_SELECTED_TAB, "HOME");
    }

    public static void setWidgetSelectedTab(Context context, String tab) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(PREF_WIDGET_SELECTED_TAB, tab).apply();
    }

    /**
     * Appended to a category key, so "pod_hotels" keeps its saved state under
     * "pod_hotels_saved_status", apart from its live state.
     */
    private final static String PREF_SAVED_POI_STATUS_SUFFIX = "_saved_status";

    /**
     * Whether the POI bar's category of the key (its PoiBarCategoryInfo key, "pod_hotels" say) is
     * shown on the map.
     */
    public boolean isEnabled(String key, boolean defaultValue) {
        // Returns defaultValue when the key has never been written.
        return _sharedPreferences.getBoolean(key, defaultValue);
    }

    public void setPoiEnabled(PoiBarCategoryInfo poiBarCategoryInfo, boolean enabled) {
        // Written under the category's own key, which is the key that isEnabled reads.
        _sharedPreferences.edit().putBoolean(poiBarCategoryInfo.getKey(), enabled).apply();
    }

    /**
     * Keeps the category's current state aside, for restorePODAdinmapEnabled.
     */
    public void savePoiStatus(String key) {
        // Reads the live state with a default of false, so a category never set is saved as off.
        _sharedPreferences.edit().putBoolean(key + PREF_SAVED_POI_STATUS_SUFFIX, isEnabled(key, false)).apply();
    }

    public boolean restorePODAdinmapEnabled(String key) {
        // Only reads the saved copy and returns false if savePoiStatus was never called; writing
        // it back to the live key is left to the caller.
        return _sharedPreferences.getBoolean(key + PREF_SAVED_POI_STATUS_SUFFIX, false);
    }


    public static boolean getSpeedAlertActivated(Context context) {
        // A null context reports the alert as active, which matches the stored default of true.
        if(context == null) {
            return true;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(PREF_SPEED_ALERT_ACTIVATED, true);
    }

    public static void setSpeedAlertActivated(Context context, boolean activate) {
        if (context == null) {
            return;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);

        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(PREF_SPEED_ALERT_ACTIVATED, activate);
        editor.commit();
    }

    public static boolean getSpeedAlertSoundActivated(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // False until the sound option is first saved.
        return prefs.getBoolean(PREF_SPEED_ALERT_SOUND, false);
    }

    public static void setSpeedAlertSoundActivated(Context context, boolean activate) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putBoolean(PREF_SPEED_ALERT_SOUND, activate).commit();
    }

    public static float getSpeedAlertValue(Context context) {
        SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
        // Defaults to 2 when unset. Any stored value above 5 is rewritten as 5 and returned as 5,
        // so a stored 7.5 comes back as 5 and stays 5 on disk.
        float speed = sharedPreference.getFloat(PREF_SPEED_ALERT_VALUE, 2f);
        if (speed > 5f) {
            setSpeedAlertValue(context, 5f);
            speed = 5f;
        }
        return speed;
    }

    public static void setSpeedAlertValue(Context context, float alertValue) {
        SharedPreferences sharedPreference = PreferenceManager.getDefaultSharedPreferences(context);
        // No range check is made here; getSpeedAlertValue caps the value at 5 when it is read.
        sharedPreference.edit().putFloat(PREF_SPEED_ALERT_VALUE, alertValue).commit();
    }

    public static void saveVocalActivation(Context context, boolean isActivated) {
        SharedPreferences sharedPreferencesSettings = context.getSharedPreferences(TTS_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferencesSettings.edit();
        editor.putBoolean(TTS_ENABLED_KEY, isActivated);
        editor.commit();
    }

    public static boolean isVocalActivated(Context context) {
        SharedPreferences sharedPreferencesSettings = context.getSharedPreferences(TTS_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Voice guidance counts as on until it is saved as false.
        return sharedPreferencesSettings != null && sharedPreferencesSettings.getBoolean(TTS_ENABLED_KEY, true);
    }

    public static void saveAudioOption(Context context, boolean isAudioOnSpeaker) {
        SharedPreferences sharedPreferencesSettings = context.getSharedPreferences(TTS_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferencesSettings.edit();
        editor.putBoolean(AUDIO_ON_SPEAKER, isAudioOnSpeaker);
        editor.commit();
    }

    public static boolean isAudioOnSpeaker(Context context) {
        SharedPreferences sharedPreferencesSettings = context.getSharedPreferences(TTS_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Audio is routed to the speaker by default.
        return sharedPreferencesSettings != null && sharedPreferencesSettings.getBoolean(AUDIO_ON_SPEAKER, true);
    }

    public static void saveAudioOnBluetoothOption(Context context, boolean isAudioOnBluetooth) {
        SharedPreferences sharedPreferencesSettings = context.getSharedPreferences(TTS_PREFERENCES_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferencesSettings.edit();
        editor.putBoolean(AUDIO_ON_BLUETOOTH_AS_CALL, isAudioOnBluetooth);
        editor.commit();
    }

    public static boolean isAudioOnBluetooth(Context context) {
        SharedPreferences sharedPreferencesSettings = context.getSharedPreferences(TTS_PREFERENCES_NAME, Context.MODE_PRIVATE);
        // Unlike the speaker option, this one is off until it is saved as true.
        return sharedPreferencesSettings != null && sharedPreferencesSettings.getBoolean(AUDIO_ON_BLUETOOTH_AS_CALL, false);
    }

    /**
     * When the last interstitial was shown (ms since the epoch); 0 until one is saved.
     */
    public long getLastInterstitialDisplayTime() {
        return _sharedPreferences.getLong(PREF_LAST_INTERSTITIAL_DISPLAY_TIME, 0L);
    }

    public static void setLastInterstitialDisplayTime(Context context, long time) {
        // Static, but it writes the default file, the same file that the instance getter above
        // reads.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(PREF_LAST_INTERSTITIAL_DISPLAY_TIME, time).apply();
    }

    /**
     * Home and work of the older user infos (the home/work synchronisation's stores), each an
     * MTPLocation kept as JSON; null when none is saved.
     */
    public void setHomeAddress(MTPLocation location) {
        putLocation(PREF_HOME_ADDRESS, location);
    }

    public MTPLocation getHomeAddress() {
        return getLocation(PREF_HOME_ADDRESS);
    }

    public void removeHomeAddress() {
        // After removal getHomeAddress returns null again.
        _sharedPreferences.edit().remove(PREF_HOME_ADDRESS).apply();
    }

    public void setWorkAddress(MTPLocation location) {
        putLocation(PREF_WORK_ADDRESS, location);
    }

    public MTPLocation getWorkAddress() {
        return getLocation(PREF_WORK_ADDRESS);
    }

    public void removeWorkAddress() {
        _sharedPreferences.edit().remove(PREF_WORK_ADDRESS).apply();
    }

    /**
     * The synchronisation step that home (or work) waits for; DEFAULT until one is saved.
     */
    public void setHomeSynchronizationType(SynchronizationType type) {
        // The constant's name is stored, so renaming an enum constant breaks reading values
        // already saved.
        _sharedPreferences.edit().putString(PREF_HOME_SYNCHRONIZATION_TYPE, type.name()).apply();
    }

    public SynchronizationType getHomeSynchronizationType() {
        // Enum.valueOf throws IllegalArgumentException when the stored string matches no constant;
        // an unset key falls back to DEFAULT.
        return SynchronizationType.valueOf(_sharedPreferences.getString(PREF_HOME_SYNCHRONIZATION_TYPE, SynchronizationType.DEFAULT.name()));
    }

    public void setWorkSynchronizationType(SynchronizationType type) {
        _sharedPreferences.edit().putString(PREF_WORK_SYNCHRONIZATION_TYPE, type.name()).apply();
    }

    public SynchronizationType getWorkSynchronizationType() {
        return SynchronizationType.valueOf(_sharedPreferences.getString(PREF_WORK_SYNCHRONIZATION_TYPE, SynchronizationType.DEFAULT.name()));
    }

    private static Gson locationGson() {
        // A new Gson is built on each call with the MTPLocation serializer registered, so writes
        // and reads use the same JSON form.
        return new GsonBuilder().registerTypeAdapter(MTPLocation.class, new MTPLocationJsonSerializer()).create();
    }

    private void putLocation(String key, MTPLocation location) {
        // Passing MTPLocation.class as the type makes Gson pick the registered adapter for the
        // declared type.
        _sharedPreferences.edit().putString(key, locationGson().toJson(location, MTPLocation.class)).apply();
    }

    private MTPLocation getLocation(String key) {
        final String json = _sharedPreferences.getString(key, null);
        // A missing key gives null without parsing; otherwise the JSON is turned back into an
        // MTPLocation by the same adapter.
        return json == null ? null : locationGson().fromJson(json, MTPLocation.class);
    }
}
