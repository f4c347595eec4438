/*
 * Rewrites the "response" member of a RequestLogEvent's JSON element. If the response text parses
 * as JSON, it is embedded as a nested structure. Otherwise the raw text is kept.
 */
package com.garvetor.android.navigation.core.logging.serializer;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.google.gson.TypeAdapter;
import com.garvetor.android.navigation.core.domain.logging.event.RequestLogEvent;

public class RequestLogEventAdapterFactory extends CustomizedTypeAdapterFactory<RequestLogEvent> {
    public RequestLogEventAdapterFactory() {
        super(RequestLogEvent.class);
    }

    @Override
    protected void beforeWrite(RequestLogEvent requestLogEvent, JsonElement element, TypeAdapter<RequestLogEvent> adapter) {
        // A fresh default Gson with no custom adapters is used only to parse and rebuild the
        // response text.
        Gson gson = new GsonBuilder().create();
        JsonObject jsonObject = element.getAsJsonObject();
        if (requestLogEvent.getResponse() != null) {
            try {
                // Parsing to Object gives maps, lists, strings and doubles, which toJsonTree turns
                // back into a tree; with default settings numbers come back as doubles, so 42
                // becomes 42.0.
                jsonObject.add("response", gson.toJsonTree(gson.fromJson(requestLogEvent.getResponse(), Object.class)));
            } catch (JsonSyntaxException e) {
                // Text that fails to parse is stored as a plain string, so the event is still
                // written.
                jsonObject.addProperty("response", requestLogEvent.getResponse());
            }
        }
    }

    @Override
    protected void afterRead(JsonElement deserialized) {

    }

}
