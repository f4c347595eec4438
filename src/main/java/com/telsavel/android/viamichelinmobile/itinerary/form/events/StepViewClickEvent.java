/*
 * Pairs a list position with an MTPLocation for a step view click; the location is final, while
 * position is package-visible and can be reassigned.
 */
package com.telsavel.android.viamichelinmobile.itinerary.form.events;

import com.garvetor.search.business.MTPLocation;

public class StepViewClickEvent {
    int position;
    private final MTPLocation mtpLocation;

    public StepViewClickEvent(int position, MTPLocation mtpLocation) {
        this.position = position;
        this.mtpLocation = mtpLocation;
    }

    public int getPosition() {
        return position;
    }

    public MTPLocation getMtpLocation() {
        return mtpLocation;
    }
}
