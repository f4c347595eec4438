/*
 * Holds a type code and argument, and when tracked sends them to a push-notification wrapper as a
 * custom event keyed by that type.
 */
package com.telsavel.android.viamichelinmobile.ui.stat.pushnotif.trackingEvent;

import com.telsavel.android.viamichelinmobile.common.stats.PushNotifWrapper;

public class PushNotifTrackingEvent {

    private String type;
    private String argument;

    public PushNotifTrackingEvent(String type, String argument) {
        this.type = type;
        this.argument = argument;
    }

    public void track(PushNotifWrapper wrapper) {
        // A null wrapper makes tracking a silent no-op.
        if (wrapper != null) {
            wrapper.updateAttributeAndSendCustomEvent(type, new PushNotifWrapper.CustomEventProperty<>(type, argument));
        }
    }

}
