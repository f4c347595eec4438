/*
 * Builds an MITRoadName from the base fields and a list of road names.
 */
package com.garvetor.android.itinerary.business.information;

import com.garvetor.android.itinerary.domain.instruction.information.MITRoadName;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoadNameBuilder extends InformationBuilder {
    /**
     * Initialized after super() returns and before the constructor body runs, so it already exists
     * when the object constructor appends to it.
     */
    private ArrayList<String> names = new ArrayList<>();

    public RoadNameBuilder(final JSONArray jsonArray) throws JSONException {
        super(jsonArray);
        // The array form reads no names, so an MITRoadName built from an array entry gets an empty
        // list.
        parseJSONArray(jsonArray);
    }

    public RoadNameBuilder(final JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        parseJSONObject(jsonObject);
        // Required key: a missing names array throws JSONException. Each element is added in
        // order.
        JSONArray jsonNames = jsonObject.getJSONArray("names");
        for (int i = 0; i < jsonNames.length(); i++) {
            this.names.add(jsonNames.getString(i));
        }
    }

    private void parseJSONArray(final JSONArray jsonArray) throws JSONException {
        // Nothing to do.
    }

    private void parseJSONObject(final JSONObject jsonObject) {
        // Nothing to do.
    }

    @Override
    public MITRoadName build() {
        return new MITRoadName(latitude, longitude, coordinateDistance, endDistance, startDistance,
                vigilanceStartDistance, names);
    }
}
