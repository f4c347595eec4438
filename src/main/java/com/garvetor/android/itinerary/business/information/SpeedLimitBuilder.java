/*
 * Builds an MITSpeedLimit from the base fields plus a speed limit read as a double.
 */
package com.garvetor.android.itinerary.business.information;

import com.garvetor.android.itinerary.domain.instruction.information.MITSpeedLimit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpeedLimitBuilder extends InformationBuilder {
    private double speedLimit;

    public SpeedLimitBuilder(final JSONArray jsonArray) throws JSONException {
        super(jsonArray);
        parseJSONArray(jsonArray);
    }

    public SpeedLimitBuilder(final JSONObject jsonObject) throws JSONException {
        super(jsonObject);
        parseJSONObject(jsonObject);
    }

    private void parseJSONObject(final JSONObject jsonObject) throws JSONException {
        // In the object form the value sits under the speed key, not speedLimit.
        this.speedLimit = jsonObject.getDouble("speed");
    }

    private void parseJSONArray(final JSONArray jsonArray) throws JSONException {
        // In the array form it is the element at the inherited lastIndex; an integer such as 50 is
        // read as 50.0.
        this.speedLimit = jsonArray.getDouble(lastIndex++);
    }

    @Override
    public MITSpeedLimit build() {
        return new MITSpeedLimit(latitude, longitude, coordinateDistance, endDistance, startDistance,
                vigilanceStartDistance, speedLimit);
    }
}
