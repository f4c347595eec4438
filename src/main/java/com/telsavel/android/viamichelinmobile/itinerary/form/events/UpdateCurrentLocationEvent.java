package com.telsavel.android.viamichelinmobile.itinerary.form.events;

/**
 * Event used when the current location is updated.
 */
public class UpdateCurrentLocationEvent {
    /**
     * Carries no data; the event type alone is the message.
     */
    public UpdateCurrentLocationEvent() {
    }
}
