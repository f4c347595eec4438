/*
 * Bound service that collects fixes and sensor events from a provider selector's providers, which
 * report back to this service, and fans them out to registered listeners. A fix is dispatched only
 * when the selector accepts its provider and it differs from the last dispatched fix. Every fix,
 * accepted or not, restarts the optional timeout timer, and its expiry is forwarded to listeners
 * that handle timeouts. In mock mode the selector's providers are stopped and injected locations
 * go through a mock provider that reports to the same onLocationReceived; stopping mock mode
 * restarts the selector's providers.
 */
package com.garvetor.android.michelinlocation.service;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.os.IBinder;
import android.util.Log;

import com.garvetor.android.michelinlocation.listener.LocationChangedListener;
import com.garvetor.android.michelinlocation.listener.LocationChangedWithTimeoutListener;
import com.garvetor.android.michelinlocation.listener.LocationTimeOutHandler;
import com.garvetor.android.michelinlocation.listener.LocationValidator;
import com.garvetor.android.michelinlocation.listener.SensorChangedListener;
import com.garvetor.android.michelinlocation.provider.GpsCheckingListener;
import com.garvetor.android.michelinlocation.provider.LocationProvider;
import com.garvetor.android.michelinlocation.provider.MockLocationProvider;
import com.garvetor.android.michelinlocation.provider.selector.DefaultLocationProviderSelector;
import com.garvetor.android.michelinlocation.provider.selector.LocationProviderSelector;
import com.garvetor.android.michelinlocation.util.LocalBinder;

import java.util.HashSet;
import java.util.Set;

public class MichelinLocationService extends Service implements LocationChangedWithTimeoutListener, SensorChangedListener {

    /**
     * Sets, so a listener added twice is notified once; dispatch order is unspecified.
     */
    private final Set<LocationChangedListener> locationChangedListeners = new HashSet<>();
    private final Set<SensorChangedListener> sensorChangedListeners = new HashSet<>();
    /**
     * Hands this service instance to clients bound in the same process.
     */
    private final LocalBinder<MichelinLocationService> localBinder = new LocalBinder<>(this);


    private LocationTimeOutHandler locationTimeOutHandler;
    private MockLocationProvider mockLocationProvider;
    private LocationProviderSelector locationProviderSelector;
    /**
     * Last dispatched fix, null until the first one, compared with each new fix to drop repeats.
     */
    private Location previousLocation;


    @Override
    public IBinder onBind(Intent intent) {
        return localBinder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The service is both the location and the sensor listener for every default provider, so
        // all their callbacks land in this class.
        locationProviderSelector = new DefaultLocationProviderSelector(this, this, this);
        startProviders();
    }

    /*default*/ void startProviders() {
        locationProviderSelector.startLocationRequest();
    }

    protected void setLocationTimeOutHandler(LocationTimeOutHandler locationTimeOutHandler) {
        this.locationTimeOutHandler = locationTimeOutHandler;
    }

    public void setTimeoutInMsAndStartTimer(int timeoutInMs) {
        // Negative values, such as the connector's default of -1, leave any existing timer
        // untouched; zero or more replaces it with a fresh running timer.
        if (timeoutInMs >= 0) {
            if (locationTimeOutHandler != null) {
                locationTimeOutHandler.stopTimer();
            }
            locationTimeOutHandler = new LocationTimeOutHandler(this, timeoutInMs);
            locationTimeOutHandler.startTimer();
        }
    }

    public void setLocationProviderSelector(LocationProviderSelector locationProviderSelector) {
        // The old providers are stopped before the swap so they no longer report into this
        // service.
        stopProviders();
        this.locationProviderSelector = locationProviderSelector;
        startProviders();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Listeners are cleared first, so nothing stopped afterwards can still dispatch to
        // clients.
        locationChangedListeners.clear();
        sensorChangedListeners.clear();
        stopLocationTimeOutHandler();
        stopProviders();
        if (mockLocationProvider != null) {
            mockLocationProvider.stopLocationRequest();
        }
    }

    private void stopLocationTimeOutHandler() {
        if (locationTimeOutHandler != null) {
            locationTimeOutHandler.stopTimer();
            locationTimeOutHandler = null;
        }
    }

