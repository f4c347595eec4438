/*
 * Builds Retrofit RestAdapters whose one shared Gson converter decodes Community with a custom
 * deserializer.
 */
package com.garvetor.community.util;

import com.google.gson.GsonBuilder;
import com.garvetor.community.events.CommunityDeserializer;
import com.garvetor.community.model.Community;

import retrofit.RestAdapter;
import retrofit.converter.GsonConverter;

public class CommunityRestAdapter {

    public static final GsonConverter GSON_CONVERTER = new
            GsonConverter(new GsonBuilder().registerTypeAdapter(Community.class, new CommunityDeserializer()).create());

    public static RestAdapter make() {
        // Reads the base URL on each call, so ProfileUtils.setBaseUrl must run before make() for
        // it to apply.
        return new RestAdapter.Builder().setEndpoint(ProfileUtils.getBaseUrl()).setConverter(GSON_CONVERTER).build();
    }

}
