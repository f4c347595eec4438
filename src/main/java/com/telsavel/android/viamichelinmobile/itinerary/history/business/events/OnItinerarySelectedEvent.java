package com.telsavel.android.viamichelinmobile.itinerary.history.business.events;

import com.telsavel.android.viamichelinmobile.common.database.models.ItiElements;

/**
 * Observable event risen when user selected item from history list
 */
public class OnItinerarySelectedEvent
{
    /**
     * Full itinerary from selected history
     */
    private final ItiElements itiElements;

    /**
     * The selected itinerary is passed through unchanged, so subscribers receive the same instance
     * held by the history.
     */
    public OnItinerarySelectedEvent(ItiElements itiElements)
    {
        this.itiElements = itiElements;
    }

    public ItiElements getItiElements()
    {
        return itiElements;
    }
}
