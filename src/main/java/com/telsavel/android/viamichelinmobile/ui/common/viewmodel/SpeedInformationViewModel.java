package com.telsavel.android.viamichelinmobile.ui.common.viewmodel;

import com.telsavel.android.viamichelinmobile.guidance.ViewModel;

/**
 * What the guidance shows of the speed: the user's speed and its unit, the limit (and whether it
 * shows) and whether the user is above it.
 */
public class SpeedInformationViewModel implements ViewModel {
    public String currentSpeed;
    public String limitSpeed;
    public boolean isExceededSpeedLimit;
    public int speedLimitVisibility;
    public String speedUnity;
}
