/*
 * Builds a Community from a JSON object that holds an "events" array and a "community" object. The
 * array is turned into CommunityEvents directly, and the status object is handed to Gson's
 * deserialization context.
 */
package com.garvetor.community.events;

import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.garvetor.community.model.Community;
import com.garvetor.community.model.CommunityEvents;
import com.garvetor.community.model.CommunityStatus;

import java.lang.reflect.Type;

public class CommunityDeserializer implements JsonDeserializer<Community> {

	@Override
	public Community deserialize(final JsonElement aJsonElement, final Type aType,
			final JsonDeserializationContext aJsonDeserializationContext)
			throws JsonParseException {
		final JsonObject jsonObject = aJsonElement.getAsJsonObject();

		// The cast fails with ClassCastException if "events" is not an array; a missing key passes
		// null on to CommunityEvents.
		JsonArray dialogsArray = (JsonArray) jsonObject.get("events");
		CommunityEvents communityEvents = new CommunityEvents(dialogsArray);

		// Going through the context lets Gson apply its adapters and @SerializedName mappings; a
		// missing or non-object "community" value throws.
		CommunityStatus communityStatus = aJsonDeserializationContext
				.deserialize(jsonObject.get("community").getAsJsonObject(), CommunityStatus.class);
		return new Community(communityEvents, communityStatus);
	}

}
