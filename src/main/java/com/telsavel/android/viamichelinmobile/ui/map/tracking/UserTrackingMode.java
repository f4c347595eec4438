/*
 * Lists the three ways the map can track the user, including none.
 */
package com.telsavel.android.viamichelinmobile.ui.map.tracking;

public enum UserTrackingMode {
    FOLLOW_NORTH,
    NONE,
    FOLLOW_GPS;
}
