/*
 * Bridges fused location updates onto the event bus. start() checks the fine-location permission.
 * If it is granted, start() subscribes to high-accuracy updates every second and starts a timeout
 * timer; otherwise it posts a permission event carrying itself as listener, and a later grant
 * calls start() again. Each accepted fix restarts the timer and is posted as a NewLocation event;
 * if the timer expires, a LocationTimeout event is posted. stop() unsubscribes and stops the
 * timer.
 */
package com.garvetor.android.navigation.core.proxy;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;

import androidx.core.content.ContextCompat;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.garvetor.android.navigation.core.bus.BusEvent;
import com.garvetor.android.navigation.core.bus.BusProvider;
import com.garvetor.android.navigation.core.business.NavigationDebugConfig;
import com.garvetor.android.navigation.core.location.LocationChangedWithTimeoutListener;
import com.garvetor.android.navigation.core.location.LocationTimeOutHandler;
import com.garvetor.android.navigation.core.location.NavigationRequirePermissionEvent;

import java.lang.ref.WeakReference;

public class LocationServiceProxy implements LocationChangedWithTimeoutListener,
        NavigationRequirePermissionEvent.LocationPermissionResultListener {

    /**
     * 42 × 1000 = 42000 ms without an accepted fix before the timeout fires.
     */
    private static final int TIME_OUT_IN_MS = 42 * 1000;
    protected BusProvider busProvider;

    private FusedLocationProviderClient locationProviderClient;
    private LocationCallback locationCallback;
    private final LocationTimeOutHandler locationTimeOutHandler;
    /**
     * Held weakly, so start() does nothing once the context has been collected.
     */
    private final WeakReference<Context> context;

    public LocationServiceProxy(Context context, BusProvider busProvider) {
        this.busProvider = busProvider;
        locationTimeOutHandler = new LocationTimeOutHandler(this, TIME_OUT_IN_MS);
        this.context = new WeakReference<>(context);
    }

    /**
     * Only fixes that pass useLocation reach the timer and the bus; filtered ones neither restart
     * the timer nor get posted.
     */
    public void onLocationChanged(Location location) {
        if (useLocation(location)) {
            locationTimeOutHandler.reStartTimer(location);
            final BusEvent.NewLocation event = new BusEvent.NewLocation(location);
            busProvider.post(event);
        }
    }

    private boolean useLocation(Location location) {
        // With the debug flag listenOnlyMockLocation set, only mock-provider fixes are accepted;
        // otherwise every fix is.
        return (NavigationDebugConfig.listenOnlyMockLocation) ? location.isFromMockProvider() : true;
    }

    public void start() {
        if (context.get() == null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(context.get(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            requestLocationUpdates(context.get());
            locationTimeOutHandler.startTimer();
        } else {
            busProvider.post(new NavigationRequirePermissionEvent(this));
        }
    }

    private void requestLocationUpdates(Context context) {
        locationProviderClient = LocationServices.getFusedLocationProviderClient(context);
        LocationRequest request = new LocationRequest();
        request.setInterval(1000L); // in ms
        request.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);

        locationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                // A result may carry several fixes; each goes through the same filter and posting,
                // in order.
                for (Location location : locationResult.getLocations()) {
                    onLocationChanged(location);
                }
            }
        };
        locationProviderClient.requestLocationUpdates(request, locationCallback, null);
    }

    public void stop() {
        // The null check lets stop() run before any start() or after a denied permission, when no
        // client exists.
        if (locationProviderClient != null) {
            locationProviderClient.removeLocationUpdates(locationCallback);
        }
        // Clearing the client makes a second stop() skip removeLocationUpdates.
        locationProviderClient = null;
        locationTimeOutHandler.stopTimer();
    }

    @Override
    public void onLocationSearchTimeout() {
        busProvider.post(new BusEvent.LocationTimeout());
    }

    @Override
    public void onLocationPermissionGranted() {
        start();
    }

    @Override
    public void onLocationPermissionDenied() {
    }
}
