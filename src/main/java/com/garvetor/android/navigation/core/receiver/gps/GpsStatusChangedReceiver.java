/*
 * On each location-provider change broadcast, reads whether the GPS provider is enabled and posts
 * that as a GpsStatusChanged bus event.
 */
package com.garvetor.android.navigation.core.receiver.gps;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.LocationManager;

import com.garvetor.android.navigation.core.bus.BusEvent;
import com.garvetor.android.navigation.core.bus.BusProvider;

public class GpsStatusChangedReceiver extends BroadcastReceiver {
    private BusProvider busProvider;

    public GpsStatusChangedReceiver(BusProvider busProvider) {
        this.busProvider = busProvider;
    }

    /**
     * Registering with this filter limits delivery to PROVIDERS_CHANGED_ACTION broadcasts.
     */
    public static IntentFilter getIntentFilter() {
        return new IntentFilter(LocationManager.PROVIDERS_CHANGED_ACTION);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // An event is posted on every broadcast, even when another provider changed and the GPS
        // state is the same as before.
        GpsStatus status = isGpsEnabled(context) ? GpsStatus.GPS_ENABLE : GpsStatus.GPS_DISABLE;
        busProvider.post(new BusEvent.GpsStatusChanged(status));
    }


    private boolean isGpsEnabled(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
