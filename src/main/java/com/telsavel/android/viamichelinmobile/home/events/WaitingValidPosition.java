package com.telsavel.android.viamichelinmobile.home.events;

import com.garvetor.search.business.MTPLocation;

public class WaitingValidPosition {
    private final MTPLocation destination;
    /**
     * Represents a event when selected destination require to display valid Position
     */
    public WaitingValidPosition(final MTPLocation destination) {
        // Stored as given, with no null check; the getter returns this same reference.
        this.destination = destination;
    }

    public MTPLocation getDestination() {
        return destination;
    }
}
