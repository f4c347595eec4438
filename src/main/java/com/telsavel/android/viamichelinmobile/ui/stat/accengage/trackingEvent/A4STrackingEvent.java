package com.telsavel.android.viamichelinmobile.ui.stat.accengage.trackingEvent;

import com.telsavel.android.viamichelinmobile.common.stats.AccengageWrapper;

/**
 * Holds an event type code and an argument until they are sent through an AccengageWrapper.
 */
public class A4STrackingEvent {

    private int type;
    private String argument;

    public A4STrackingEvent(int type, String argument) {
        this.type = type;
        this.argument = argument;
    }

    public void track(AccengageWrapper accengageWrapper){
        // With a null wrapper track does nothing, so callers need no null check.
        if (accengageWrapper != null)
            accengageWrapper.trackEvent(type, argument);
    }
}
