/*
 * Reads provider settings from the system LocationManager. isGpsEnabled is true when either the
 * GPS or the network provider is on; isGpsProviderEnabled is true only when GPS itself is on.
 */
package com.telsavel.android.viamichelinmobile.common;

import android.content.Context;
import android.location.LocationManager;

public class GpsStatus {

    public static boolean isGpsEnabled(Context context) {
        final LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER) || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    public static boolean isGpsProviderEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
