/*
 * Writes a MITRoaming as an object whose only member is its branch, dropping every other field.
 */
package com.garvetor.android.navigation.core.logging.serializer;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.garvetor.android.itinerary.domain.MITRoaming;

import java.lang.reflect.Type;

public class MITRoamingSerializer implements JsonSerializer<MITRoaming> {

    @Override
    public JsonElement serialize(MITRoaming taxiRoutingResponse, Type typeOfT, JsonSerializationContext context) {
        JsonObject jsonObject = new JsonObject();
        // context.serialize hands the branch to whatever adapter the calling Gson has for its
        // type.
        jsonObject.add("branch", context.serialize(taxiRoutingResponse.getBranch()));
        return jsonObject;
    }

}
