/* Stand-in for the Accengage (A4S) SDK's geofence distance (the SDK is served by no registry; t.a is the obfuscated
 * name that its geofence job calls): metres from the location to the geofence's centre. */
package com.ad4screen.sdk.service.modules.inapp;

import android.location.Location;

import com.ad4screen.sdk.plugins.model.Geofence;

public class t {

    public static double a(Location location, Geofence geofence) {
        final float[] results = new float[1];
        Location.distanceBetween(location.getLatitude(), location.getLongitude(), geofence.getLatitude(), geofence.getLongitude(), results);
        return results[0];
    }
}
