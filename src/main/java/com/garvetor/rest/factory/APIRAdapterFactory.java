package com.garvetor.rest.factory;

import android.content.Context;

import com.garvetor.rest.MTPRestBaseRequestInterceptor;
import com.garvetor.rest.MTPRestRequestInterceptor;
import com.garvetor.rest.converter.MTPRestConverter;
import com.garvetor.rest.converter.MTPRestJson2Converter;
import com.squareup.okhttp.Cache;
import com.squareup.okhttp.OkHttpClient;

import java.io.File;
import java.io.IOException;

import retrofit.RequestInterceptor;
import retrofit.RestAdapter;
import retrofit.client.Client;
import retrofit.client.OkClient;
import retrofit.converter.Converter;

@Deprecated
public class APIRAdapterFactory {

    /**
     * Server URL
     */
    public static final String SERVER_URL = "http://rest.maps-service.example";

    /**
     * @param pAuthKey auth key
     * @return the {@link RestAdapter}
     */
    public static RestAdapter from(final String pAuthKey) {
        return from(SERVER_URL, pAuthKey);
    }

    /**
     * @param pUrl     URL
     * @param pAuthKey auth key
     * @return the {@link RestAdapter}
     */
    public static RestAdapter from(final String pUrl, final String pAuthKey) {
        // Uses MTPRestConverter, so every response must be wrapped in a callback or conversion
        // fails with a ConversionException.
        return from(pUrl, new MTPRestRequestInterceptor(pAuthKey), new MTPRestConverter());
    }

    /**
     * @param pUrl                URL
     * @param pRequestInterceptor RequestInterceptor
     * @return the {@link RestAdapter}
     */
    public static RestAdapter from(final String pUrl, final MTPRestRequestInterceptor pRequestInterceptor) {
        return from(pUrl, pRequestInterceptor, new MTPRestConverter());
    }

    /**
     * @param pUrl     URL
     * @param pAuthKey auth key
     * @return the {@link RestAdapter}
     */
    public static RestAdapter fromForJson2(final String pUrl, final String pAuthKey) {
        // For endpoints answering with bare JSON: it pairs MTPRestBaseRequestInterceptor with the
        // converter that does not strip a callback.
        return from(pUrl, new MTPRestBaseRequestInterceptor(pAuthKey), new MTPRestJson2Converter());
    }

    public static RestAdapter from(final String pUrl, final RequestInterceptor pRequestInterceptor, final Converter pConverter) {
        return new RestAdapter.Builder().setEndpoint(pUrl).setRequestInterceptor(pRequestInterceptor).setConverter(pConverter).build();
    }

    public static RestAdapter from(final Context pContext, final String pUrl, final RequestInterceptor pRequestInterceptor, final Converter pConverter, final Client pClient) {
        // Same as the three-argument overload, except that requests go through pClient, for
        // example one from createOkHttpClientWithCache.
        return new RestAdapter.Builder().setEndpoint(pUrl).setRequestInterceptor(pRequestInterceptor).setConverter(pConverter).setClient(pClient).build();
    }


    /**
     * Creates a {@link com.squareup.okhttp.OkHttpClient} with cache capabilities.
     *
     * @param pContext            {@link Context}
     * @param pCacheSizeInOct     size of the cache in Oct.
     * @param pCacheSubDirForMTnF Sub directory where to write data.
     * @return {@link Client}
     */
    public static Client createOkHttpClientWithCache(final Context pContext, final int pCacheSizeInOct, final String pCacheSubDirForMTnF) {

        // The cache lives in the named subdirectory of the app's cache directory, so the system
        // may clear it when storage runs low.
        final File lHttpCacheDirectory = new File(pContext.getCacheDir().getAbsolutePath(), pCacheSubDirForMTnF);

        final OkHttpClient lClient = new OkHttpClient();
        try {
            // OkHttp takes the maximum cache size in bytes.
            final Cache lCache = new Cache(lHttpCacheDirectory, pCacheSizeInOct);
            lClient.setCache(lCache);
        } catch (final IOException e) {
            e.printStackTrace();
        }

        return new OkClient(lClient);

    }

}
