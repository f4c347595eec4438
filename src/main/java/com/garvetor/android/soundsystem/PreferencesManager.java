/*
 * Stores one integer volume level in the app's default SharedPreferences under a single key and
 * lets callers listen for changes to it. Reads return 1 when nothing has been saved yet.
 */
package com.garvetor.android.soundsystem;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;

public class PreferencesManager {
    public static final String PREF_VOLUME_KEY = "volume";
    private final SharedPreferences _sharedPreferences;

    public PreferencesManager(Context context) {
        _sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);

    }

    public int getVolume(){
        return _sharedPreferences.getInt(PREF_VOLUME_KEY, 1);
    }

    /**
     * Saves level+1 for the volume-up key and level-1 for any other key code. The value is not
     * bounded here, so level 0 with volume down stores -1.
     */
    public void setVolume(int level, int keyCode){
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP){
            level++;
        }else{
            level --;
        }
        _sharedPreferences.edit().putInt(PREF_VOLUME_KEY, level).apply();
    }

    public void setVolume(int level){
        _sharedPreferences.edit().putInt(PREF_VOLUME_KEY, level).apply();
    }

    public void registerOnSharedPreferenceChangeListener(
            SharedPreferences.OnSharedPreferenceChangeListener listener) {
        _sharedPreferences.registerOnSharedPreferenceChangeListener(listener);
    }

    public void unregisterOnSharedPreferenceChangeListener(
            SharedPreferences.OnSharedPreferenceChangeListener listener) {
        _sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener);
    }
}
