/*
 * Ties fused location updates to an activity's lifetime. On create, and only if location
 * permission is already granted, it registers a high-accuracy request for one update per second.
 * On destroy it removes that request. The client and callback fields are set only by
 * startFetchLocation, and stopFetchLocation uses both of them to unregister the same callback.
 */
package com.telsavel.android.viamichelinmobile.common.lifecycle;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.telsavel.android.common.PermissionHelper;
import com.telsavel.android.viamichelinmobile.ui.common.lifecycle.LifeCycle;

/**
 * {@link LifeCycle} demandant des mises à jour de position à Google Play Services tant que l'activité existe
 */
public class LocationLifeCycle extends LifeCycle<Activity> {
    /**
     * Stays null when permission was missing at create; stopFetchLocation relies on that null to
     * skip removal.
     */
    private FusedLocationProviderClient fusedLocationClient;
    private LocationCallback locationCallback;

    @Override
    public void onCreate(Activity owner, Bundle savedInstanceState) {
        super.onCreate(owner, savedInstanceState);

        // Without permission nothing is requested, and no later step in this class asks again.
        if (PermissionHelper.INSTANCE.isLocationPermissionGranted(owner)) {
            startFetchLocation(owner.getApplicationContext());
        }
    }

    @Override
    public void onDestroy(Activity owner) {
        super.onDestroy(owner);
        stopFetchLocation();
    }

    private void startFetchLocation(Context context) {
        fusedLocationClient = LocationServices.getFusedLocationProviderClient(context);
        LocationRequest mLocationRequest = LocationRequest.create();
        // The interval is in milliseconds, so 1000 asks for about one fix per second.
        mLocationRequest.setInterval(1000);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult result) {
            }
        };
        // The same callback object must later be passed to removeLocationUpdates, which is why it
        // is kept in a field.
        fusedLocationClient.requestLocationUpdates(mLocationRequest, locationCallback, null);
    }

    private void stopFetchLocation() {
        if (fusedLocationClient != null) {
            fusedLocationClient.removeLocationUpdates(locationCallback);
        }
    }
}
