package com.garvetor.android.itinerary.business;

import com.garvetor.android.itinerary.domain.instruction.MITBaseInstruction;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the fields that every instruction has. In the positional array form, index 0 is the type
 * key, then come longitude, latitude, coordinate distance, end distance, start distance and
 * vigilance start distance; lastIndex then points at the first field of the subclass. In the
 * keyed object form the same fields stand under their names.
 */
public class BaseInstructionBuilder implements Builder<MITBaseInstruction> {

    protected double latitude;

    protected double longitude;

    protected double coordinateDistance;

    protected double endDistance;

    protected double startDistance;

    protected double vigilanceStartDistance;

    /**
     * Index of the next element of the array form to read.
     */
    protected int lastIndex = 1;

    public BaseInstructionBuilder(final JSONArray jsonArray) throws JSONException {
        longitude = jsonArray.getDouble(lastIndex++);
        latitude = jsonArray.getDouble(lastIndex++);
        coordinateDistance = jsonArray.getDouble(lastIndex++);
        endDistance = jsonArray.getDouble(lastIndex++);
        startDistance = jsonArray.getDouble(lastIndex++);
        vigilanceStartDistance = jsonArray.getDouble(lastIndex++);
    }

    public BaseInstructionBuilder(final JSONObject jsonObject) throws JSONException {
        longitude = jsonObject.getDouble("longitude");
        latitude = jsonObject.getDouble("latitude");
        coordinateDistance = jsonObject.getDouble("coordinateDistance");
        endDistance = jsonObject.getDouble("endDistance");
        startDistance = jsonObject.getDouble("startDistance");
        vigilanceStartDistance = jsonObject.getDouble("vigilanceStartDistance");
    }

    @Override
    public MITBaseInstruction build() {
        return new MITBaseInstruction(latitude, longitude, coordinateDistance, endDistance, startDistance,
                vigilanceStartDistance);
    }
}
