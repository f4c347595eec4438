package com.garvetor.android.michelinlocation.provider;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.mapzen.android.lost.api.LocationServices;
import com.garvetor.android.michelinlocation.listener.LocationChangedListener;

/**
 * A provider that return the location determined by the outside
 */
public class MockLocationProvider implements LocationProvider, LocationListener {

    /**
     * Name of the test provider registered with LocationManager.
     */
    public static final String NAME = "fakelocation";

    //The listener which will retrieve the location and gives it to the manager.
    private LocationChangedListener locationChangedListener;
    // Manager of locations
    private LocationManager locationManager;
    // Whether injected locations are forwarded
    private boolean started;

    /**
     * constructor for test.
     *
     * @param locationChangedListener the casuistic listener to get the location.
     */
    public MockLocationProvider(Context context, LocationChangedListener locationChangedListener) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        this.locationChangedListener = locationChangedListener;
    }

    @Override
    public Name getName() {
        return Name.MOCK;
    }

    /**
     * Start forwarding mock locations, adding the test provider if needed.
     */
    public void startLocationRequest() {
        // The test provider is added only when it is not already enabled.
        if (!locationManager.isProviderEnabled(NAME)) {
            addMockProvider();
        }
        // Set even if adding the test provider failed, so injected locations are still forwarded.
        started = true;
    }

    /**
     * Stop forwarding mock locations and remove the test provider.
     */
    @Override
    public void stopLocationRequest() {
        // Cleared first, so injection stops even when removing the provider fails.
        started = false;
        if (locationManager.isProviderEnabled(NAME)) {
            removeMockLocationProvider();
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
        // Never reported as available, so it is used only when chosen explicitly.
        return false;
    }

    /**
     * A location is received from the android location manager.
     *
     * @param location the new location.
     */
    @Override
    public void onLocationChanged(Location location) {
        // The listener may be null; locations are then dropped.
        if (locationChangedListener != null) {
            locationChangedListener.onLocationReceived(location, getName());
        }
    }

    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {
        //nothing to do
    }

    @Override
    public void onProviderEnabled(String s) {
        //nothing to do
    }

    @Override
    public void onProviderDisabled(String s) {
        //nothing to do
    }

    public void injectMockLocation(Location location) {
        sendLocationByLocationManager(location);
    }

    // Send a fake filtered location into the location manager
    private void sendLocationByLocationManager(Location location) {
        // Injections before start or after stop are dropped. Each accepted location goes both to
        // the fused mock API and straight to the listener.
        if (started && locationChangedListener != null) {
            LocationServices.FusedLocationApi.setMockMode(true);
            LocationServices.FusedLocationApi.setMockLocation(location);
            locationChangedListener.onLocationReceived(location, getName());
        }
    }

    // Register the test provider and enable the mock mode
    private void addMockProvider() {
        try {
            // The flags are: requires network, satellite and cell, monetary cost, altitude support
            // (all false); speed and bearing support (true); power requirement 0; accuracy 0.
            locationManager.addTestProvider(
                    NAME,
                    false,
                    false,
                    false,
                    false,
                    false,
                    true,
                    true,
                    0,
                    0
            );
            locationManager.setTestProviderEnabled(NAME, true);
            LocationServices.FusedLocationApi.setMockMode(true);
        } catch (IllegalArgumentException e) {
            // do nothing
        }
    }

    private void removeMockLocationProvider() {
        try {
            // Disabled before removal. Every exception is swallowed, so stopping never throws.
            locationManager.setTestProviderEnabled(NAME, false);
            locationManager.removeTestProvider(NAME);
            LocationServices.FusedLocationApi.setMockMode(false);
        } catch (Exception ignored) {
        }
    }
}
