package com.lorveria.device;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.BatteryManager;
import android.os.Build;

import com.lorveria.helper.SharedPrefHelper;

/**
 * What the device and the app are: model, Android version, app version, battery, and how many
 * times the SDK was started (kept across launches).
 */
public class SystemState implements StateHolder {

    private static final String KEY_LAUNCH_COUNT = "SPT_SYSTEM_STATE_LAUNCH_COUNT";
    private static SystemState instance;

    private int launchCount;

    private SystemState(Context context) {
        launchCount = SharedPrefHelper.getInt2(context, KEY_LAUNCH_COUNT);
    }

    public static synchronized SystemState getInstance(Context context) {
        if (instance == null) {
            instance = new SystemState(context.getApplicationContext());
        }
        return instance;
    }

    public void incrementLaunchCount() {
        launchCount++;
    }

    public void saveToStorage(Context context) {
        SharedPrefHelper.putInt2(context, KEY_LAUNCH_COUNT, launchCount);
    }

    public int getLaunchCount() {
        return launchCount;
    }

    /**
     * The launches since the SDK was first started.
     */
    @Override
    public int getStateCode() {
        return launchCount;
    }

    public String getDeviceDescription() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    public int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public String getAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * The charge in percent, -1 when unknown.
     */
    public static int getBatteryLevel(Context context) {
        Intent battery = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (battery == null) {
            return -1;
        }
        int level = battery.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        int scale = battery.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        return (level < 0 || scale <= 0) ? -1 : level * 100 / scale;
    }
}
