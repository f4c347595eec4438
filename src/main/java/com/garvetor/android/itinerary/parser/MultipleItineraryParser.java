/*
 * Parses a multi-itinerary reply. If the top-level object has "itineraries", the whole object goes
 * to MultipleItineraryBuilder; otherwise its "error" object becomes an ItineraryException.
 */
package com.garvetor.android.itinerary.parser;

import com.garvetor.android.itinerary.business.MultipleItineraryBuilder;
import com.garvetor.android.itinerary.domain.MITItinerary;
import com.garvetor.android.itinerary.exception.ItineraryException;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MultipleItineraryParser extends MTPJsonParser<List<MITItinerary>> {

    private static final String ITI = "itineraries";

    private static final String ERROR = "error";

    public MultipleItineraryParser() {
    }

    @Override
    public List<MITItinerary> handleResponseJSONObject(String stringResponse) throws Exception {
        JSONObject itinerariesObject = new JSONObject(stringResponse);
        if (itinerariesObject instanceof JSONObject) {
            // Only the key's presence is checked, so a null value under "itineraries" still
            // reaches the builder.
            if (itinerariesObject.has(ITI)) {
                return new MultipleItineraryBuilder(itinerariesObject).build();
            } else {
                // A reply with neither key makes get throw JSONException, and a non-object "error"
                // makes the cast throw ClassCastException.
                JSONObject jsonObject = (JSONObject) itinerariesObject.get(ERROR);
                // getInt and getString throw JSONException if code or message is absent, so a
                // thrown ItineraryException carries both.
                int errorCode = jsonObject.getInt("code");
                String errorMessage = jsonObject.getString("message");
                throw new ItineraryException(errorCode, errorMessage);
            }
        } else {
            throw new JSONException("Excepted JSONObject instead of " + itinerariesObject.getClass().getName());
        }
    }

}
