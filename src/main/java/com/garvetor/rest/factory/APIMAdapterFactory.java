/*
 * Builds Retrofit RestAdapters with default settings for a given endpoint; create() uses a fixed
 * built-in endpoint.
 */
package com.garvetor.rest.factory;

import retrofit.RestAdapter;

@Deprecated
public class APIMAdapterFactory {

    public static RestAdapter from(final String server) {
        return new RestAdapter.Builder().setEndpoint(server).build();
    }

    public static RestAdapter create() {
        return from("http://mobile.maps-service.example/smeg");
    }
}
