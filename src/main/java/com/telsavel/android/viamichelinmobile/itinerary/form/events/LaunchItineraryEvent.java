package com.telsavel.android.viamichelinmobile.itinerary.form.events;

/**
 * Used when we want to launch an itinerary
 */
public class LaunchItineraryEvent {
    /**
     * Carries no data; the event type alone is the message.
     */
    public LaunchItineraryEvent() {
    }
}
