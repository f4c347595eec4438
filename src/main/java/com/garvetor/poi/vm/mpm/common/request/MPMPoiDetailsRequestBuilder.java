/*
 * Fluent builder for a request that fetches details of one POI by its ID. It is generic over the
 * POI subclass the response listener will produce. buildRequest validates the stored state and
 * builds a URL on the APIR base URL from version, POI.json2, the POI ID and the language code,
 * plus query parameters. It attaches the listener returned by PoiDetailsResponseListener.create
 * for podListener and poiClass, and declares MPMPoiDetailsResponse before delegating to the base
 * builder. Every validation failure raises IllegalStateException, and a missing language defaults
 * to English.
 */
package com.garvetor.poi.vm.mpm.common.request;

import android.text.TextUtils;

import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.nf.MTPQueryParams;
import com.garvetor.nf.MTPRequestBuilder;
import com.garvetor.nf.MTPUrlBuilder;
import com.garvetor.poi.MTPPoiManager;
import com.garvetor.poi.vm.mpm.common.business.MPMDetailsFields;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetails;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetailsListener;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetailsResponse;
import com.garvetor.poi.vm.mpm.hotel.HotelDetails;
import com.garvetor.poi.vm.mpm.models.Language;

import java.util.ArrayList;
import java.util.List;

public class MPMPoiDetailsRequestBuilder<T extends MPMPoiDetails> extends MTPRequestBuilder {

    private static final String TAG = MPMPoiDetailsRequestBuilder.class.getSimpleName();

    protected static final String AUTH_KEY = "authKey";
    protected static final String CHARSET_KEY = "charset";
    protected static final String CHARSET = "UTF-8";
    protected static final String SOURCE = "source";
    protected static final String AGGREGATION_SOURCE = "AGG";
    protected static final String ASSO_BOOKING_SOURCE = "ASSO_BOOKING";
    protected static final String OBFUSCATION_KEY = "obfuscation";


    protected static final String VERSION_VALUE = "2";
    protected static final String POI_JSON = "POI.json2";
    protected static final String FIELD_KEY = "field";

    private String poiID;
    private Language language;

    protected MPMPoiDetailsListener podListener;
    /**
     * Defaults to an empty list, so the field parameter is omitted unless fields are supplied.
     */
    private List<MPMDetailsFields> fields = new ArrayList<MPMDetailsFields>();
    private Class<T> poiClass;

    @Override
    public MTPJsonRequest buildRequest() {

        MLog.d(TAG, "build request to get pod using a bound");

        checkRequirements();

        // createUrlBuilder reads language, poiID and poiClass. It therefore has to run after
        // checkRequirements has validated them and filled in the default language.
        setUrlBuilder(createUrlBuilder());
        setListener(PoiDetailsResponseListener.create(podListener, poiClass));
        setClazz(MPMPoiDetailsResponse.class);

        return super.buildRequest();
    }


    /**
     * The auth key is checked first. An absent or empty language code is corrected rather than
     * rejected.
     */
    private void checkRequirements() {
        checkAuthKey();
        checkPoiId();
        checkLanguage();
        checkListener();
        checkClass();
    }

    private void checkListener() {
        if (podListener == null) {
            throw new IllegalStateException("The listener should not be null");
        }
    }

    private void checkLanguage() {
        if (language == null || TextUtils.isEmpty(language.getLanguageCode())) {
            language = Language.ENGLISH;
        }
    }

    private void checkPoiId() {
        if (TextUtils.isEmpty(poiID)) {
            throw new IllegalStateException("User must specify a Poi ID");
        }
    }

    private void checkAuthKey() {
        String authKey = MTPPoiManager.getInstance().getAuthKey();
        if (authKey == null) {
            throw new IllegalStateException("User must specify the auth key in the application class");
        }
    }

    private void checkClass() {
        if (poiClass == null) {
            throw new IllegalStateException("the user should define the class to be returned");
        }
    }

    private MTPUrlBuilder createUrlBuilder() {
        MTPUrlBuilder urlBuilder = new MTPUrlBuilder(MTPPoiManager.getInstance().getApirBaseUrl())
                .addPathParams(VERSION_VALUE)
                .addPathParams(POI_JSON)
                .addPathParams(this.poiID)
                .addPathParams(this.language.getLanguageCode())
                .setQueryParams(createQueryParams());

        // The URL is built here only so it can be logged. The builder itself is returned, and the
        // base class uses it when building the request.
        String build = urlBuilder.build();
        MLog.d(TAG, "Poi Crit Request URL : " + build);
        return urlBuilder;
    }

    private MTPQueryParams createQueryParams() {
        String authKey = MTPPoiManager.getInstance().getAuthKey();
        MTPQueryParams queryParams = new MTPQueryParams();
        queryParams.putParam(AUTH_KEY, authKey);
        queryParams.putParam(CHARSET_KEY, CHARSET);
        queryParams.putParam(OBFUSCATION_KEY, "false");
        // Hotel details come from the booking source, everything else from the aggregation source
        queryParams.putParam(SOURCE, poiClass == HotelDetails.class ? ASSO_BOOKING_SOURCE : AGGREGATION_SOURCE);
        // A null or empty fields list skips the parameter entirely.
        if (shouldAddFields()) {
            queryParams.putParam(FIELD_KEY, getFields(fields));
        }
        return queryParams;
    }

    private boolean shouldAddFields() {
        return fields != null && fields.size() > 0;
    }

    /**
     * The counter suppresses a trailing separator: three fields become "a;b;c", and a single field
     * is sent with no ";" at all.
     */
    private String getFields(List<MPMDetailsFields> fields) {

        int i = 0;
        StringBuilder fieldsBuilder = new StringBuilder();
        for (MPMDetailsFields field : fields) {
            i++;
            fieldsBuilder.append(field.getField());
            if(i < fields.size()){
                fieldsBuilder.append(";");
            }
        }
        return fieldsBuilder.toString();
    }

    public MPMPoiDetailsRequestBuilder<T> setPoiID(String poiID) {
        this.poiID = poiID;
        return this;
    }

    public MPMPoiDetailsRequestBuilder<T> setLanguage(Language language) {
        this.language = language;
        return this;
    }


    /**
     * The class also selects the source parameter. It is compared with ==, so only HotelDetails
     * itself picks the booking source; a subclass of it gets the aggregation source.
     */
    public MPMPoiDetailsRequestBuilder<T> setPoiClass(Class<T> clazz) {
        this.poiClass = clazz;
        return this;
    }

    public MPMPoiDetailsRequestBuilder<T> setPodListener(MPMPoiDetailsListener podListener) {
        this.podListener = podListener;
        return this;
    }

    /**
     * null is accepted here and handled like an empty list by shouldAddFields.
     */
    public MPMPoiDetailsRequestBuilder<T> setFields(List<MPMDetailsFields> fields) {
        this.fields = fields;
        return this;
    }
}
