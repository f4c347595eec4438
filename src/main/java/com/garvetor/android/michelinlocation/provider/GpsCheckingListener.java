package com.garvetor.android.michelinlocation.provider;

/**
 * Result of the location settings check of {@link GooglePlayLocationProvider#checkGpsSetting}.
 */
public interface GpsCheckingListener {

    void onGPSSettingSatisfied();

    void onGPSSettingNotStatisfied();

    void onGPSDialogResolutionDisplayed();
}
