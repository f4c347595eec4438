package com.sylario.adinapps.utils;

/**
 * Information about the release.
 */
public class AdInAppsSDKInfo {

    /**
     * SDK Version to display.
     */
    private static final String ADINAPPS_SDK_VERSION = "G3R1C07";

    /**
     * Get the SDK version.
     *
     * @return String the SDK version
     */
    public static String getSDKVersion() {

        // Fixed at build time and returned unchanged on every call.
        return ADINAPPS_SDK_VERSION;
    }

}
