/*
 * Wraps a saved GeocodedLocation as an Address. The name is the location's ambiguity description,
 * and the address text is built from the location by LocationUtils. Only the address highlights
 * are stored; the name highlights are fixed as empty.
 */
package com.telsavel.android.viamichelinmobile.search.business.address.model;

import android.graphics.drawable.Drawable;

import com.garvetor.search.business.GeocodedLocation;
import com.garvetor.search.enums.GeocodedLocationType;
import com.telsavel.android.viamichelinmobile.common.LocationUtils;

public class FavoriteAddress implements Address {

    /**
     * Starts empty; setAddressHighlights replaces it with the caller's array.
     */
    private Integer[][] highlights = new Integer[0][];

    /**
     * Set once in the constructor and never null-checked, so getName and getType throw if it is
     * null.
     */
    private final GeocodedLocation mtpLocation;

    public FavoriteAddress(GeocodedLocation mtpLocation) {
        this.mtpLocation = mtpLocation;
    }

    @Override
    public String getName() {
        return mtpLocation.getAmbiguityDescription();
    }

    @Override
    public String getAddress() {
        // This is computed on every call and is not cached.
        return LocationUtils.getConcatenatedAddress(mtpLocation);
    }

    @Override
    public Integer[][] getAddressHighlights() {
        return highlights;
    }

    @Override
    public void setAddressHighlights(Integer[][] addressHightLights) {
        highlights = addressHightLights;
    }

    @Override
    public GeocodedLocation getGeocodedLocation() {
        return mtpLocation;
    }

    /**
     * Exposes the location type, which the Address interface does not provide.
     */
    public GeocodedLocationType getType() {
        return mtpLocation.getLocationType();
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
