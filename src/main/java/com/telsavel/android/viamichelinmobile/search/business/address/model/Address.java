package com.telsavel.android.viamichelinmobile.search.business.address.model;

import android.graphics.drawable.Drawable;

import com.garvetor.search.business.GeocodedLocation;

public interface Address {

    String getAddress();

    /**
     * Every implementation here starts from an empty array rather than null when nothing is
     * highlighted.
     */
    Integer[][] getAddressHighlights();

    GeocodedLocation getGeocodedLocation();

    String getName();

    Integer[][] getNameHighlights();

    Drawable getPhoto();

    void setAddressHighlights(Integer[][] addressHightLights);

    void setNameHighlights(Integer[][] nameHightLights);
}
