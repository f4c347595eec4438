package com.garvetor.community.geofencing;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a Polygon from a GeoJSON FeatureCollection: the outer ring of its first feature's Polygon
 * geometry, as [longitude, latitude] pairs.
 */
public class GeoJsonDeserializer implements JsonDeserializer<Polygon> {

    @Override
    public Polygon deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
        JsonArray ring = json.getAsJsonObject()
                .getAsJsonArray("features").get(0).getAsJsonObject()
                .getAsJsonObject("geometry")
                .getAsJsonArray("coordinates").get(0).getAsJsonArray();
        List<Point> points = new ArrayList<>(ring.size());
        for (JsonElement position : ring) {
            JsonArray lonLat = position.getAsJsonArray();
            points.add(new Point(lonLat.get(0).getAsDouble(), lonLat.get(1).getAsDouble()));
        }
        return new Polygon(points);
    }
}
