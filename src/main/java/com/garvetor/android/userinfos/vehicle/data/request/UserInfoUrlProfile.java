/*
 * Process-wide mutable settings for the reference and user-vehicle requests, starting from the
 * production key and URL. RefVehicleObservable reads the base URL once in its default constructor
 * but the key on every request, while VehicleServiceObservable reads the URL on every call, so set
 * the URL before building those objects.
 */
package com.garvetor.android.userinfos.vehicle.data.request;

/**
 * Class used to set http url and http authorization key.
 */

public class UserInfoUrlProfile {

    public static final String PROD_AUTH_KEY = "AUTH_KEY_PLACEHOLDER";
    public static final String APIR_PROD_BASE_URL = "https://prod.example";
    public static final String APIR_INTEG_BASE_URL = "https://integ.example";
    public static final String APIR_DEV_BASE_URL = "http://dev.example:8086";

    private static String authKey = UserInfoUrlProfile.PROD_AUTH_KEY;
    private static String baseUrl = UserInfoUrlProfile.APIR_PROD_BASE_URL;

    public static void setBaseUrl(final String url) {
        baseUrl = url;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static void setAuthKey(final String aKey) {
        authKey = aKey;
    }

    public static String getAuthKey() {
        return authKey;
    }
}
