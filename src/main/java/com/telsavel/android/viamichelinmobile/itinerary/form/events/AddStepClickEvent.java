/*
 * Carries one MTPLocation, set at construction and exposed through a getter, for an add-step
 * click.
 */
package com.telsavel.android.viamichelinmobile.itinerary.form.events;

import com.garvetor.search.business.MTPLocation;

public class AddStepClickEvent {

    private MTPLocation location;

    public AddStepClickEvent(MTPLocation location) {
        this.location = location;
    }

    public MTPLocation getLocation() {
        return location;
    }
}
