/*
 * Lists the sources a bearing can track: COMPASS, GPS or NONE.
 */
package com.telsavel.android.viamichelinmobile.common;

public enum BearingTrackingMode {
    COMPASS, GPS, NONE
}
