/*
 * Builds an MITMapConfiguration from the inherited base fields plus zoom level, tilt and altitude.
 * These come either from keys of the same names or as the next three ints of an array entry.
 */
package com.garvetor.android.itinerary.business.information;

import com.garvetor.android.itinerary.domain.instruction.information.MITMapConfiguration;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MapConfigurationBuilder extends InformationBuilder {
    private int zoomLevel;

    private int tilt;

    private int altitude;

    public MapConfigurationBuilder(final JSONArray jsonArray) throws JSONException {
        super(jsonArray);
        // Runs after super(jsonArray), so reading continues at the inherited lastIndex.
        parseJSONArray(jsonArray);
    }

    public MapConfigurationBuilder(final JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        parseJSONObject(jsonObject);
    }

    private void parseJSONObject(final JSONObject jsonObject) throws JSONException {
        zoomLevel = jsonObject.getInt("zoomLevel");
        tilt = jsonObject.getInt("tilt");
        altitude = jsonObject.getInt("altitude");
    }

    private void parseJSONArray(JSONArray jsonArray) throws JSONException {
        // Each read uses lastIndex and then advances it: starting at 5, these take elements 5, 6
        // and 7 and leave lastIndex at 8.
        zoomLevel = jsonArray.getInt(lastIndex++);
        tilt = jsonArray.getInt(lastIndex++);
        altitude = jsonArray.getInt(lastIndex++);

    }

    @Override
    public MITMapConfiguration build() {
        return new MITMapConfiguration(latitude, longitude, coordinateDistance, endDistance, startDistance,
                vigilanceStartDistance, zoomLevel, tilt, altitude);
    }
}
