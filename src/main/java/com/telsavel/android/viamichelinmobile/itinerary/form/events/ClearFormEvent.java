package com.telsavel.android.viamichelinmobile.itinerary.form.events;

/**
 * Event sent to inform that the form must be cleaned.
 */
public class ClearFormEvent {
    /**
     * Carries no data; the event type alone is the message.
     */
    public ClearFormEvent() {
    }
}
