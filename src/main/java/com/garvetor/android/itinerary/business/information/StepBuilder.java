/*
 * Builds an MITStep from an array entry only, reading a city and an address as the two elements
 * after the base fields.
 */
package com.garvetor.android.itinerary.business.information;

import com.garvetor.android.itinerary.domain.instruction.information.MITStep;

import org.json.JSONArray;
import org.json.JSONException;

public class StepBuilder extends InformationBuilder {
    private String city;

    private String address;

    public StepBuilder(final JSONArray jsonArray) throws JSONException {
        super(jsonArray);
        parseJSONArray(jsonArray);
    }

    private void parseJSONArray(final JSONArray jsonArray) throws JSONException {
        // Read in this fixed order; swapping the two lines would swap city and address in every
        // MITStep.
        city = jsonArray.getString(lastIndex++);
        address = jsonArray.getString(lastIndex++);
    }

    @Override
    public MITStep build() {
        return new MITStep(latitude, longitude, coordinateDistance, endDistance, startDistance, vigilanceStartDistance,
                city, address);
    }
}
