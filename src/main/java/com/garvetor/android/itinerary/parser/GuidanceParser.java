/*
 * Extracts guidance instructions from an itinerary reply, where the first itinerary's "guidance"
 * array holds maneuvers at index 0 and informations at index 1. handleResponseJSONObject finds
 * that array, or turns the reply's "error" object into an ItineraryException. parse then hands
 * each part to its builder and joins the results in one list, maneuvers first.
 */
package com.garvetor.android.itinerary.parser;

import com.garvetor.android.itinerary.business.information.InformationsBuilder;
import com.garvetor.android.itinerary.business.maneuver.ManeuversBuilder;
import com.garvetor.android.itinerary.domain.instruction.MITBaseInstruction;
import com.garvetor.android.itinerary.domain.instruction.information.MITInformation;
import com.garvetor.android.itinerary.domain.instruction.maneuver.MITManeuver;
import com.garvetor.android.itinerary.exception.ItineraryException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuidanceParser extends MTPJsonParser<List<MITBaseInstruction>> {

    private static final String ITI = "itineraries";
    private static final String ERROR = "error";
    
    public static final String GUIDANCE = "guidance";


    @Override
    public List<MITBaseInstruction> handleResponseJSONObject(String stringResponse) throws Exception {
        JSONObject response = new JSONObject(stringResponse);
        JSONArray jTab = new JSONArray();


        if (response instanceof JSONObject) {
            JSONObject jItineraries = response;
            JSONArray jItArray = jItineraries.optJSONArray(ITI);
            // An empty "itineraries" array makes get(0) throw JSONException. A first itinerary
            // without "guidance" makes getJSONArray throw as well. So jTab is null only when
            // "itineraries" is absent.
            JSONObject jObj = jItArray == null ? null : (JSONObject) jItArray.get(0);
            jTab = jObj == null ? null : jObj.getJSONArray(GUIDANCE);
            if (jTab == null) {
                // With no "error" key, get throws JSONException; otherwise its code and message
                // become the ItineraryException.
                JSONObject jsonObject = (JSONObject) jItineraries.get(ERROR);
                int errorCode = jsonObject.getInt("code");
                String errorMessage = jsonObject.getString("message");
                throw new ItineraryException(errorCode, errorMessage);
            }
        } else {
            throw new JSONException("A JSONObject is expected");
        }

        return parse(jTab);

    }

    private ArrayList<MITBaseInstruction> parse(JSONArray jArray) throws JSONException, IllegalAccessException,
            InstantiationException {
    	ArrayList<MITBaseInstruction> instructions = new ArrayList<MITBaseInstruction>();
    	if (jArray != null) {
    		// The result lists all maneuvers first, then all informations, with no interleaving.
    		instructions.addAll(parseManeuvers(jArray));
    		instructions.addAll(parseInformations(jArray));
    	}
        
        return instructions;
    }

    /**
     * Parses the maneuvers held in the first element of the guidance array
     */
	private List<MITManeuver> parseManeuvers(JSONArray jArray) throws JSONException, IllegalAccessException,
            InstantiationException {

		JSONArray jManArray = null;
        // If the guidance array is empty, ManeuversBuilder receives null rather than an array.
        if (jArray != null && jArray.length() > 0) {
        	jManArray = jArray.getJSONArray(0);
        }
        ManeuversBuilder mBuilder = new ManeuversBuilder(jManArray);
        return mBuilder.build();
    }

    /**
     * Parses the informations held in the second element of the guidance array
     */
    private List<MITInformation> parseInformations(JSONArray jArray) throws JSONException {
        JSONArray jInfArray = null;
        // Index 1 is read only when the array has at least two elements; with one or none,
        // InformationsBuilder receives null.
        if (jArray != null && jArray.length() > 1) {
        	jInfArray = jArray.getJSONArray(1);
        }
        InformationsBuilder infrmBuilder = new InformationsBuilder(jInfArray);
        return infrmBuilder.build();
    }

}
