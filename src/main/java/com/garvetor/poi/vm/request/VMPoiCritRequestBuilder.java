package com.garvetor.poi.vm.request;

import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.nf.MTPQueryParams;
import com.garvetor.nf.MTPRequestBuilder;
import com.garvetor.nf.MTPUrlBuilder;
import com.garvetor.poi.MTPPoiManager;
import com.telsavel.android.libvmapiclient.business.APIGeoPoint;
import com.garvetor.poi.vm.business.VMPoiCritResponse;

import java.util.List;

public class VMPoiCritRequestBuilder extends MTPRequestBuilder {

    private static final String TAG = VMPoiCritRequestBuilder.class.getSimpleName();

    protected static final String CHARSET_KEY = "charset";
    protected static final String AUTH_KEY = "authKey";
    protected static final String OBFUSCATION_KEY = "obfuscation";
    protected static final String CHARSET = "UTF-8";
    protected static final String ZOOM_LEVEL_KEY = "zoomLevel";
    protected static final String PARAM_KEY = "param";
    protected static final String RESS_VOIE_PARAM = "RESS_VOIE";
    protected static final String CP_VILLE_ETAT_PARAM = "RESS_CONCAT_CP_VILLE_ETAT";
    protected static final String PHONE_NUMBER_PARAM = "phoneNumber";
    protected static final String POI_CRIT_JSON = "PoiCrit.json2";
    protected static final String VERSION_VALUE = "1";


    /* Member Variables */
    protected APIGeoPoint topLeftCorner;
    /**
     * Both corners must be set before buildRequest, which reads them directly; a coordinate of -1
     * counts as missing.
     */
    protected APIGeoPoint bottomRightCorner;
    protected String specifAddress = "";
    /**
     * Every element becomes its own "param" query entry, and the list must hold at least one
     * element.
     */
    protected List<String> params;
    protected String zoomLevel;
    /**
     * Selects which suffix concatenateParams appends to each search term.
     */
    protected boolean enableSearchParams = false;


    public VMPoiCritRequestBuilder setTopLeftCorner(APIGeoPoint topLeftCorner) {
        this.topLeftCorner = topLeftCorner;
        return this;
    }

    public VMPoiCritRequestBuilder setBottomRightCorner(APIGeoPoint bottomRightCorner) {
        this.bottomRightCorner = bottomRightCorner;
        return this;
    }

    public VMPoiCritRequestBuilder setSpecifAddress(String specifAddress) {
        this.specifAddress = specifAddress;
        return this;
    }

    public VMPoiCritRequestBuilder setParams(List<String> params) {
        this.params = params;
        return this;
    }

    public VMPoiCritRequestBuilder setZoomLevel(String zoomLevel) {
        this.zoomLevel = zoomLevel;
        return this;
    }

    public VMPoiCritRequestBuilder setEnableSearchParams(boolean enableSearchParams) {
        this.enableSearchParams = enableSearchParams;
        return this;
    }

    @Override
    public MTPJsonRequest buildRequest() {
        MLog.d(TAG, "build request to get pod using a bound");

        String authKey = MTPPoiManager.getInstance().getAuthKey();

        if (authKey == null)
            throw new IllegalStateException("User must specify the auth key in the application class");

        // The four corner coordinates use the same -1 marker for an unset value; any one of them
        // rejects the request.
        if (this.topLeftCorner.getLatitude() == -1d
                || this.topLeftCorner.getLongitude() == -1d
                || this.bottomRightCorner.getLatitude() == -1d
                || this.bottomRightCorner.getLongitude() == -1d)
            throw new IllegalArgumentException("Url param contains empty field");

        // Both a null and an empty list are refused before any query parameter is built.
        if (this.params == null || this.params.size() == 0)
            throw new IllegalArgumentException("At least an Poi Crit param should be set");

        // prepare param needed
        MTPQueryParams queryParams = new MTPQueryParams();
        // For this service the auth key travels in the query string, not in the path as in the
        // other request builders.
        queryParams.putParam(AUTH_KEY, authKey);
        queryParams.putParam(CHARSET_KEY, CHARSET);
        queryParams.putParam(ZOOM_LEVEL_KEY, this.zoomLevel);
        queryParams.putParam(OBFUSCATION_KEY, "false");

        // For example, a top left corner at longitude 2.2 and latitude 48.9 and a bottom right
        // corner at longitude 2.4 and latitude 48.8 give the segment "2.2:48.9:2.4:48.8".
        MTPUrlBuilder urlBuilder = new MTPUrlBuilder(MTPPoiManager.getInstance().getPoiCritBaseUrl())
                                                    .addPathParams(VERSION_VALUE)
                                                    .addPathParams(POI_CRIT_JSON)
                                                    .addPathParams(getTopLeftCornerCoordinates() + ":" + getBottomRightCornerCoordinates())
                                                    .setQueryParams(getParamsArguments(queryParams));

        setUrlBuilder(urlBuilder);

        // the built URL carries the auth key, so it is not logged
        MLog.d(TAG, "Poi Crit Request URL built");

        setClazz(VMPoiCritResponse.class);

        return super.buildRequest();
    }


    /**
     * Returns the top left corner coordinate on the good format
     * @return topLeftCornerCoordinate string
     */
    private String getTopLeftCornerCoordinates() {
        // Longitude comes before latitude, as in the bound segment built above.
        return this.topLeftCorner.getLongitude() + ":" + this.topLeftCorner.getLatitude();
    }

    /**
     * Returns the bottom right corner coordinate on the good format
     * @return bottomRightCornerCoordinate string
     */
    private String getBottomRightCornerCoordinates() {
        return this.bottomRightCorner.getLongitude() + ":" + this.bottomRightCorner.getLatitude();
    }

    /**
     * Construct the query param to send for the request
     * @param queryParams MTPQueryParam
     * @return queryParam all the query Param
     */
    protected MTPQueryParams getParamsArguments(MTPQueryParams queryParams) {
        MLog.d(TAG, "construct Params arguments for the request");

        // Adds each term under the same PARAM_KEY on the passed-in object, which is then returned
        // rather than a new instance.
        for (String param : this.params)
            queryParams.putParam(PARAM_KEY, concatenateParams(param));
        return queryParams;
    }

    /**
     * Concatenate each param that will be in the query param
     * Ex : [param="poi filter"|RESS_VOIE,RESS_CONCAT_CP_VILLE_ETAT,phoneNumber|]
     * @param param string to concatenate
     * @return paramValueResult
     */
    protected String concatenateParams(String param) {
        // For the term "cafe": with the flag off this returns "cafe||"; with it on it returns
        // "cafe|RESS_VOIE,RESS_CONCAT_CP_VILLE_ETAT,phoneNumber|".
        StringBuilder paramValue = new StringBuilder();
        if (this.enableSearchParams)
            paramValue.append(param + "|" +
                              RESS_VOIE_PARAM + "," +
                              CP_VILLE_ETAT_PARAM + "," +
                              PHONE_NUMBER_PARAM + "|");
        else
            paramValue.append(param + "||");

        return paramValue.toString();
    }
}
