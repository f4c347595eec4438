/*
 * Builds the request that turns an address text into coordinates. The setters only store the query
 * and optional country filters; buildRequest reads them, checks the auth key and address, asks the
 * search manager singleton for the key and profile, assembles the URL and query, and hands it to
 * the base builder, which produces a request whose response is parsed as GeocodingResponse. All
 * setters therefore have to run before buildRequest.
 */
package com.garvetor.search.request;

import android.text.TextUtils;

import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.nf.MTPQueryParams;
import com.garvetor.nf.MTPRequestBuilder;
import com.garvetor.nf.MTPUrlBuilder;
import com.garvetor.search.MTPSearchManager;
import com.garvetor.search.MTPUrlConf;
import com.garvetor.search.business.GeocodingResponse;
import com.garvetor.search.utils.RequestUtils;

/**
 * This builder is called in order to execute request converting an address into coordinates<br>
 * <ol>{@link #setAddress(String)} executed with a string query</ol>
 */
public class MTPGeocodingRequestBuilder extends MTPRequestBuilder {

    private static final String TAG = "MTPGeocodingRequestBuilder";
    /**
     * Formatted into URL_SPECIFIC_PART, which gives the path "/geocoding/geocode/2".
     */
    private static final Integer WS_VERSION = 2;
    private static final String URL_SPECIFIC_PART = "/geocoding/geocode/%s";
    private static final String PARAM_QUERY = "query";
    private static final String PARAM_COUNTRY = "country";
    private static final String PARAM_FAV_COUNTRY = "favCountry";
    private String address;
    private String country;
    private String favCountry;
    private String authKey;

    /**
     * Sets the address to convert into geocoding
     */
    public MTPGeocodingRequestBuilder setAddress(String address) {
        this.address = address;
        return this;
    }


    /**
     * Sets the country for geocoding
     */
    public MTPGeocodingRequestBuilder setCountry(String country) {
        this.country = country;
        return this;
    }


    /**
     * Returns nothing, so it cannot sit in a setter chain and must be called as its own statement.
     */
    public void setFavCountry(String favCountry) {
        this.favCountry = favCountry;
    }

    /**
     * Converts this builder in a request
     * @return request
     */
    @Override
    public MTPJsonRequest buildRequest() {
        MLog.d(TAG, "Build request to get address coordinates");
        // The key is read from the manager on every build rather than stored at setup, and it is
        // checked before the address, so a missing key is reported first.
        authKey = MTPSearchManager.getInstance().getAuthKey();
        if(TextUtils.isEmpty(authKey)) {
            throw new IllegalStateException("An authentification key must be provided with MTPPoiManager#initAuthKey()");
        }
        if(TextUtils.isEmpty(address)) {
            throw new IllegalStateException("Address cannot be empty");
        }
        String BASE_URL = MTPUrlConf.getSearchBaseUrl(MTPSearchManager.getInstance().getProfile());
        String url = BASE_URL + String.format(URL_SPECIFIC_PART, WS_VERSION);
        MTPQueryParams mtpQueryParams = new MTPQueryParams();
        mtpQueryParams.addDefaultParams();
        mtpQueryParams.putParam(PARAM_QUERY, address);
        // Null or empty country values are left out of the query entirely instead of being sent as
        // an empty parameter; favCountry below follows the same rule.
        if(country != null && !country.isEmpty()) {
            mtpQueryParams.putParam(PARAM_COUNTRY, country);
        }
        if(favCountry != null && !favCountry.isEmpty()) {
            mtpQueryParams.putParam(PARAM_FAV_COUNTRY, favCountry);
        }
        // The auth key and then the server language are added as path segments after the versioned
        // path, in that order.
        MTPUrlBuilder urlBuilder = new MTPUrlBuilder(url).addPathParams(authKey).addPathParams(RequestUtils.getServerLanguage()).setQueryParams(mtpQueryParams);
        setUrlBuilder(urlBuilder);
        // No listener is set here, so the caller must call setListener before buildRequest to
        // receive the GeocodingResponse.
        setClazz(GeocodingResponse.class);
        return super.buildRequest();
    }
}
