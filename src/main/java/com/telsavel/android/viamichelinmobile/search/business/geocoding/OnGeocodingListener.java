package com.telsavel.android.viamichelinmobile.search.business.geocoding;

import com.garvetor.nf.MTPBodyError;
import com.garvetor.search.business.GeocodedLocation;

import java.util.List;

/**
 * AddressGeocoder calls exactly one of these per response; an empty result arrives as an error
 * with code 404.
 */
public interface OnGeocodingListener {
    /**
     * Callback method which represents a single address was found without any issue.
     * @param foundLocation The found location.
     */
    void onSingleGeocodeFound(GeocodedLocation foundLocation);

    /**
     * Callback method which represents several adresses were found. It is used to launch another process otherwise known as
     * disambiguation
     * @param foundedLocation The list of the found locations.
     */
    void onMultipleGeocodesFound(List<GeocodedLocation> foundedLocation);

    /**
     * Callback method which represents an error has occured during addres research.
     * @param error The {@link MTPBodyError} which explains what happened.
     */
    void onGeocodingError(MTPBodyError error);
}
