package com.telsavel.android.viamichelinmobile.itinerary.form.events;

/**
 * Event used when the value list in the itinerary form change.
 */
public class OnUpdateItineraryLocationsEvent {
    /**
     * Carries no data; the event type alone is the message.
     */
    public OnUpdateItineraryLocationsEvent() {
    }
}
