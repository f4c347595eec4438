/*
 * Fluent builder for a concentric POI search request around a geographic point. Setters only store
 * state. buildRequest validates that state and assembles query parameters. It builds a path of
 * version, findPoi.json2, type, language code and server language on the POI crit base URL. It
 * then attaches a PoiConcentricResponseListener carrying the caller's listener and POI class, and
 * declares MPMPoiDetailsResponse as the response type before delegating to the base builder.
 * Setters may be called in any order, but every required one must come before buildRequest.
 */
package com.garvetor.poi.vm.mpm.common.request;

import android.text.TextUtils;

import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.nf.MTPQueryParams;
import com.garvetor.nf.MTPRequestBuilder;
import com.garvetor.nf.MTPUrlBuilder;
import com.garvetor.poi.MTPPoiManager;
import com.telsavel.android.libvmapiclient.business.APIGeoPoint;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiConcentricListener;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetails;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetailsResponse;
import com.garvetor.poi.vm.mpm.models.Language;
import com.garvetor.poi.vm.utils.RequestHelper;

import java.util.ArrayList;
import java.util.List;

public class MPMPoiConcentricRequestBuilder extends MTPRequestBuilder {

    private final static String TAG = "MPMPoiConcentricRequestBuilder";

    protected static final String PARAM_CENTER = "center";
    protected static final String PARAM_NUMBER = "nb";
    protected static final String PARAM_INDEX = "sidx";
    protected static final String PARAM_NB_RANGE = "nbrange";
    protected static final String FIND_POI_JSON = "findPoi.json2";
    protected static final String VERSION_VALUE = "2";
    protected static final String CHARSET_KEY = "charset";
    protected static final String CHARSET = "UTF-8";
    protected static final String PARAM_AUTH = "authKey";
    protected static final String PARAM_DIST = "dist";


    protected static final String SOURCE_KEY = "source";
    protected static final String SOURCE = "AGG";

    protected static final String OBFUSCATION_KEY = "obfuscation";


    private Language language;
    private APIGeoPoint apiGeoPoint;
    private String type;
    private Class<? extends MPMPoiDetails> poiClass;
    private int wantedPoisNumber;
    private int wantedIndex;
    /**
     * -1 marks "not set". The nbrange parameter is sent only when both rangeX and rangeY have been
     * set.
     */
    private int rangeX = -1;
    private int rangeY = -1;
    /**
     * Starts empty, so no dist parameter is sent unless rays are supplied.
     */
    private List<String> rays = new ArrayList<String>();

    protected MPMPoiConcentricListener poiConcentricListener;




    public MPMPoiConcentricRequestBuilder setLanguage(Language language){
        this.language = language;
        return this;
    }

    public MPMPoiConcentricRequestBuilder setApiGeoPoint(APIGeoPoint apiGeoPoint){
        this.apiGeoPoint = apiGeoPoint;
        return this;
    }

    public MPMPoiConcentricRequestBuilder setType(String type){
        this.type = type;
        return this;
    }

    public MPMPoiConcentricRequestBuilder setWantedPoisNumber(int wantedPoisNumber){
        this.wantedPoisNumber = wantedPoisNumber;
        return this;
    }

    public MPMPoiConcentricRequestBuilder setWantedIndex(int wantedIndex){
        this.wantedIndex = wantedIndex;
        return this;
    }

    public MPMPoiConcentricRequestBuilder setRangeX(int rangeX){
        this.rangeX = rangeX;
        return this;
    }

    public MPMPoiConcentricRequestBuilder setRangeY(int rangeY){
        this.rangeY = rangeY;
        return this;
    }

    /**
     * The given list is stored as is. A null list is accepted and treated like an empty one at
     * build time.
     */
    public MPMPoiConcentricRequestBuilder setRays(List<String> rays){
        this.rays = rays;
        return this;
    }

    public MPMPoiConcentricRequestBuilder setPoiConcentricListener(MPMPoiConcentricListener poiConcentricListener) {
        this.poiConcentricListener = poiConcentricListener;
        return this;
    }

    public MPMPoiConcentricRequestBuilder setPoiClass(Class<? extends MPMPoiDetails> poiClass) {
        this.poiClass = poiClass;
        return this;
    }

