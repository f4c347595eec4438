package com.telsavel.android.libvmapiclient.front.request;

import com.telsavel.android.libvmapiclient.business.APILocation;
import com.telsavel.android.libvmapiclient.front.parser.APIFrontLocationListParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Request server to get a list of locations matching a query string.
 * 
 */
public class APIFrontLocationListRequest<T extends APILocation> extends APIFrontRequest<List<T>> {

    /** The url argument keys */
    public static final String LocationListRequestCountryKey = "country";
    protected static final String QUERY = "query";

    /** Request specific part of the url */
    protected static final String URL_SPECIFIC_PART = "geocoding/geocode";

    /** Query containing location information provided by user (address or city or even POI) */
    protected String query;

    /** Optional country of the query */
    protected String country;

    /**
     * Instantiates a new APIFrontLocationListRequest.
     * 
     * @param query
     *            containing location information provided by user (address or city or even POI)
     * @param country
     *            optional country of the query
     */
    public APIFrontLocationListRequest(String query, String country, Class<T> locationClass) {
        // Overrides the base default "1". The value is placed in the URL path and is also returned
        // by getVersion.
        vmAPIFrontRequestVersionValue = "2";
        this.query = query;
        this.country = country;
    	setResponseParser(new APIFrontLocationListParser<T>(locationClass));
    }

    /**
     * Gets the specific url part of location request.
     * 
     * @return the url specific part
     */
    @Override
    public String getURLSpecificPart() {
        // Builds geocoding/geocode/2/<authKey>/<language>. The key and language are read again on
        // every call.
        StringBuilder urlPart = new StringBuilder(URL_SPECIFIC_PART);
        urlPart.append("/").append(vmAPIFrontRequestVersionValue);
        urlPart.append("/").append(getAuthKey());
        urlPart.append("/").append(getServerLanguage());
        return urlPart.toString();
    }

    /**
     * Gets the url arguments of this request.
     * 
     * @return the url arguments
     */
    @Override
    public Map<String, List<String>> getURLArguments() {
        // Built fresh rather than from super, because APIFrontRequest returns null here.
        Map<String, List<String>> lcArgs = new HashMap<String, List<String>>();
        List<String> queries = new ArrayList<String>();
        // The query is added even when it is null or empty; only country is optional.
        queries.add(query);
        lcArgs.put(QUERY, queries);
        // A null or empty country omits the argument entirely rather than sending an empty value.
        if (country != null && country.length() > 0) {
            List<String> countries = new ArrayList<String>();
            countries.add(country);
            lcArgs.put(LocationListRequestCountryKey, countries);
        }
        return lcArgs;
    }

    /**
     * Gets the query string used in this request.
     * 
     * @return the query
     */
    public String getQuery() {
        return query;
    }

    /**
     * Gets the country name of this request.
     * 
     * @return the country
     */
    public String getCountry() {
        return country;
    }
}
