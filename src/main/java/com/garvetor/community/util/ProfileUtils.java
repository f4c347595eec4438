/*
 * Holds a static base URL; getBaseUrl returns the default while none is set, and setBaseUrl(null)
 * restores that default.
 */
package com.garvetor.community.util;

public final class ProfileUtils {

    private static final String DEFAULT_BASE_URL = "https://mobile.mapsvc.example/smeg/mobile";
    private static String baseUrl;

    public static void setBaseUrl(String baseUrl) {
        ProfileUtils.baseUrl = baseUrl;
    }

    public static String getBaseUrl() {
        return baseUrl == null ? DEFAULT_BASE_URL : baseUrl;
    }

}
