/*
 * Collects search options through chainable setters and turns them into a JSON request for
 * restaurant POIs in buildRequest. Paging, radius and source start from defaults, sort models are
 * joined into one orderby value, and filters come from a MRPoiRequestFiltersBuilder. buildRequest
 * reads the auth key and base URL from the MTPPoiManager singleton, so the key must be set before
 * it is called. It uses the geo endpoint when both coordinates are set and the criteria endpoint
 * otherwise. The inherited setters are redeclared to return this type, so chained calls keep
 * access to the POI setters.
 */
package com.garvetor.poi.mr.request;

import android.text.TextUtils;

import com.garvetor.nf.MTPHeaders;
import com.garvetor.nf.MTPHttpMethods;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.nf.MTPQueryParams;
import com.garvetor.nf.MTPRequestBuilder;
import com.garvetor.nf.MTPResponseListener;
import com.garvetor.nf.MTPRetryPolicy;
import com.garvetor.nf.MTPUrlBuilder;
import com.garvetor.rest.MTPRestBaseRequestInterceptor;
import com.garvetor.poi.MTPPoiManager;
import com.garvetor.poi.mr.business.MRRequestResponse;
import com.garvetor.poi.mr.business.SortModel;
import com.garvetor.poi.mr.enums.Language;
import com.garvetor.poi.mr.enums.SortType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * Builder to create a request to find POI
 */
public class MRPoiRequestBuilder extends MTPRequestBuilder {

    private final static Integer WS_VERSION = 2;
    /**
     * The %s is filled with WS_VERSION in buildRequest, giving "/2/findPOIByCriteria.json2"
     * appended to the base URL.
     */
    private final static String URI_CRITERIAS = "/%s/findPOIByCriteria.json2";
    private final static String URI_GEO = "/%s/findPoi.json2";
    private final static int DEFAULT_RADIUS = 10000;
    private final static int DEFAULT_NB_RESULTS = 20;
    private final static int DEFAULT_START_INDEX = 0;
    private final static String DEFAULT_SOURCE = "AGG";
    private final static String DEFAULT_FIELDS_SPLIT = "description,specialite";
    private final static String POI_TYPE = "RESTAURANT";

    //<editor-fold desc="KEYS">
    private final static String PARAM_FIELDS_SPLIT = "fields.split";
    private final static String PARAM_FILTER = "filter";
    private final static String PARAM_ORDER_BY = "orderby";
    private final static String PARAM_NB_RESULTS = "nb";
    private final static String PARAM_START_INDEX = "sidx";
    private final static String PARAM_RADIUS = "dist";
    private final static String PARAM_SOURCE = "source";
    private final static String PARAM_GEO_CENTER = "center";
    //</editor-fold>

    private String authKey;
    /**
     * Geo mode is used only when both are non-null; setGeoCenter sets them together.
     */
    private Float latitude;
    private Float longitude;
    private Language language;
    private Integer radius = DEFAULT_RADIUS;
    private Integer nbResults = DEFAULT_NB_RESULTS;
    private Integer startIndex = DEFAULT_START_INDEX;
    private String source = DEFAULT_SOURCE;
    /**
     * Starts as an empty filters builder; setFilters(null) is accepted and simply leaves out the
     * filter parameter.
     */
    private MRPoiRequestFiltersBuilder filtersBuilder = new MRPoiRequestFiltersBuilder();
    /**
     * Stays null until setSortModels is called; a null array makes concatSortModels return an
     * empty orderby value.
     */
    private SortModel[] sortModels;

    //<editor-fold desc="SETTERS">
    public MRPoiRequestBuilder setRadius(Integer radius) {
        this.radius = radius;
        return this;
    }

    public MRPoiRequestBuilder setNbResults(Integer nbResults) {
        this.nbResults = nbResults;
        return this;
    }

    public MRPoiRequestBuilder setSource(String source) {
        this.source = source;
        return this;
    }

    public MRPoiRequestBuilder setStartIndex(Integer startIndex) {
        this.startIndex = startIndex;
        return this;
    }

    /**
     * Takes latitude first, but buildRequest sends the pair as "longitude:latitude".
     */
    public MRPoiRequestBuilder setGeoCenter(Float latitude, Float longitude) {
        this.longitude = longitude;
        this.latitude = latitude;
        return this;
    }

    public MRPoiRequestBuilder setSortModels(SortModel ... sortModels) {
        this.sortModels = sortModels;
        return this;
    }

    /**
     * Joins each model's "type:order" text with semicolons and skips models whose toString is null
     * because their type or order is unset. For RELEVANCY then DISTANCE this gives
     * "relevancyLvl5:o1;distance:o2", where o1 and o2 are the SortOrder values.
     */
    private String concatSortModels(SortModel ... sortModels) {
        StringBuilder concatenatedSortModels = new StringBuilder();
        if (sortModels != null) {
            for (SortModel sortModel : sortModels) {
                if (sortModel.toString() != null) {
                    addSemicolonIfNeeded(concatenatedSortModels);
                    concatenatedSortModels.append(sortModel.toString());
                }
            }
        }
        return concatenatedSortModels.toString();
    }

    /**
     * Adds a separator only once the builder holds an entry, so the result never starts with a
     * semicolon.
     */
    private void addSemicolonIfNeeded(StringBuilder builder) {
        if (builder.length() > 0)
            builder.append(";");
    }

