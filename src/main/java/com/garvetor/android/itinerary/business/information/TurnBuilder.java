/*
 * Builds an MITTurn from an array entry only, reading an int turn type as the element after the
 * priority.
 */
package com.garvetor.android.itinerary.business.information;

import com.garvetor.android.itinerary.domain.instruction.information.MITTurn;

import org.json.JSONArray;
import org.json.JSONException;

public class TurnBuilder extends PrioritizedInformationBuilder {
    private int turnType;

    public TurnBuilder(final JSONArray jsonArray) throws JSONException {
        super(jsonArray);
        parseJSONArray(jsonArray);
    }

    private void parseJSONArray(final JSONArray jsonArray) throws JSONException {
        // Runs after PrioritizedInformationBuilder's constructor, so the priority has already
        // taken its element.
        turnType = jsonArray.getInt(lastIndex++);
    }

    @Override
    public MITTurn build() {
        return new MITTurn(latitude, longitude, coordinateDistance, endDistance, startDistance, vigilanceStartDistance,
                priority, turnType);
    }
}
