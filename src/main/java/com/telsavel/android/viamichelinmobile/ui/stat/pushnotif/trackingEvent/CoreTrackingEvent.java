/*
 * Factory for the push-notification tracking event that reports stopped guidance.
 */
package com.telsavel.android.viamichelinmobile.ui.stat.pushnotif.trackingEvent;

public class CoreTrackingEvent {

    private static final String STOP_NAVIGATION_TYPE = "1002";

    static public PushNotifTrackingEvent stopGuidance() {
        // Each call returns a new event that pairs the fixed type code with the "guidage"
        // argument.
        return new PushNotifTrackingEvent(STOP_NAVIGATION_TYPE, "guidage");
    }

}
