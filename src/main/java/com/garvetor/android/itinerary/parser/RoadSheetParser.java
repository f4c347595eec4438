/*
 * Parses a road sheet reply. When the top-level object contains "itineraries",
 * MultipleRoadSheetBuilder receives the entire object; otherwise the "error" object's code and
 * message are raised as an ItineraryException.
 */
package com.garvetor.android.itinerary.parser;

import com.garvetor.android.itinerary.business.MultipleRoadSheetBuilder;
import com.garvetor.android.itinerary.domain.MITRoadSheet;
import com.garvetor.android.itinerary.exception.ItineraryException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RoadSheetParser extends MTPJsonParser<List<MITRoadSheet>> {

    private static final String ITI = "itineraries";

    private static final String ERROR = "error";
    
    public RoadSheetParser() {}

    @Override
    public List<MITRoadSheet> handleResponseJSONObject(String stringResponse) throws Exception {
        JSONObject itinerariesObject = new JSONObject(stringResponse);
        if (itinerariesObject instanceof JSONObject) {
            if (itinerariesObject.has(ITI)) {
            	return new MultipleRoadSheetBuilder(itinerariesObject).build();
            } else {
                // If "error" is also missing, get throws JSONException; if it is not an object,
                // the cast throws ClassCastException.
                JSONObject jsonObject = (JSONObject) itinerariesObject.get(ERROR);
                // Both fields are required: a missing code or message throws JSONException before
                // any ItineraryException is made.
                int errorCode = jsonObject.getInt("code");
                String errorMessage = jsonObject.getString("message");
                throw new ItineraryException(errorCode, errorMessage);
            }
        } else {
            throw new JSONException("Excepted JSONObject instead of " + itinerariesObject.getClass().getName());
        }
    }

}
