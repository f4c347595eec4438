/*
 * Holds app-wide constants: an SDK level, an accuracy limit, string keys used to pass values
 * between components, and app id strings. The private constructor keeps the class from being
 * instantiated.
 */
package com.telsavel.android.viamichelinmobile.util;

/**
 * Constant useful for all the application
 *
 */
public class VMConstants {

    public static final int ANDROID_L_SDK_VERSION = 20;
    public final static int MAX_ACCURACY = 100;

    public static final String LOCATION_KEY = "LOCATION_KEY";
    /**
     * The stored text is "POI_KEY", which differs from the constant's name, so match on the value.
     */
    public static final String POI_GROUP_KEY = "POI_KEY";
    public static final String LOCATION_VIEW_KEY = "LOCATION_VIEW_KEY";
    public static final String LOCATIONS_KEY = "LOCATIONS_KEY";
    public static final String NEED_CURRENT_LOCATION_ITEM = "need_current_location";
    public static final String DB_MODE = "DB_MODE";
    public static final String ITINERARY_LOCATIONS = "ITINERARY_LOCATIONS";

    public static final String COMSCORE_APP_ID = "YOUR_COMSCORE_APP_ID";
    public static final String MEDIAMETRIE_APP_ID = "YOUR_MEDIAMETRIE_APP_ID";

    public static final String HOCKEY_APP_ID = "YOUR_HOCKEY_APP_ID";

    private VMConstants() {
    }
}
