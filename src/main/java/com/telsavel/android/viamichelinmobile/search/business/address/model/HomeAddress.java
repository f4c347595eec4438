/*
 * An Address for a named location, where the name is given by the caller rather than taken from
 * the location. The address text is derived from the location by LocationUtils, and the name and
 * address highlights are both stored and replaceable.
 */
package com.telsavel.android.viamichelinmobile.search.business.address.model;

import android.graphics.drawable.Drawable;

import com.garvetor.search.business.GeocodedLocation;
import com.telsavel.android.viamichelinmobile.common.LocationUtils;

public class HomeAddress implements Address {

    private GeocodedLocation location;
    private String name;
    /**
     * Both highlight arrays start empty and are swapped whole by their setters, which accept any
     * reference, including null.
     */
    private Integer[][] nameHighlights = new Integer[0][];
    private Integer[][] addressHighlights = new Integer[0][];


    public HomeAddress(String name, GeocodedLocation location) {
        this.name = name;
        this.location = location;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAddress() {
        // This is recomputed on each call from the location passed to the constructor.
        return LocationUtils.getConcatenatedAddress(location);
    }

    @Override
    public Integer[][] getNameHighlights() {
        return nameHighlights;
    }

    @Override
    public void setNameHighlights(Integer[][] nameHightLights) {
        nameHighlights = nameHightLights;
    }

    @Override
    public Integer[][] getAddressHighlights() {
        return addressHighlights;
    }

    @Override
    public void setAddressHighlights(Integer[][] addressHightLights) {
        addressHighlights = addressHightLights;
    }

    /**
     * Returns the constructor's location as is, and it may be null; getMTPLocation then returns
     * null.
     */
    @Override
    public GeocodedLocation getGeocodedLocation() {
        return location;
    }

    @Override
    public Drawable getPhoto() {
        return null;
    }
}
