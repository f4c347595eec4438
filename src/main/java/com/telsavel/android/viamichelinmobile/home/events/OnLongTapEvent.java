/*
 * Holds no fields, so only its type carries meaning for receivers.
 */
package com.telsavel.android.viamichelinmobile.home.events;

public class OnLongTapEvent {

    public OnLongTapEvent() {
    }
}
