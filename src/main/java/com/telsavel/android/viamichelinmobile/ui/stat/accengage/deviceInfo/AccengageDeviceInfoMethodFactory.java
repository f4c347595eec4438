package com.telsavel.android.viamichelinmobile.ui.stat.accengage.deviceInfo;

/**
 * Static factories for single key entries: a "+1" incrementer, a date stamped with the current
 * time at creation, or a fixed text value.
 */
public class AccengageDeviceInfoMethodFactory {
    public static SingleDeviceInfo incrementStatWithKey(String key) {
        return new IncrementerDeviceInfo(key);
    }
    public static SingleDeviceInfo dateDeviceInfoWithNowDate(String key) {
        return new DateDeviceInfo(key);
    }

    public static SingleDeviceInfo textDeviceInfo(String key, String value) {
        return new TextDeviceInfo(key, value);
    }
}
