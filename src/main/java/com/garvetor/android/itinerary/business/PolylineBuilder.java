package com.garvetor.android.itinerary.business;

import com.garvetor.android.itinerary.domain.instruction.MITPolyline;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Reads a schema polyline of a maneuver: either the encoded polyline alone (the main line), or
 * [encoded polyline, importance] (an adjacent line).
 */
public class PolylineBuilder implements Builder<MITPolyline> {

    private final String encodedPolyline;

    private final int importance;

    public PolylineBuilder(final String encodedPolyline) {
        this.encodedPolyline = encodedPolyline;
        this.importance = 0;
    }

    public PolylineBuilder(final JSONArray jsonArray) throws JSONException {
        this.encodedPolyline = jsonArray.getString(0);
        this.importance = jsonArray.optInt(1);
    }

    @Override
    public MITPolyline build() {
        return new MITPolyline(encodedPolyline, importance);
    }
}
