/*
 * Builds the JSON request that asks the POI service for a page of points around one coordinate.
 * Callers chain the setters for product id, geo point, count and start index, then call
 * buildRequest. buildRequest reads the auth key and base URL from the MTPPoiManager singleton and
 * checks the inputs. It then puts the path segments and the "nb" and "sidx" query parameters on a
 * URL builder, stores that builder and VMPoiRequestResponse on the base builder, and hands off to
 * super.buildRequest.
 */
package com.garvetor.poi.vm.request;

import android.text.TextUtils;

import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.nf.MTPQueryParams;
import com.garvetor.nf.MTPRequestBuilder;
import com.garvetor.nf.MTPUrlBuilder;
import com.garvetor.poi.MTPPoiManager;
import com.telsavel.android.libvmapiclient.business.APIGeoPoint;
import com.garvetor.poi.vm.business.VMPoiRequestResponse;
import com.garvetor.poi.vm.utils.RequestHelper;

public class VMFindPoiListRequestBuilder extends MTPRequestBuilder {

    /* Constants */
    private static final String TAG = VMFindPoiListRequestBuilder.class.getSimpleName();
    private static final String SPECIFIC_PART_1 = "poi";
    private static final String SPECIFIC_PART_2 = "findPoi";
    private static final String REQUEST_VERSION_VALUE = "2";
    private static final String PARAM_NUMBER = "nb";
    private static final String PARAM_INDEX = "sidx";

    /* Member variables */
    private String productId;
    private APIGeoPoint apiGeoPoint;
    /**
     * Both ints default to 0 when their setters are never called, so the request then carries "0"
     * for nb and sidx.
     */
    private int wantedPoisNumber;
    private int wantedIndex;


    public VMFindPoiListRequestBuilder setApiGeoPoint(APIGeoPoint apiGeoPoint) {
        this.apiGeoPoint = apiGeoPoint;
        return this;
    }

    public VMFindPoiListRequestBuilder setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public VMFindPoiListRequestBuilder setWantedPoisNumber(int wantedPoisNumber) {
        this.wantedPoisNumber = wantedPoisNumber;
        return this;
    }

    public VMFindPoiListRequestBuilder setWantedIndex(int wantedIndex) {
        this.wantedIndex = wantedIndex;
        return this;
    }

    @Override
    public MTPJsonRequest buildRequest() {
        MLog.d(TAG, "build request to get a list of poi");
        String authKey = MTPPoiManager.getInstance().getAuthKey();

        // A key that was never configured is reported as illegal state, while an explicitly empty
        // key falls through to the argument check below.
        if (authKey == null)
            throw new IllegalStateException("User must specify the auth key in the application class");

        // A value of -1 in either coordinate is taken to mean the point was never filled in;
        // apiGeoPoint itself must be set, or this line throws a NullPointerException.
        if (TextUtils.isEmpty(authKey) || TextUtils.isEmpty(productId)
                || this.apiGeoPoint.getLatitude() == -1d || this.apiGeoPoint.getLongitude() == -1d)
            throw new IllegalArgumentException("Url param contains empty field");

        MTPQueryParams queryParams = new MTPQueryParams();
        queryParams.putParam(PARAM_NUMBER, String.valueOf(this.wantedPoisNumber));
        queryParams.putParam(PARAM_INDEX, String.valueOf(this.wantedIndex));

        MLog.d(TAG, "base url : " + MTPPoiManager.getInstance().getBaseUrl());
        // Segment order gives base/poi/findPoi/2/<authKey>/<language>/<productId>/<lon:lat>; for
        // example, a French locale and point 2.35, 48.85 end in ".../fra/<productId>/2.35:48.85".
        MTPUrlBuilder urlBuilder = new MTPUrlBuilder(MTPPoiManager.getInstance().getBaseUrl())
                                                                .addPathParams(SPECIFIC_PART_1)
                                                                .addPathParams(SPECIFIC_PART_2)
                                                                .addPathParams(REQUEST_VERSION_VALUE)
                                                                .addPathParams(authKey)
                                                                .addPathParams(RequestHelper.getServerLanguage())
                                                                .addPathParams(productId)
                                                                .addPathParams(getParamCoordinates())
                                                                .setQueryParams(queryParams);

        // Both values are stored on the base builder before delegating, so super.buildRequest has
        // the URL and the class to map the reply into.
        setUrlBuilder(urlBuilder);
        setClazz(VMPoiRequestResponse.class);

        return super.buildRequest();
    }

    /**
     * Puts longitude first, then latitude, joined by a colon; for example, longitude 2.35 and
     * latitude 48.85 give "2.35:48.85".
     */
    public String getParamCoordinates() {
        return this.apiGeoPoint.getLongitude() + ":" + this.apiGeoPoint.getLatitude();
    }
}