    @Override
    public MTPJsonRequest buildRequest() {

        MLog.d(TAG, "build request to get mpm concentric poi");

        // Validation must run first. Besides throwing on missing input, it replaces an absent
        // language with English, which the URL path below then reads.
        checkRequirements();

        MTPQueryParams queryParams = new MTPQueryParams();
        // Count and start index are always sent. They go out as "0" if their setters were never
        // called.
        queryParams.putParam(PARAM_NUMBER, String.valueOf(wantedPoisNumber));
        queryParams.putParam(PARAM_INDEX, String.valueOf(wantedIndex));
        queryParams.putParam(PARAM_CENTER, getParamCoordinates());
        queryParams.putParam(PARAM_AUTH, MTPPoiManager.getInstance().getAuthKey());
        queryParams.putParam(CHARSET_KEY, CHARSET);
        queryParams.putParam(SOURCE_KEY, SOURCE);
        queryParams.putParam(OBFUSCATION_KEY, "false");

        // For example, rangeX 0 and rangeY 20 add nbrange "0:20". Setting only one of them adds
        // nothing.
        if (rangeX != -1 && rangeY != -1) {
            queryParams.putParam(PARAM_NB_RANGE, getNbRange());
        }

        if (rays != null && rays.size() > 0) {
            queryParams.putParam(PARAM_DIST, getDist());
        }

        MLog.d(TAG, "base url : " + MTPPoiManager.getInstance().getPoiCritBaseUrl());

        MTPUrlBuilder urlBuilder = new MTPUrlBuilder(MTPPoiManager.getInstance().getPoiCritBaseUrl())
                .addPathParams(VERSION_VALUE)
                .addPathParams(FIND_POI_JSON)
                .addPathParams(type)
                .addPathParams(language.getLanguageCode())
                .addPathParams(RequestHelper.getServerLanguage())
                .setQueryParams(queryParams);

        // URL builder, listener and response class must all be set on the base builder before
        // super.buildRequest uses them.
        setUrlBuilder(urlBuilder);
        setListener(new PoiConcentricResponseListener(poiConcentricListener, poiClass));
        setClazz(MPMPoiDetailsResponse.class);

        return super.buildRequest();
    }

    /**
     * The auth key is checked first and fails with IllegalStateException. The remaining checks
     * throw IllegalArgumentException, except checkLanguage, which only supplies a default.
     */
    private void checkRequirements() {
        checkAuthKey();
        checkCoordinates();
        checkType();
        checkPoiClass();
        checkListener();
        checkLanguage();
    }

    private void checkListener() {
        if(poiConcentricListener == null){
            throw new IllegalArgumentException("The listener should not be null");
        }
    }

    private void checkPoiClass() {
        if(poiClass == null){
            throw new IllegalArgumentException("The poi class should not be null");
        }
    }

    private void checkCoordinates() {
        // -1 in either coordinate is treated as unset. apiGeoPoint itself must have been set
        // before this runs.
        if(apiGeoPoint.getLatitude() == -1 || apiGeoPoint.getLongitude() == -1){
            throw new IllegalArgumentException("User must specify a valid coordinates");
        }
    }

    private void checkType() {
        if(TextUtils.isEmpty(type)){
            throw new IllegalArgumentException("User must specify a poi type");
        }
    }

    private void checkAuthKey() {
        String authKey = MTPPoiManager.getInstance().getAuthKey();
        if(authKey == null){
            throw new IllegalStateException("User must specify the auth key in the application class");
        }
    }

    /**
     * This overwrites the language field, so the English default persists on the builder for later
     * builds.
     */
    private void checkLanguage() {
        if(language == null || TextUtils.isEmpty(language.getLanguageCode())){
            language = Language.ENGLISH;
        }
    }

    /**
     * Longitude comes first. A point at latitude 48.0 and longitude 2.5 gives "2.5:48.0".
     */
    public String getParamCoordinates() {
        return  apiGeoPoint.getLongitude() + ":" + apiGeoPoint.getLatitude();
    }

    /**
     * Joins the rays with ";", so ["500", "1000"] becomes "500;1000". A separator is added only
     * once the builder is non-empty. As a result, an empty first entry causes the next entry to be
     * appended without a leading ";".
     */
    private String getDist() {

        StringBuilder sb = new StringBuilder();

        for (String dist : rays) {
            if (TextUtils.isEmpty(sb.toString())) {
                sb.append(dist);
            } else {
                sb.append(";").append(dist);
            }
        }

        return sb.toString();
    }

    /**
     * Produces "rangeX:rangeY". It is called only when both values differ from -1.
     */
    private String getNbRange() {
        return  String.valueOf(rangeX) + ":" + String.valueOf(rangeY);
    }
}
