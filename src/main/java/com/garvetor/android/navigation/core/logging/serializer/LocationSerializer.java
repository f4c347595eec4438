/*
 * Turns an Android Location into a flat JSON object for logging. Coordinates are formatted, while
 * speed, bearing (under "cap"), provider and accuracy are written as the Location returns them.
 */
package com.garvetor.android.navigation.core.logging.serializer;

import android.location.Location;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.garvetor.android.navigation.core.utils.MathUtils;

import java.lang.reflect.Type;

public class LocationSerializer implements JsonSerializer<Location> {
    private MathUtils utils;

    public LocationSerializer() {
        this.utils = new MathUtils();
    }

    @Override
    public JsonElement serialize(Location location, Type typeOfT, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("lat", utils.formatTo6DigitsAfterComma(location.getLatitude()));
        jsonObject.addProperty("long", utils.formatTo6DigitsAfterComma(location.getLongitude()));
        // Speed, bearing and accuracy are the raw float values, without the rounding applied to
        // the coordinates.
        jsonObject.addProperty("speed", location.getSpeed());
        jsonObject.addProperty("cap", location.getBearing());
        jsonObject.addProperty("provider", location.getProvider());
        jsonObject.addProperty("accuracy", location.getAccuracy());
        // getTime is in milliseconds since the epoch; integer division truncates to whole seconds,
        // so 1700000001999 becomes 1700000001.
        jsonObject.addProperty("timestamp", location.getTime()/1000);
        return jsonObject;
    }

}
