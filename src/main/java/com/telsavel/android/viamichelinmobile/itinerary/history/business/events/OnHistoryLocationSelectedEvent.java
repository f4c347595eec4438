package com.telsavel.android.viamichelinmobile.itinerary.history.business.events;

import com.garvetor.search.business.MTPLocation;

/**
 * Observable event risen when user selected item from history list
 */
public class OnHistoryLocationSelectedEvent
{
    /**
     * Location from selected history
     */
    private final MTPLocation location;

    /**
     * The location is stored as given, with no null check on it.
     */
    public OnHistoryLocationSelectedEvent(MTPLocation location)
    {
        this.location = location;
    }

    public MTPLocation getLocation()
    {
        return location;
    }
}
