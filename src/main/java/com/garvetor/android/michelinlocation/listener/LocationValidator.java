/*
 * Static checks on android Location fixes. isAccurate rejects null or imprecise fixes, and
 * LocationTimeOutHandler uses it to decide whether to reset its timeout. areLocationEquals
 * compares two fixes field by field.
 */
package com.garvetor.android.michelinlocation.listener;

import android.location.Location;

public class LocationValidator {

    /**
     * Accuracy radius in meters, compared strictly: 50.9 counts as accurate, while 51 or more does
     * not.
     */
    public static final float LIMIT_OF_USABLE_PRECISION = 51;

    public static boolean isLocationAccurate(Location location) {

        if (location == null) {
            return false;
        }

        //check precision
        if (location.getAccuracy() >= LIMIT_OF_USABLE_PRECISION) {
            return false;
        }

        return true;
    }

    /**
     * Checks if two locations are the same.
     *
     * @param oldLocation
     * @param newLocation
     * @return true if the locations have same attributes, false elsewhere
     */
    public static boolean areLocationEquals(Location oldLocation, Location newLocation) {

        if (oldLocation == null || newLocation == null) {
            return false;
        }

        if (oldLocation == newLocation) {
            return true;
        }

        // Both speeds must be positive, so two distinct stationary fixes with speed 0 are never
        // equal, even with identical coordinates.
        if (!(oldLocation.getSpeed() > 0 && newLocation.getSpeed() > 0)) {
            return false;
        }

        // Exact float and double comparison: any tiny difference in a field makes the fixes
        // unequal.
        boolean speedEquals = oldLocation.getSpeed() == newLocation.getSpeed();
        boolean latEquals = oldLocation.getLatitude() == newLocation.getLatitude();
        boolean longEquals = oldLocation.getLongitude() == newLocation.getLongitude();
        boolean bearingEquals = oldLocation.getBearing() == newLocation.getBearing();
        boolean precisionEquals = oldLocation.getAccuracy() == newLocation.getAccuracy();
        return latEquals && longEquals && speedEquals && bearingEquals && precisionEquals;
    }
}