    public void stopProviders() {
        if (locationProviderSelector != null) {
            locationProviderSelector.stopLocationRequest();
        }
    }

    public void addLocationChangedListener(final LocationChangedListener locationListener) {
        locationChangedListeners.add(locationListener);
    }

    public void removeLocationChangeListener(LocationChangedListener locationListener) {
        locationChangedListeners.remove(locationListener);
    }

    public void addSensorChangedListener(SensorChangedListener sensorChangedListener) {
        if (sensorChangedListener != null) {
            sensorChangedListeners.add(sensorChangedListener);
        }
    }

    public void removeSensorChangedListener(SensorChangedListener sensorChangedListener) {
        if (sensorChangedListener != null)
            sensorChangedListeners.remove(sensorChangedListener);
    }

    // methods pass to sub elements
    public void injectLocation(Location location) {
        // The first injection switches to mock mode, which stops the real providers.
        if (mockLocationProvider == null) {
            startMockLocation();
        }

        if (mockLocationProvider != null) {
            mockLocationProvider.injectMockLocation(location);
        }
    }

    @Override
    public void onLocationReceived(Location location, LocationProvider.Name locationProviderName) {

        // Restarted before filtering, so even rejected or repeated fixes keep the timeout from
        // firing.
        restartTimeOutTimer(location);

        // The selector check runs first and may update its own timing state even when the fix is
        // then dropped as equal to the previous one.
        if (locationProviderSelector.isLocationProviderValid(locationProviderName)
                && !LocationValidator.areLocationEquals(previousLocation, location)) {

            previousLocation = location;

            dispatchLocation(location, locationProviderName);
        }
    }

    @Override
    public void onSensorChanged(int azimuth, int roll) {
        // Logs every sensor event at info level.
        Log.i("onSensorChanged", "azimuth : " + azimuth);
        dispatchSensorCallback(azimuth, roll);
    }

    /*default*/ void restartTimeOutTimer(Location location) {
        if (locationTimeOutHandler != null) {
            locationTimeOutHandler.reStartTimer(location);
        }
    }

    private void dispatchLocation(Location location, LocationProvider.Name locationProviderName) {
        for (LocationChangedListener locationListener : locationChangedListeners) {
            locationListener.onLocationReceived(location, locationProviderName);
        }
    }

    private void dispatchSensorCallback(int azimuth, int roll) {
        for (SensorChangedListener sensorChangedListener : sensorChangedListeners) {
            sensorChangedListener.onSensorChanged(azimuth, roll);
        }
    }


    @Override
    public void onLocationSearchTimeout() {
        // Only listeners that also implement the timeout interface are told; plain listeners are
        // skipped.
        for (LocationChangedListener locationListener : locationChangedListeners) {
            if (locationListener instanceof LocationChangedWithTimeoutListener) {
                ((LocationChangedWithTimeoutListener) locationListener).onLocationSearchTimeout();
            }
        }
    }

    public void startMockLocation() {
        // The real providers are stopped, and any earlier mock provider is stopped before a new
        // one replaces it, so at most one mock provider runs.
        stopProviders();

        if (mockLocationProvider != null) {
            mockLocationProvider.stopLocationRequest();
        }
        mockLocationProvider = new MockLocationProvider(this, this);
        mockLocationProvider.startLocationRequest();
    }

    public void stopMockLocation() {
        // The mock provider is stopped but kept, so a later injectLocation passes locations to
        // this same provider without entering mock mode again.
        if (mockLocationProvider != null) {
            mockLocationProvider.stopLocationRequest();
        }
        startProviders();

    }

    public void checkGpsSetting(Activity activity, int permissionRequestCode, GpsCheckingListener gpsCheckingListener) {
        // Only the default selector can check the GPS setting; with any other selector the call
        // does nothing and the listener is never called.
        if (locationProviderSelector instanceof DefaultLocationProviderSelector) {
            ((DefaultLocationProviderSelector) locationProviderSelector).checkGpsSetting(activity, permissionRequestCode, gpsCheckingListener);
        }
    }
}
