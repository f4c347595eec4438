/*
 * A placeholder Address with no data. Its name and address are null rather than empty strings, and
 * its highlights are empty arrays.
 */
package com.telsavel.android.viamichelinmobile.search.business.address.model;

import android.graphics.drawable.Drawable;

import com.garvetor.search.business.GeocodedLocation;

public class EmptyAddress implements Address {

    public EmptyAddress() {

    }

    /**
     * Builds a new blank GeocodedLocation on each call and never returns null, so getMTPLocation
     * converts a blank location instead of returning null as CompletionAddress does.
     */
    @Override
    public GeocodedLocation getGeocodedLocation() {
        return new GeocodedLocation();
    }

    @Override
    public String getAddress() {
        return null;
    }

    @Override
    public Integer[][] getAddressHighlights() {
        return new Integer[0][];
    }

    @Override
    public void setAddressHighlights(Integer[][] addressHightLights) {
    }

    @Override
    public String getName() {
        return null;
    }

    @Override
    public Integer[][] getNameHighlights() {
        return new Integer[0][];
    }

    @Override
    public void setNameHighlights(Integer[][] nameHightLights) {
    }

    @Override
    public Drawable getPhoto() {
        return null;
    }

}
