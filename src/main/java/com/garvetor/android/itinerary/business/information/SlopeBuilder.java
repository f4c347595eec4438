/*
 * Builds an MITSlope from the base fields and the priority alone. It has only an array
 * constructor, so a JSON object entry dispatched here gets no builder.
 */
package com.garvetor.android.itinerary.business.information;

import com.garvetor.android.itinerary.domain.instruction.information.MITSlope;

import org.json.JSONArray;
import org.json.JSONException;

public class SlopeBuilder extends PrioritizedInformationBuilder {
    public SlopeBuilder(final JSONArray jsonArray) throws JSONException {
        super(jsonArray);
    }

    @Override
    public MITSlope build() {
        return new MITSlope(latitude, longitude, coordinateDistance, endDistance, startDistance, vigilanceStartDistance,
                priority);
    }
}
