package com.telsavel.android.viamichelinmobile.search.business.address.model;

import android.graphics.drawable.Drawable;

import com.garvetor.search.business.GeocodedLocation;
import com.garvetor.search.business.MTPLocation;
import com.telsavel.android.libmymichelinaccount.AddressManager.MMA_GeocodingManager;

import java.util.Collections;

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

    /**
     * The location as the older search library's MTPLocation (a new copy on each call), or null
     * when the address has none.
     */
    default MTPLocation getMTPLocation() {
        final GeocodedLocation location = getGeocodedLocation();
        return location == null ? null : MMA_GeocodingManager.toMTPLocations(Collections.singletonList(location)).get(0);
    }
}
