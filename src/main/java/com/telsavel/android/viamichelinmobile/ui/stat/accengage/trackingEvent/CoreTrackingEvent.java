/*
 * Factory for tracking events; stopGuidance pairs the stop-navigation type code with the argument
 * "guidage".
 */
package com.telsavel.android.viamichelinmobile.ui.stat.accengage.trackingEvent;

public class CoreTrackingEvent {
    private static final int STOP_NAVIGATION_TYPE = 1002;

    public static A4STrackingEvent stopGuidance() {
        return new A4STrackingEvent(STOP_NAVIGATION_TYPE, "guidage");
    }



}
