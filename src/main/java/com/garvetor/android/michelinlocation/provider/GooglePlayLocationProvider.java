package com.garvetor.android.michelinlocation.provider;

import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.garvetor.android.michelinlocation.listener.LocationChangedListener;

/**
 * Fused location through GoogleApiClient. Connecting is asynchronous, so updates are requested
 * only once onConnected runs.
 */
public class GooglePlayLocationProvider implements LocationProvider,
        GoogleApiClient.OnConnectionFailedListener, GoogleApiClient.ConnectionCallbacks, LocationListener {

    /**
     * Default interval to request Google Play Location Provider is 1s
     */
    public static final long UPDATE_INTERVAL_IN_MILLISECONDS = 1000;

    /**
     * Default fast interval ceiling in milliseconds
     */
    public static final long FAST_INTERVAL_CEILING_IN_MILLISECONDS = 1000;

    //The listener which will retrieve the location and gives it to the manager.
    protected LocationChangedListener locationChangedListener;

    /**
     * Built in the constructor and connected only in startLocationRequest.
     */
    protected GoogleApiClient locationClient;

    private LocationRequest locationRequest;

    /**
     * Set when a stop arrives while still connecting. onConnected consumes it and disconnects
     * instead of requesting updates.
     */
    private boolean disconnectWhenConnected;

    /**
     * Default constructor.
     *
     * @param context is required
     * @param _listener
     */
    public GooglePlayLocationProvider(Context context, LocationChangedListener _listener) {
        locationChangedListener = _listener;
        locationClient = new GoogleApiClient.Builder(context)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .build();
    }

    @Override
    public Name getName() {
        return Name.GOOGLE_PLAY;
    }

    /**
     * Start to request the location update for GPS Location.
     */
    public void startLocationRequest() {
        // Create the LocationRequest object
        locationRequest = LocationRequest.create();
        // Interval and fastest interval are both 1000 ms, so updates arrive at most once per
        // second, at high-accuracy priority.
        locationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setFastestInterval(FAST_INTERVAL_CEILING_IN_MILLISECONDS);
        // Asynchronous; the update request follows in onConnected.
        locationClient.connect();
    }

    /**
     * Call after startLocationRequest, which creates the locationRequest this settings check is
     * built from. code is the request code the activity receives back in onActivityResult.
     */
    public void checkGpsSetting(final Activity activity, final int code, final GpsCheckingListener gpsCheckingListener) {
        // Vérifier que les paramètres de localisation satisfont locationRequest
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest).setAlwaysShow(true);
        // setAlwaysShow(true) removes the "never" choice from the system settings dialog.
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(locationClient, builder.build());
        result.setResultCallback(new ResultCallback<LocationSettingsResult>() {
            @Override
            public void onResult(LocationSettingsResult _result) {
                Status status = _result.getStatus();
                _result.getLocationSettingsStates();
                // Any other status code triggers no listener callback.
                switch (status.getStatusCode()) {
                    case LocationSettingsStatusCodes.SUCCESS:
                        // Paramètres de localisation satisfaits (réseau et GPS)
                        gpsCheckingListener.onGPSSettingSatisfied();
                        break;
                    case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                        // Demander l'activation des données ou du GPS. Dialogue natif.
                        try {
                            status.getResolution();
                            // Shows the system dialog; its result goes to the activity, not to
                            // this provider.
                            status.startResolutionForResult(activity, code);
                            gpsCheckingListener.onGPSDialogResolutionDisplayed();
                        } catch (IntentSender.SendIntentException e) {
                            // The dialog could not be launched: the listener is told the settings
                            // are not satisfied.
                            gpsCheckingListener.onGPSSettingNotStatisfied();
                        }
                        break;
                    case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                        // Paramètres de localisation strictement non satisfaits
                        gpsCheckingListener.onGPSSettingNotStatisfied();
                        break;
                }
            }
        });
    }

    /**
     * Stop the location request.
     */
    @Override
    public void stopLocationRequest() {
        if (locationClient.isConnected()) {
            locationClient.disconnect();
        }
        //Still connecting: disconnect as soon as the connection is established
        else if (locationClient.isConnecting()) {
            disconnectWhenConnected = true;
        }
    }

    /**
     * Test if this provider is available
     *
     * @return true if available
     */
    @Override
    public boolean isAvailable(Context context) {
        // Any result other than SUCCESS (missing, outdated or disabled services) counts as
        // unavailable.
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(context)
                == ConnectionResult.SUCCESS;
    }

    /**
     * Now we are connected to data input, request location updates
     */
    @Override
    public void onConnected(Bundle dataBundle) {
        if (disconnectWhenConnected) {
            disconnectWhenConnected = false;
            // The client is connected at this point, so this call disconnects it.
            stopLocationRequest();
        } else {
            LocationServices.FusedLocationApi.requestLocationUpdates(locationClient, locationRequest, this);
        }
    }

    @Override
    public void onConnectionSuspended(int resultCode) {
        //Nothing
    }

    /**
     * Now we have the location, direct process
     */
    @Override
    public void onLocationChanged(Location location) {
        // Forwarded unchanged and tagged GOOGLE_PLAY.
        locationChangedListener.onLocationReceived(location, getName());
    }

    /**
     * Connection failed; nothing is done.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
    }
}
