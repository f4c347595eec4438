/*
 * Receives device locations from Google Play fused location services and forwards each one to a
 * single listener. start() replaces any earlier registration, stores the listener and, only when
 * location permission is granted, asks for high-accuracy updates about once a second and also
 * requests the last known fix. The class itself is the LocationCallback, so both delivery paths
 * hand locations to the listener and record them in lastLocation. stop() unregisters the callback
 * and clears the listener, after which batches from the update stream are ignored.
 */
package com.telsavel.android.viamichelinmobile.middleware.map.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.telsavel.android.common.PermissionHelper;

public class GoogleLocationControllerNG extends LocationCallback {
    /**
     * Passed to setInterval, which takes milliseconds, so updates are requested about once per
     * second.
     */
    public static final int POSITION_UPDATE_INTERVAL = 1000;

    private FusedLocationProviderClient fusedLocationProviderClient;
    /**
     * Set only when a listener was present to receive the location, and not cleared by stop(), so
     * it may hold a fix from before the last stop.
     */
    private Location lastLocation;

    public interface GoogleLocationListener {
        void onLocationChanged(Location location);
    }

    private GoogleLocationListener googleLocationListener;

    @Override
    public void onLocationAvailability(LocationAvailability locationAvailability) {
    }

    @Override
    public void onLocationResult(LocationResult locationResult) {
        // A batch can hold several fixes; each is forwarded in order, so lastLocation ends as the
        // newest one. With no listener, as after stop(), the whole batch is dropped and
        // lastLocation is left as it was.
        for (Location location : locationResult.getLocations()) {
            if (googleLocationListener != null) {
                googleLocationListener.onLocationChanged(location);
                lastLocation = location;
            }
        }
    }

    public boolean start(Context context, GoogleLocationListener googleLocationListener) {
        // Removes a callback registered by an earlier start() before this instance is registered
        // again.
        stop();
        this.googleLocationListener = googleLocationListener;
        LocationRequest request = LocationRequest.create();
        request.setInterval(POSITION_UPDATE_INTERVAL);
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        // The listener field is already set at this point, so it stays stored even when this
        // returns false and no updates are requested.
        if (PermissionHelper.INSTANCE.isLocationPermissionGranted(context)) {
            fusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
            fusedLocationProviderClient.requestLocationUpdates(request, this, null);
            // The listener passed to this call is notified, even if stop() has cleared the field since
            fusedLocationProviderClient.getLastLocation().addOnSuccessListener(location -> {
                if (location != null && googleLocationListener != null) {
                    googleLocationListener.onLocationChanged(location);
                    lastLocation = location;
                }
            });
            return true;
        }
        return false;
    }

    /**
     * Can be called when nothing was started; only the client reference and the listener are
     * cleared.
     */
    public void stop() {
        if (fusedLocationProviderClient != null) {
            fusedLocationProviderClient.removeLocationUpdates(this);
        }
        fusedLocationProviderClient = null;
        googleLocationListener = null;
    }

    /**
     * Null until the first location has been delivered to a listener.
     */
    public Location getLastLocation() {
        return lastLocation;
    }
}
