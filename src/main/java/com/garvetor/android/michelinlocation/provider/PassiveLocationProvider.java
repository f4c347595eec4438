package com.garvetor.android.michelinlocation.provider;

import android.content.Context;
import android.location.LocationManager;

import com.garvetor.android.michelinlocation.listener.LocationChangedListener;

import java.util.List;

/**
 * A provider that return the user location.
 */
public class PassiveLocationProvider extends GpsLocationProvider {

    /**
     * Uses the constructor without sensors, so no orientation events are delivered. Stopping
     * reuses the inherited removeUpdates.
     */
    public PassiveLocationProvider(final Context context, final LocationChangedListener locationListener) {
        super(context, locationListener);
    }

    @Override
    public Name getName() {
        return Name.PASSIVE;
    }

    /**
     * Start to request the location update for passive Location.
     */
    public void startLocationRequest() {
        List<String> providers = locationManager.getAllProviders();
        // If the passive provider is missing, nothing is requested and no error is raised.
        if (providers != null && providers.contains(LocationManager.PASSIVE_PROVIDER)) {
            locationManager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER,
                    MIN_TIME_BETWEEN_LOCATION_REQUEST,
                    MIN_DISTANCE_BETWEEN_LOCATION_REQUEST,
                    this);
        }
    }

    /**
     * Test if this provider is available
     *
     * @param context a valid context
     * @return true if available
     */
    @Override
    public boolean isAvailable(Context context) {
        // Checks only that the provider exists, not that it is enabled.
        return locationManager.getAllProviders().contains(LocationManager.PASSIVE_PROVIDER);
    }

}
