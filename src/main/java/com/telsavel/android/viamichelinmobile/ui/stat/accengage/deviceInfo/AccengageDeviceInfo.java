package com.telsavel.android.viamichelinmobile.ui.stat.accengage.deviceInfo;

import android.os.Bundle;

import com.telsavel.android.viamichelinmobile.common.stats.AccengageWrapper;

/**
 * Base for device info updates: update builds a fresh Bundle through the subclass's updateBundle
 * and hands it to the wrapper.
 */
public abstract class AccengageDeviceInfo {

    public void update(AccengageWrapper accengageWrapper) {
        Bundle deviceInfoBundle = updateBundle(new Bundle());
        // Nothing is sent when the subclass returns null or no wrapper is given.
        if (deviceInfoBundle != null && accengageWrapper != null) {
            accengageWrapper.updateDeviceInfo(deviceInfoBundle);
        }
    }

    protected abstract Bundle updateBundle(Bundle bundle);
}
