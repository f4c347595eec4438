/*
 * Builds the GPS, network and Google Play providers, adding each only if it is available, and
 * decides for each received fix whether its provider's fix is passed on. The decision rests on one
 * timestamp. GPS fixes, and the very first fix from any provider, are always accepted and reset
 * it. Network and Google Play fixes are dropped until more than
 * DELAY_TO_SWITCH_TO_GOOGLE_PLAY_SERVICE_IN_MS has passed since it; after that both pass, and only
 * network fixes reset it.
 */
package com.garvetor.android.michelinlocation.provider.selector;

import android.app.Activity;
import android.content.Context;

import com.garvetor.android.michelinlocation.listener.LocationChangedListener;
import com.garvetor.android.michelinlocation.listener.SensorChangedListener;
import com.garvetor.android.michelinlocation.provider.GooglePlayLocationProvider;
import com.garvetor.android.michelinlocation.provider.GpsCheckingListener;
import com.garvetor.android.michelinlocation.provider.GpsLocationProvider;
import com.garvetor.android.michelinlocation.provider.LocationProvider;
import com.garvetor.android.michelinlocation.provider.NetworkLocationProvider;

public class DefaultLocationProviderSelector extends LocationProviderSelector {
    /**
     * Public and non-final, so any code can change the window at run time. The comparison is
     * strict: after a GPS fix at 10000 ms, a Google Play fix at 12000 ms is rejected because 2000
     * is not > 2000, while one at 12001 ms is accepted.
     */
    public static int DELAY_TO_SWITCH_TO_GOOGLE_PLAY_SERVICE_IN_MS = 2000;
    /**
     * Zero means no fix has been accepted yet, which lets the first fix from any provider pass.
     */
    private long latestAndroidLocationDate = 0;
    private GooglePlayLocationProvider googlePlayLocationProvider;

    public DefaultLocationProviderSelector(Context context, LocationChangedListener listener) {
        super(context);
        addLocationProvider(new GpsLocationProvider(context, listener));
        addNetworkAndGoogleProvider(context, listener);
    }

    public DefaultLocationProviderSelector(Context context, LocationChangedListener locationListener, SensorChangedListener sensorListener) {
        super(context);
        addLocationProvider(new GpsLocationProvider(context, locationListener, sensorListener));
        addNetworkAndGoogleProvider(context, locationListener);
    }

    private void addNetworkAndGoogleProvider(Context context, LocationChangedListener listener) {
        addLocationProvider(new NetworkLocationProvider(context, listener));
        // The field is set even when the provider is unavailable and so not added, so
        // checkGpsSetting can still reach it.
        googlePlayLocationProvider = new GooglePlayLocationProvider(context, listener);
        addLocationProvider(googlePlayLocationProvider);
    }

    @Override
    public boolean isLocationProviderValid(LocationProvider.Name locationProviderName) {
        boolean result;
        long now = System.currentTimeMillis();

        if (shouldAcceptLocationWithoutWait(locationProviderName)) {
            result = true;
            latestAndroidLocationDate = now;
        } else if (hasWaitEnoughTime(now)) {
            result = chooseNetworkOverGooglePlay(locationProviderName, now);
        } else {
            result = false;
        }

        return result;
    }

    private boolean shouldAcceptLocationWithoutWait(LocationProvider.Name locationProviderName) {
        return latestAndroidLocationDate == 0 || locationProviderName == LocationProvider.Name.GPS;
    }

    private boolean hasWaitEnoughTime(long now) {
        return now - latestAndroidLocationDate > DELAY_TO_SWITCH_TO_GOOGLE_PLAY_SERVICE_IN_MS;
    }

    private boolean chooseNetworkOverGooglePlay(LocationProvider.Name locationProviderName, long now) {
        // Only network fixes reset the timestamp, so after one, a Google Play fix is held back
        // again for the full delay.
        if (locationProviderName == LocationProvider.Name.NETWORK) {
            latestAndroidLocationDate = now;
        }
        return true;

    }


    public void checkGpsSetting(Activity activity, int requestCode, GpsCheckingListener gpsCheckingListener) {

        googlePlayLocationProvider.checkGpsSetting(activity, requestCode, gpsCheckingListener);
    }


}
