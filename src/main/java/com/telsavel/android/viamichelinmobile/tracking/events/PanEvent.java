/*
 * Carries no data; each instance marks one finished map pan.
 */
package com.telsavel.android.viamichelinmobile.tracking.events;

public class PanEvent {

    public PanEvent() {
    }
}
