/*
 * Delegates itinerary parsing to the library parser and turns any APIFrontException it throws into
 * a VMAPIFrontException. The new exception takes its code and message from the response's "error"
 * object. Other exceptions pass through unchanged.
 */
package com.telsavel.android.viamichelinmobile.network.parser;

import com.telsavel.android.libvmapiclient.business.APIItinerary;
import com.telsavel.android.libvmapiclient.exceptions.APIFrontException;
import com.telsavel.android.libvmapiclient.front.parser.APIFrontItineraryParser;
import com.telsavel.android.viamichelinmobile.network.exception.VMAPIFrontException;

import java.util.List;

import org.json.JSONObject;

/**
 * Parser for {@link VMAPIFrontItineraryListRequest} items.
 * 
 * @see VMAPIFrontItineraryListRequest
 * 
 * @param <T> the item type.
 */
public class VMAPIFrontItineraryParser<T extends APIItinerary> extends APIFrontItineraryParser {

    /**
     * Parser constructor.
     * 
     * @param polylineLevelCount the polyline level
     * @param itineraryInstanceClass the Class of item T.
     */
    public VMAPIFrontItineraryParser(int polylineLevelCount, Class itineraryInstanceClass) {
        super(polylineLevelCount, itineraryInstanceClass);
    }
    
    @Override
    protected List<T> handleResponseJSONObject(Object inJsonObject) throws Exception {
        List<T> itineraries = null;
        try {
            // The superclass is used as a raw type, so the returned list is assigned to List<T>
            // without any element check.
            itineraries = super.handleResponseJSONObject(inJsonObject);
            
        } catch (APIFrontException e) {
        	// Re-reads the error from the raw response; if it is not a JSONObject with an "error"
        	// object holding "code" and "message", a ClassCastException or JSONException is thrown
        	// instead.
        	JSONObject errorInformations = (JSONObject) ((JSONObject)inJsonObject).get("error");
            
            int statusCode = errorInformations.getInt("code");
            String exceptionMessage = errorInformations.getString("message");
            
    		throw new VMAPIFrontException(statusCode, exceptionMessage);
        }
        return itineraries;
    }
}
