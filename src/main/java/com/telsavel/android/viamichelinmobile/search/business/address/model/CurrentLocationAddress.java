/*
 * An Address whose only content is a CurrentGeocodedLocation created with it. The name and address
 * are empty strings, the highlights are empty arrays and the photo is null.
 */
package com.telsavel.android.viamichelinmobile.search.business.address.model;

import android.graphics.drawable.Drawable;

import com.garvetor.search.business.GeocodedLocation;
import com.telsavel.android.viamichelinmobile.common.CurrentGeocodedLocation;

public class CurrentLocationAddress implements Address {

    /**
     * The constructor always assigns this, so it is never null and getMTPLocation always converts
     * it.
     */
    private GeocodedLocation currentLocation;

    public CurrentLocationAddress() {
        // Each instance gets its own new location object.
        currentLocation = new CurrentGeocodedLocation();
    }

    @Override
    public GeocodedLocation getGeocodedLocation() {
        return currentLocation;
    }

    @Override
    public String getAddress() {
        return "";
    }

    @Override
    public Integer[][] getAddressHighlights() {
        return new Integer[0][];
    }

    /**
     * The highlight setters do nothing, and the getters return fresh empty arrays.
     */
    @Override
    public void setAddressHighlights(Integer[][] addressHightLights) {
    }

    @Override
    public String getName() {
        return "";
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
