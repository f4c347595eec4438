/*
 * Builds the Bing imagery metadata request by assembling base URL +
 * /REST/v1/Imagery/Metadata/Aerial with a key query parameter. It then sets the URL builder and an
 * Object response type on the parent builder. Only after that does it call the parent's
 * buildRequest, so both settings are in place when the request is created.
 */
package com.telsavel.android.viamichelinmobile.common.bing;

import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.nf.MTPQueryParams;
import com.garvetor.nf.MTPRequestBuilder;
import com.garvetor.nf.MTPUrlBuilder;

/**
 * Builder for the Bing aerial imagery metadata request
 */
public class BingMetaRequestBuilder extends MTPRequestBuilder {
    private final static String TAG = "BingMetaRequestBuilder";

    protected static final String BING_META_DATA_BASE_URL = "https://dev.virtualearth.net";
    public static final String KEY_VALUE = "YOUR_BING_MAPS_KEY";
    private static final String PARAM_KEY= "key";
    private static final String SPECIFIC_PART= "REST";
    private static final String VERSION= "v1";
    private static final String IMAGERY= "Imagery";
    private static final String METADATA= "Metadata";
    private static final String AERIAL= "Aerial";

    @Override
    public MTPJsonRequest buildRequest() {
        // query params
        MTPQueryParams queryParams = new MTPQueryParams();
        queryParams.putParam(PARAM_KEY, KEY_VALUE);

        // url
        MTPUrlBuilder urlBuilder = new MTPUrlBuilder(BING_META_DATA_BASE_URL)
                .addPathParams(SPECIFIC_PART)
                .addPathParams(VERSION)
                .addPathParams(IMAGERY)
                .addPathParams(METADATA)
                .addPathParams(AERIAL)
                .setQueryParams(queryParams);
        this.setUrlBuilder(urlBuilder);

        // clazz
        this.setClazz(Object.class);

        MLog.i(TAG, "URL : " + urlBuilder.build());
        // Must come after setUrlBuilder and setClazz, because the parent reads them while building
        // the request.
        return super.buildRequest();
    }
}
