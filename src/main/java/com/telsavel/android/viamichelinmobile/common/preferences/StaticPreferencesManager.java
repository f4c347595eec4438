/*
 * Keeps app-wide flags in the private preferences file "vmStaticPrefs", apart from the default
 * settings file. These flags cover the stored version code, the first launch date, permission
 * prompts already shown, the interstitial state, onboarding, updates and acceptance of the terms.
 * Instance methods go through the file opened in the constructor. The two version code helpers are
 * static, open the same file on each call and do nothing when the context is null. Boolean flags
 * read false until they are written.
 */
package com.telsavel.android.viamichelinmobile.common.preferences;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

public class StaticPreferencesManager {

    private static final String VERSION_CODE = "VERSION_CODE";

    private static final String KEY_GEOLOC_AUTHORIZED = "KEY_GEOLOC_AUTHORIZED";
    private static final String KEY_INITIAL_GEOLOC_ASKED = "KEY_INITIAL_GEOLOC_ASKED";
    private static final String KEY_INITIAL_NOTIF_ASKED = "KEY_INITIAL_NOTIF_ASKED";
    private static final String KEY_INTERTITIAL_ENDED = "KEY_INTERTITIAL_ENDED";
    private static final String KEY_COMES_FROM_FLOW = "KEY_COMES_FROM_FLOW";
    private static final String PREF_FIRST_LAUNCH_DATE = "first_launch_date";
    private static final String PREF_HAS_ONBOARDING_BEEN_SHOWN = "has_onboarding_been_shown";
    private static final String PREF_HAS_BEEN_UPDATED = "has_been_updated";
    private static final String PREF_HAS_70_BEEN_LAUNCHED = "has_70_been_launched";
    /**
     * The key under which the main version's PreferencesManagerNG also records the terms'
     * acceptance in this file.
     */
    private static final String PREF_ACCEPTED_CGU = "acceptedCgu";

    /**
     * Public so that other code can open this same file by name.
     */
    public static final String PREF_STATIC_FILE_NAME = "vmStaticPrefs";
    private final SharedPreferences _prefsStaticSettings;

    public StaticPreferencesManager(Context context) {
        _prefsStaticSettings = context.getSharedPreferences(PREF_STATIC_FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void saveVersionCode(Context context, String versionCode) {
        if (context == null) {
            return;
        }

        // This is the same file the constructor opens, so instances see the saved version code.
        SharedPreferences _prefsStaticSettings = context.getSharedPreferences(PREF_STATIC_FILE_NAME, Context.MODE_PRIVATE);
        _prefsStaticSettings.edit().putString(VERSION_CODE, versionCode).apply();
    }

    public static String loadVersionCode(Context context) {
        if (context == null) {
            return null;
        }

        SharedPreferences _prefsStaticSettings = context.getSharedPreferences(PREF_STATIC_FILE_NAME, Context.MODE_PRIVATE);

        // default value to check if versionCode is saved
        String defaultValue = null;
        return _prefsStaticSettings.getString(VERSION_CODE, defaultValue);
    }

    public Boolean isFirstLaunch() {
        // -1 is both the default of an absent key and the value written by resetFirstLaunchDate,
        // so this is true before initFirstLaunchDate runs and again after a reset.
        return getFirstLaunchDate() == -1;
    }

    /**
     * True until set70HasBeenLaunched() has been called once (the 7.0 version's first launch).
     */
    public boolean isFirst70Launch() {
        // The stored flag only ever becomes true here, so after set70HasBeenLaunched this returns
        // false for good.
        return !_prefsStaticSettings.getBoolean(PREF_HAS_70_BEEN_LAUNCHED, false);
    }

    public void set70HasBeenLaunched() {
        _prefsStaticSettings.edit().putBoolean(PREF_HAS_70_BEEN_LAUNCHED, true).apply();
    }

    public void resetFirstLaunchDate() {
        // Puts back the -1 marker so that isFirstLaunch reports true again.
        _prefsStaticSettings.edit().putLong(PREF_FIRST_LAUNCH_DATE, -1).apply();
    }

    public void initFirstLaunchDate() {
        // Milliseconds since the epoch; any stored time other than -1 makes isFirstLaunch false.
        long now = new Date().getTime();
        _prefsStaticSettings.edit().putLong(PREF_FIRST_LAUNCH_DATE, now).apply();
    }

    public long getFirstLaunchDate() {
        return _prefsStaticSettings.getLong(PREF_FIRST_LAUNCH_DATE, -1);
    }

    public boolean isGeolocAcceptedOrNeverAgain() {
        return _prefsStaticSettings.getBoolean(KEY_GEOLOC_AUTHORIZED, false);
    }

    public void setGeolocAcceptedOrNeverAgain(boolean isAuthorized) {
        _prefsStaticSettings.edit().putBoolean(KEY_GEOLOC_AUTHORIZED, isAuthorized).apply();
    }

    public boolean isInitialGeolocAsked() {
        return _prefsStaticSettings.getBoolean(KEY_INITIAL_GEOLOC_ASKED, false);
    }

    public void setInitialGeolocAsked(boolean isInitialAsked) {
        _prefsStaticSettings.edit().putBoolean(KEY_INITIAL_GEOLOC_ASKED, isInitialAsked).apply();
    }

    public boolean isInitialNotifAsked() {
        return _prefsStaticSettings.getBoolean(KEY_INITIAL_NOTIF_ASKED, false);
    }

    public void setInitialNotifAsked(boolean isInitialAsked) {
        _prefsStaticSettings.edit().putBoolean(KEY_INITIAL_NOTIF_ASKED, isInitialAsked).apply();
    }

    public boolean isIntertitialEnded() {
        return _prefsStaticSettings.getBoolean(KEY_INTERTITIAL_ENDED, false);
    }

    public void setIntertitialEnded(boolean isIntertitialEnded) {
        _prefsStaticSettings.edit().putBoolean(KEY_INTERTITIAL_ENDED, isIntertitialEnded).apply();
    }

    public boolean isComesFromFlowPermission() {
        return _prefsStaticSettings.getBoolean(KEY_COMES_FROM_FLOW, false);
    }

    public void setComesFromFlowPermission(boolean isComesFromFlowPermission) {
        _prefsStaticSettings.edit().putBoolean(KEY_COMES_FROM_FLOW, isComesFromFlowPermission).apply();
    }

    public boolean getHasOnBoardingBeenShown() {
        return _prefsStaticSettings.getBoolean(PREF_HAS_ONBOARDING_BEEN_SHOWN, false);
    }

    public void setHasOnBoardingBeenShown(boolean onBoardingBeenShown) {
        _prefsStaticSettings.edit().putBoolean(PREF_HAS_ONBOARDING_BEEN_SHOWN, onBoardingBeenShown).apply();
    }

    public void setHasBennUpdated(boolean value) {
        _prefsStaticSettings.edit().putBoolean(PREF_HAS_BEEN_UPDATED, value).apply();
    }

    public boolean getHasBeenUpdated() {
        return _prefsStaticSettings.getBoolean(PREF_HAS_BEEN_UPDATED, false);
    }

    public boolean hasAcceptedCgu() {
        // Reads the same key in the same file that the comment on PREF_ACCEPTED_CGU says another
        // manager also writes.
        return _prefsStaticSettings.getBoolean(PREF_ACCEPTED_CGU, false);
    }

    public void setCguAccepted() {
        // Only ever writes true; no method in this class clears the acceptance.
        _prefsStaticSettings.edit().putBoolean(PREF_ACCEPTED_CGU, true).apply();
    }
}
