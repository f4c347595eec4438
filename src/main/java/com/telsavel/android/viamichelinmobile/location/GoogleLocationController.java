/*
 * Subscribes to high-accuracy fused location updates about once a second and hands each received
 * fix to a single listener, remembering the last one handed over. The instance itself is the
 * callback given to the provider client. start first calls stop, so only one subscription and one
 * listener are active at a time. stop removes the subscription and drops both the client and the
 * listener.
 */
package com.telsavel.android.viamichelinmobile.location;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationAvailability;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.telsavel.android.common.PermissionHelper;

/** Wraps the fused location provider client. */
public class GoogleLocationController extends LocationCallback {

    public interface GoogleLocationListener {
        void onLocationChanged(Location location);
    }

    private FusedLocationProviderClient fusedLocationProviderClient;

    private GoogleLocationListener googleLocationListener;

    private Location lastLocation;

    /**
     * Interval in milliseconds, passed to setInterval.
     */
    private static final int POSITION_UPDATE_INTERVAL = 1000;// 1 second

    @Override
    public void onLocationResult(LocationResult locationResult) {
        // One result can batch several fixes. They are forwarded in order, so the newest ends up
        // as lastLocation. Fixes that arrive with no listener set are dropped and do not update
        // lastLocation.
        for (var location : locationResult.getLocations()) {
            if (googleLocationListener != null) {
                googleLocationListener.onLocationChanged(location);
                lastLocation = location;
            }
        }
    }

    @Override
    public void onLocationAvailability(LocationAvailability locationAvailability) {
        // nothing to do
    }

    public void start(Context context, GoogleLocationListener googleLocationListener) {
        stop();
        this.googleLocationListener = googleLocationListener;
        LocationRequest locationRequest = LocationRequest.create();
        locationRequest.setInterval(POSITION_UPDATE_INTERVAL);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // Without location permission, no client is created and no updates ever arrive, although
        // the listener is still stored.
        if (PermissionHelper.INSTANCE.isLocationPermissionGranted(context)) {
            fusedLocationProviderClient =
                    LocationServices.getFusedLocationProviderClient(context);
            // A null looper delivers callbacks on the calling thread's looper, so start must run
            // on a thread that has one.
            fusedLocationProviderClient.requestLocationUpdates(locationRequest, this, null);
        }
    }

    public void stop() {
        if (fusedLocationProviderClient != null) {
            fusedLocationProviderClient.removeLocationUpdates(this);
        }
        fusedLocationProviderClient = null;
        googleLocationListener = null;
    }

    /**
     * Null until a fix has been forwarded. It is kept after stop.
     */
    public Location getLastLocation() {
        return lastLocation;
    }
}
