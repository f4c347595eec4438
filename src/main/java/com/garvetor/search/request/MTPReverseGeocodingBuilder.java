/*
 * Builds a reverse geocoding request from a longitude and latitude given as strings. buildRequest
 * checks that the auth key and both coordinates are present, then builds the whole path from fixed
 * segments, the version, the key and a combined coordinate segment, and lets the base builder
 * produce a request parsed as GeocodingResponse.
 */
package com.garvetor.search.request;

import android.text.TextUtils;

import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.nf.MTPRequestBuilder;
import com.garvetor.nf.MTPUrlBuilder;
import com.garvetor.search.MTPSearchManager;
import com.garvetor.search.MTPUrlConf;
import com.garvetor.search.business.GeocodingResponse;

/**
 * This builder is used to create a reverse geocoding request with correct parameters
 */
public class MTPReverseGeocodingBuilder extends MTPRequestBuilder {

    private static final String TAG = "MTPReverseGeocodingBuilder";
    private static final String WS_VERSION = "2";
    private static final String URL_SPECIFIC_PART_1 = "geocoding";
    private static final String URL_SPECIFIC_PART_2 = "rgeocode";
    /**
     * Empty defaults make buildRequest reject a builder whose coordinate was never set; passing
     * null fails the same check, since TextUtils.isEmpty is true for null.
     */
    private String longitude = "";
    private String latitude = "";

    /**
     * Sets the latitude
     */
    public MTPReverseGeocodingBuilder setLatitude(String latitude) {
        this.latitude = latitude;
        return this;
    }

    /**
     * sets the longitude
     */
    public MTPReverseGeocodingBuilder setLongitude(String longitude) {
        this.longitude = longitude;
        return this;
    }

    /**
     * Converts this builder into a MTPJsonRequest
     * @return request
     */
    @Override
    public MTPJsonRequest buildRequest() {
        MLog.d(TAG,"Build reverse geocoding request");
        if(TextUtils.isEmpty(MTPSearchManager.getInstance().getAuthKey())) {
            throw new IllegalStateException("Auth key cannot be null");
        }
        if(TextUtils.isEmpty(longitude) || TextUtils.isEmpty(latitude)) {
            throw new IllegalStateException("No longitude or latitude set");
        }
        String BASE_URL = MTPUrlConf.getSearchBaseUrl(MTPSearchManager.getInstance().getProfile());

        // Segments are geocoding, rgeocode, 2, the key, then longitude before latitude joined by a
        // colon: longitude "2.35" and latitude "48.85" give "2.35:48.85".
        MTPUrlBuilder urlBuilder = new MTPUrlBuilder(BASE_URL).addPathParams(URL_SPECIFIC_PART_1).addPathParams(URL_SPECIFIC_PART_2).addPathParams(WS_VERSION).addPathParams(MTPSearchManager.getInstance().getAuthKey()).addPathParams(longitude+":"+latitude);
        setUrlBuilder(urlBuilder);
        // Uses the same response type as forward geocoding.
        setClazz(GeocodingResponse.class);
        return super.buildRequest();
    }
}