    public MRPoiRequestBuilder setFilters(MRPoiRequestFiltersBuilder filtersBuilder) {
        this.filtersBuilder = filtersBuilder;
        return this;
    }

    public MRPoiRequestBuilder setLanguage(Language language) {
        this.language = language;
        return this;
    }
    //</editor-fold>

    //<editor-fold desc="SETTERS OVERRIDES">

    public MRPoiRequestBuilder setListener(MTPResponseListener listener) {
        // Delegates to the base builder and returns this type so chained calls keep the POI
        // setters.
        super.setListener(listener);
        return this;
    }

    public MRPoiRequestBuilder setTag(Object tag) {
        super.setTag(tag);
        return this;
    }

    public MRPoiRequestBuilder setHeaders(MTPHeaders headers) {
        super.setHeaders(headers);
        return this;
    }

    public MRPoiRequestBuilder setHttpMethod(MTPHttpMethods httpMethod) {
        super.setHttpMethod(httpMethod);
        return this;
    }

    public MRPoiRequestBuilder setPriority(MTPRequestPriority priority) {
        super.setPriority(priority);
        return this;
    }

    public MRPoiRequestBuilder setRetryPolicy(MTPRetryPolicy retryPolicy) {
        super.setRetryPolicy(retryPolicy);
        return this;
    }

    public MRPoiRequestBuilder setPostParams(HashMap postParams) {
        super.setPostParams(postParams);
        return this;
    }

    public MRPoiRequestBuilder setUrl(String url) {
        super.setUrl(url);
        return this;
    }

    public MRPoiRequestBuilder setUrlBuilder(MTPUrlBuilder urlBuilder) {
        super.setUrlBuilder(urlBuilder);
        return this;
    }
    //</editor-fold>

    @Override
    public MTPJsonRequest buildRequest() {

        // Read at build time rather than at construction, so the key only has to be initialised in
        // MTPPoiManager before buildRequest runs; an empty or missing key stops the build.
        authKey = MTPPoiManager.getInstance().getAuthKey();
        if (TextUtils.isEmpty(authKey))
            throw new IllegalStateException("An authentification key must be provided with MTPPoiManager#initAuthKey()");

        // Initialize base url
        String baseUrl = MTPPoiManager.getInstance().getMrPoiUrlBase();
        // Starts with the criteria endpoint; replaced by the geo endpoint below when coordinates
        // are set.
        String urlbase = baseUrl + URI_CRITERIAS;

        // Define language code
        String languageCode = language == null ? new MTPRestBaseRequestInterceptor.MTPRestLocaleBuilder(Locale.getDefault()).build() : language.getValue();

        // Initialize url paths
        ArrayList<String> pathParams = new ArrayList<>();
        // Path segments follow the versioned URI in this order: POI type, then language code.
        pathParams.add(POI_TYPE);
        pathParams.add(languageCode);

        // Initialize query URL params
        MTPQueryParams queryParams = new MTPQueryParams();
        queryParams.setAuthentication(authKey);
        queryParams.putParam("obfuscation", "false");
        queryParams.putParam("charset", "utf-8");
        // radius, nbResults and startIndex must be non-null here because toString is called on
        // them; each starts from its default.
        queryParams.putParam(PARAM_RADIUS,  radius.toString());
        queryParams.putParam(PARAM_NB_RESULTS, nbResults.toString());
        queryParams.putParam(PARAM_START_INDEX, startIndex.toString());
        queryParams.putParam(PARAM_SOURCE, source);
        queryParams.putParam(PARAM_FIELDS_SPLIT, DEFAULT_FIELDS_SPLIT);
        queryParams.putParam("ie", "utf-8");

        // Both coordinates are needed; with only one set, the request falls back to the criteria
        // endpoint.
        if (latitude != null && longitude != null) {
            // Geo API
            urlbase = baseUrl + URI_GEO;
            // Center is sent longitude first, e.g. latitude 48.85 and longitude 2.35 give
            // "2.35:48.85".
            queryParams.putParam(PARAM_GEO_CENTER, longitude + ":" + latitude);
            // Geo search uses relevancyLvl2 instead of the default relevancy level
            queryParams.putParam(PARAM_ORDER_BY, concatSortModels(sortModels).replace(SortType.RELEVANCY.getValue(), "relevancyLvl2"));
        } else
            queryParams.putParam(PARAM_ORDER_BY, concatSortModels(sortModels));

        // The filter parameter is added only when the builder returns a non-empty string.
        if (filtersBuilder != null) {
            String allFilters = filtersBuilder.buildFilters();
            if (!TextUtils.isEmpty(allFilters))
                queryParams.putParam(PARAM_FILTER, allFilters);
        }

        // Build request
        String finalUrlBase = String.format(urlbase, WS_VERSION);
        // Uses the versioned URL, e.g. the base URL plus "/2/findPoi.json2" in geo mode.
        MTPUrlBuilder urlBuilder = new MTPUrlBuilder(finalUrlBase)
                .setPathParams(pathParams)
                .setQueryParams(queryParams);

        // Replaces any URL builder passed earlier to setUrlBuilder with the one built here.
        setUrlBuilder(urlBuilder);
        // Hands MRRequestResponse to the base builder as the response class before delegating to
        // its buildRequest.
        setClazz(MRRequestResponse.class);
        return super.buildRequest();
    }
}
