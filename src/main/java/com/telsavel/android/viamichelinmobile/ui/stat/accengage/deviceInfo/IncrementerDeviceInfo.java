package com.telsavel.android.viamichelinmobile.ui.stat.accengage.deviceInfo;

/**
 * Text entry whose value is always the literal "+1" under the given key.
 */
public class IncrementerDeviceInfo extends TextDeviceInfo {
    public IncrementerDeviceInfo(String key) {
        super(key,"+1");
    }
}
