package com.lorveria;

import android.content.Context;
import android.location.Location;
import android.util.Log;

/**
 * Test helpers only. Every method logs a warning on each call, before doing anything else.
 */
public class SPTTestPlacesCallbacks {

    private static final String LOG_TAG = "SPTProximityTesting";

    /**
     * Method to set current latitude, longitude for Home place
     */
    @Deprecated
    public static void setHomePlaceAtLatLong(Context context, Double latitude, Double longitude) {
        Log.w(LOG_TAG, "Calling: setCurrentLocationAsHomePlace; This method must not be used on your prod app");

        Location location = new Location("Dummy");
        // latitude and longitude are Double and are unboxed here, so a null value throws
        // NullPointerException before any visit is recorded.
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        VisitRecorder.recordHomeVisit(context, location);
    }

    /**
     * Method to set current latitude, longitude for Work place
     */
    @Deprecated
    public static void setWorkPlaceAtLatLong(Context context, Double latitude, Double longitude) {
        Log.w(LOG_TAG, "Calling: setWorkPlaceFromLatLong; This method must not be used on your prod app");

        Location location = new Location("Dummy");
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        VisitRecorder.recordWorkVisit(context, location);
    }

    /**
     * Test method for an "over-night" visit at LatLong location; only initialises the ProximityManager
     */
    @Deprecated
    public static void generateOvernightVisitFromLatLong(Context context, Double latitude, Double longitude) {
        Log.w(LOG_TAG, "Calling: generateHomeVisitFromLatLong; This method must not be used on your prod app");

        ProximityManager.getInstance(context);
    }

    /**
     * Test method for a same-day visit at LatLong location; only initialises the ProximityManager
     * @param startingHour the hour after which the visit happened (0: 00:00 (midnight))
     *
     */
    @Deprecated
    public static void generateSameDayVisitFromLatLong(Context context, Double latitude, Double longitude, int startingHour, int endingHour) {
        Log.w(LOG_TAG, "Calling: generateSameDayVisitFromLatLong; This method must not be used on your prod app");

        // Equal hours pass. Only a start strictly after the end returns early: 22 to 6 stops here,
        // while 9 to 9 continues. Values outside 0–23 are not checked.
        if (startingHour > endingHour) {
            Log.w(LOG_TAG, "startingHour > endingHour, not possible on the same day; The function won't be called");
            return;
        }

        ProximityManager.getInstance(context);
    }
}
