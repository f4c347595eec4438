/*
 * Writes its string value under its key into the Bundle it is passed and returns that same Bundle.
 */
package com.telsavel.android.viamichelinmobile.ui.stat.accengage.deviceInfo;

import android.os.Bundle;

public class TextDeviceInfo extends SingleDeviceInfo<String> {

    public TextDeviceInfo(String key, String value) {
        super(key, value);
    }

    @Override
    protected Bundle updateBundle(Bundle bundle) {
        bundle.putString(key, value);
        return bundle;
    }
}
