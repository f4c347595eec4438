/*
 * Stand-in for OkCacheControl (com.ncornette.cache, published only outside the registries reached
 * here): it sets an OkHttp builder's cache policy. Responses are kept for the given time whatever
 * the server says, and while the device is offline requests are answered from the cache only.
 * Only the members that the code calls.
 */
package com.ncornette.cache;

import java.util.concurrent.TimeUnit;

import okhttp3.CacheControl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public final class OkCacheControl {

    /** Tells whether the device is online */
    public interface NetworkMonitor {
        boolean isOnline();
    }

    private final OkHttpClient.Builder builder;
    private long maxAgeValue = -1;
    private TimeUnit maxAgeUnit;
    private NetworkMonitor networkMonitor;

    private OkCacheControl(OkHttpClient.Builder builder) {
        this.builder = builder;
    }

    public static OkCacheControl on(OkHttpClient.Builder builder) {
        return new OkCacheControl(builder);
    }

    public OkCacheControl overrideServerCachePolicy(long value, TimeUnit unit) {
        this.maxAgeValue = value;
        this.maxAgeUnit = unit;
        return this;
    }

    public OkCacheControl forceCacheWhenOffline(NetworkMonitor networkMonitor) {
        this.networkMonitor = networkMonitor;
        return this;
    }

    public OkHttpClient.Builder apply() {
        if (networkMonitor != null) {
            final NetworkMonitor monitor = networkMonitor;
            builder.addInterceptor(chain -> {
                Request request = chain.request();
                if (!monitor.isOnline()) {
                    request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
                }
                return chain.proceed(request);
            });
        }
        if (maxAgeValue >= 0) {
            final String cacheControl = new CacheControl.Builder()
                    .maxAge((int) maxAgeValue, maxAgeUnit).build().toString();
            builder.addNetworkInterceptor(chain -> {
                Response response = chain.proceed(chain.request());
                return response.newBuilder()
                        .removeHeader("Pragma")
                        .header("Cache-Control", cacheControl)
                        .build();
            });
        }
        return builder;
    }
}
