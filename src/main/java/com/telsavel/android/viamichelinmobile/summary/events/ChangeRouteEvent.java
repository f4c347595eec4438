/*
 * Bus event that carries the index of the itinerary to focus, which DetailedItineraryView reads in
 * onEvent.
 */
package com.telsavel.android.viamichelinmobile.summary.events;

import com.garvetor.android.navigation.core.bus.BusEvent;

public class ChangeRouteEvent extends BusEvent {

    private int index;

    public ChangeRouteEvent(int index) {
        this.index = index;
    }

    public int getIndex() {
        return index;
    }
}
