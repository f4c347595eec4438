/* Stand-in for Play services location (com.google.android.gms.location): the served package needs the Play services
 * app, which a device has and this host has not. Only the members that the app calls; locations come from Android's
 * LocationManager (its GPS and network providers). Task and ApiException come from the served play-services packages. */
package com.google.android.gms.location;

import android.content.Context;

public class LocationServices {
    public static FusedLocationProviderClient getFusedLocationProviderClient(Context context) {
        return new FusedLocationProviderClient(context);
    }

    public static SettingsClient getSettingsClient(Context context) {
        return new SettingsClient(context);
    }
}
