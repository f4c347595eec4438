/*
 * Client side of the location service: checks fine location permission and binds. Once connected,
 * it registers its location and sensor listeners, applies the timeout and any selector set before
 * connection, and starts mock mode if that was requested. Before connection,
 * setLocationProviderSelector stores the selector and the mock start and stop calls do nothing.
 * doUnbindService stops mock mode, unbinds and removes the listeners.
 */
package com.garvetor.android.michelinlocation.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;
import androidx.core.content.ContextCompat;

import com.garvetor.android.michelinlocation.listener.LocationChangedListener;
import com.garvetor.android.michelinlocation.listener.LocationChangedWithTimeoutListener;
import com.garvetor.android.michelinlocation.listener.SensorChangedListener;
import com.garvetor.android.michelinlocation.provider.selector.LocationProviderSelector;
import com.garvetor.android.michelinlocation.util.LocalBinder;

/**
 * Code to connect to Michelin Location Service to get both GPS and Networks locations.<br>
 * It must be used with "fine" localization (ACCESS_FINE_LOCATION) to also use GPS.<br>
 * If the "fine" localization permission has not been granted, the given
 * {@link MichelinLocationPermissionListener} is notified instead of binding the service.
 */
public class MichelinLocationServiceConnector implements ServiceConnection {
    private static final int PERMISSIONS_REQUEST_ACCESS_FINE_LOCATION = 0;

    private final Context context;
    private MichelinLocationService michelinLocationService;
    private LocationProviderSelector locationProviderSelector;
    private LocationChangedListener locationListener;
    private SensorChangedListener sensorChangedListener;
    /**
     * Negative means no timeout timer, since the service ignores negative values.
     */
    private int timeoutInMs;

    private boolean isServiceBound;
    private boolean isMockEnabled = false;

    public MichelinLocationServiceConnector(Context context, LocationChangedListener locationListener) {
        this.context = context;
        this.locationListener = locationListener;
        // -1 keeps the service from starting a timeout timer.
        timeoutInMs = -1;
    }

    public MichelinLocationServiceConnector(Context context, LocationChangedListener locationListener, SensorChangedListener sensorChangedListener) {
        this.context = context;
        this.locationListener = locationListener;
        this.sensorChangedListener = sensorChangedListener;
        timeoutInMs = -1;
    }

    /**
     * No sensor listener here; the service ignores the null one on add and remove.
     */
    public MichelinLocationServiceConnector(final Context context, LocationChangedWithTimeoutListener locationListener, int timeoutInMs) {
        this.context = context;
        this.locationListener = locationListener;
        this.timeoutInMs = timeoutInMs;
    }


    private void bindService() {
        final Intent michelonLocationIntent = new Intent(context, MichelinLocationService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; onServiceConnected is called
        // once it is bound.
        context.bindService(michelonLocationIntent, this, Context.BIND_AUTO_CREATE);
    }

    /**
     * Bind to LocalService
     */
    public void doBindService(MichelinLocationPermissionListener michelinLocationPermissionListener) {
        // Only fine location is checked. With no listener given, a denied permission ends
        // silently.
        if (ContextCompat.checkSelfPermission(context, android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            if (michelinLocationPermissionListener != null)
                michelinLocationPermissionListener.notifyPermissionDenied();
        } else {
            bindService();
        }
    }

    /**
     * Bind to LocalService
     */
    public void doBindServiceForMockLocation(MichelinLocationPermissionListener michelinLocationPermissionListener) {
        doBindService(michelinLocationPermissionListener);

        // The flag is set after the bind request and read in onServiceConnected; it is set even
        // when permission was denied and nothing was bound.
        isMockEnabled = true;
    }

    public void doUnbindService() {

        // The mock is stopped while the service is still bound, so the real providers restart.
        if (isMockEnabled) stopMockLocation();

        // On Android, unbinding a connection that is not bound throws IllegalArgumentException,
        // which this catch absorbs, leaving isServiceBound unchanged.
        try {
            context.unbindService(this);
            isServiceBound = false;
        } catch (final Exception e) {

        }

        // The service reference is kept after unbinding, so the removals still reach it and
        // getMichelinLocationService keeps returning it.
        if (michelinLocationService != null) {
            michelinLocationService.removeLocationChangeListener(locationListener);
            michelinLocationService.removeSensorChangedListener(sensorChangedListener);
        }
    }


    @Override
    public void onServiceConnected(final ComponentName className, final IBinder binder) {
        // The cast holds only for the in-process LocalBinder the service returns from onBind.
        LocalBinder<MichelinLocationService> serviceBinder = (LocalBinder<MichelinLocationService>) binder;
        michelinLocationService = serviceBinder.getService();
        isServiceBound = true;


        michelinLocationService.addLocationChangedListener(locationListener);
        michelinLocationService.addSensorChangedListener(sensorChangedListener);

        // With the default of -1 this starts no timer.
        michelinLocationService.setTimeoutInMsAndStartTimer(timeoutInMs);

        // A selector stored before connection is applied once and then dropped, so a later
        // reconnection keeps the service's current selector.
        if (locationProviderSelector != null) {
            michelinLocationService.setLocationProviderSelector(locationProviderSelector);
            locationProviderSelector = null;
        }


        if (isMockEnabled) {
            // Mock mode starts last, after listeners and selector are in place, so injected fixes
            // reach this client's listener.
            startMockLocation();
        }
    }


    @Override
    public void onServiceDisconnected(final ComponentName className) {

    }

    public void startMockLocation() {
        // Ignored before connection; a mock requested through doBindServiceForMockLocation is
        // started on connection instead.
        if (michelinLocationService != null && isServiceBound)
            michelinLocationService.startMockLocation();
    }

    public void stopMockLocation() {
        if (michelinLocationService != null && isServiceBound)
            michelinLocationService.stopMockLocation();
    }

    public MichelinLocationService getMichelinLocationService() {
        return michelinLocationService;
    }

    public void setLocationProviderSelector(LocationProviderSelector locationProviderSelector) {
        // When not yet bound, the selector is stored and applied at the next onServiceConnected.
        if (michelinLocationService != null && isServiceBound) {
            michelinLocationService.setLocationProviderSelector(locationProviderSelector);
        } else {
            this.locationProviderSelector = locationProviderSelector;
        }
    }
}
