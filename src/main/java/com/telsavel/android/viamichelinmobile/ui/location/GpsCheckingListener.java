package com.telsavel.android.viamichelinmobile.ui.location;

/**
 * Listen to ResultCode got asking user to activate its GPS Settings
 */
public interface GpsCheckingListener {

    /**
     * When GPS is already set up, call this function
     */
    void onGPSSettingSatisfied();

    /**
     * Only takes place when the GPS is not set up and the location settings cannot be fixed from the app
     */
    void onGPSSettingNotSatisfied();

    /**
     * When the GPS is not set up but the Google Popup asking to change it should be displayed
     */
    void onGPSDialogResolutionDisplayed();

}
