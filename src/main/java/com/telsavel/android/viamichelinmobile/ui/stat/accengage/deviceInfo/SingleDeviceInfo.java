package com.telsavel.android.viamichelinmobile.ui.stat.accengage.deviceInfo;

/**
 * Base holding one key and a value of type V for subclasses to write into a Bundle.
 */
public abstract class SingleDeviceInfo<V> extends AccengageDeviceInfo {
    protected String key;
    protected V value;

    public SingleDeviceInfo(String key, V value) {
        this.key = key;
        this.value = value;
    }
}
