package com.telsavel.android.viamichelinmobile.common;

/**
 * Location tracking modes: FOLLOW, or NONE.
 */
public enum LocationTrackingMode {
    FOLLOW, NONE
}
