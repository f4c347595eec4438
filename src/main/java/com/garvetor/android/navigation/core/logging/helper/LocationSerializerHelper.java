/*
 * Builds a small JSON object holding only a location's "lat" and "long", each passed through
 * formatTo6DigitsAfterComma; the segment and tree-position serializers reuse it for nested points.
 */
package com.garvetor.android.navigation.core.logging.helper;

import android.location.Location;

import com.google.gson.JsonObject;
import com.garvetor.android.navigation.core.utils.MathUtils;

public class LocationSerializerHelper {
    private MathUtils mathUtils;

    public LocationSerializerHelper() {
        mathUtils = new MathUtils();
    }

    public JsonObject serializeLocationToLatLong(Location location) {
        JsonObject jsonObject = new JsonObject();
        // A null location yields an empty object rather than null, so callers can add the result
        // without checking it.
        if (location != null) {
            jsonObject.addProperty("lat", mathUtils.formatTo6DigitsAfterComma(location.getLatitude()));
            jsonObject.addProperty("long", mathUtils.formatTo6DigitsAfterComma(location.getLongitude()));
        }
        return jsonObject;
    }

}
