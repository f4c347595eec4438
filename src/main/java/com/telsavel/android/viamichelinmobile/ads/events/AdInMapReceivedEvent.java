/*
 * Carries no data; posted on the UI bus for the downloaded broadcast.
 */
package com.telsavel.android.viamichelinmobile.ads.events;

public class AdInMapReceivedEvent {

    public AdInMapReceivedEvent() {
    }
}
