/*
 * Passes either JSON form straight to BaseInstructionBuilder and adds nothing, giving the
 * information builders a shared type that InformationsBuilder casts to.
 */
package com.garvetor.android.itinerary.business.information;

import com.garvetor.android.itinerary.business.BaseInstructionBuilder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InformationBuilder extends BaseInstructionBuilder {
    public InformationBuilder(final JSONArray jsonArray) throws JSONException {
        super(jsonArray);
    }

    public InformationBuilder(final JSONObject jsonObject) throws JSONException {
        super(jsonObject);
    }
}
