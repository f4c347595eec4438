/*
 * Writes a road Segment as its start and end points, each holding only "lat" and "long", plus its
 * bearing, its distance from the branch start and its length.
 */
package com.garvetor.android.navigation.core.logging.serializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.garvetor.android.navigation.core.domain.graph.Segment;
import com.garvetor.android.navigation.core.logging.helper.LocationSerializerHelper;

import java.lang.reflect.Type;

public class SegmentSerializer implements JsonSerializer<Segment> {
    private LocationSerializerHelper helper;

    public SegmentSerializer() {
        this.helper = new LocationSerializerHelper();
    }

    @Override
    public JsonElement serialize(Segment segment, Type typeOfT, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        // A null start or end location gives an empty object through the helper, not a missing
        // key.
        jsonObject.add("start", this.helper.serializeLocationToLatLong(segment.getStartLocation()));
        jsonObject.add("end", this.helper.serializeLocationToLatLong(segment.getEndLocation()));
        // Unlike the coordinates, these three numbers are written unformatted.
        jsonObject.addProperty("cap", segment.getBearing());
        jsonObject.addProperty("distFromBranchStart", segment.getDistanceFromBranchStart());
        jsonObject.addProperty("length", segment.getLength());
        return jsonObject;
    }

}
