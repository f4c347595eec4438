package com.lorveria.locServices;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.lorveria.geodata.model.LocationSample;
import com.lorveria.helper.LogManager;
import com.lorveria.metadata.remoteParams.RemoteParams;

import java.util.concurrent.TimeUnit;

/**
 * FusedLocationProviderClient needs no explicit connection, unlike the GoogleApiClient manager.
 */
class FusedClientLocationManager extends AbstractLocationManager
{

    private final FusedLocationProviderClient fusedClient;

    FusedClientLocationManager(Context context) {

        fusedClient = LocationServices.getFusedLocationProviderClient(context);

    }

    /**
     * There is nothing to connect, so queued update callbacks succeed at once.
     */
    @Override
    public void ensureConnected()
    {
        notifyUpdateCallbacks(true);
    }

    @Override
    public void requestActiveLocation(final Context context)
    {

        //Location Request Vars
        final LocationRequest priorityLocationRequest = new LocationRequest();
        // Fine permission gives high accuracy. Anything else gives balanced power accuracy.
        int permission = hasFineLocationPermission(context) ? LocationRequest.PRIORITY_HIGH_ACCURACY : LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY;
        priorityLocationRequest.setPriority(permission);

        //Callback
        LocationCallback locationCallback = new LocationCallback()
        {
            @Override
            public void onLocationResult(LocationResult locationResult)
            {
                // The first result ends the request, which clears the flag and removes this
                // callback, so the request is one-shot and has no timeout.
                isRequesting = false;
                fusedClient.removeLocationUpdates(this);
                if (locationResult != null	&&	locationResult.getLastLocation() != null)
                {
                    try
                    {
                        Location location = locationResult.getLastLocation();
                        LocationSample newLocation = new LocationSample(context, location);
                        if (	isBetterLocation(newLocation, lastLocation))
                        {
                            lastLocation = newLocation;
                            if (locationListener != null)
                            {
                                locationListener.onLocReceived(context, location);
                            }
                        }
                    }
                    catch (Exception e)
                    {
                        //Writes the error to the Log
                        LogManager.error("SPTLocationManagerFusedClient", "Issue while requesting active location: " + e);
                    }

                    //Checks for Update Callbacks
                    if (lastLocation != null)
                    {
                        // Runs even when the new fix was rejected, so the callbacks then receive
                        // the previous best one.
                        for(LocationUpdateCallback locationCallback : locationCallbacks)
                        {
                            locationCallback.onLocation(lastLocation);
                        }
                        locationCallbacks.clear();
                    }
                }
            }
        };

        isRequesting = true;
        // A null Looper delivers results on the calling thread's Looper.
        fusedClient.requestLocationUpdates(priorityLocationRequest, locationCallback, null);
    }

    @Override
    public void startListening(final Context context)
    {
        //Try-Catch
        try
        {
            //Local Vars
            RemoteParams remoteParams = RemoteParams.RemoteParamsHolder.getInstance(context);
            LocationRequest locationRequest = new LocationRequest();
            // Minutes are converted to milliseconds, so 15 becomes 900000. Updates are limited to
            // one every 60000 ms at most.
            long intervalInMillis = TimeUnit.MINUTES.toMillis(remoteParams.getLocationParams().getLocationUpdatesInterval());
            locationRequest.setInterval(intervalInMillis);
            locationRequest.setFastestInterval(60000);
            locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);

            fusedClient.requestLocationUpdates(locationRequest, createPendingIntent(context));
            LogManager.info("SPTLocationManagerFusedClient", "Starting to listen for locations");
        }
        catch (SecurityException e)
        {
            //Writes the error to the Log
            LogManager.error("SPTLocationManagerFusedClient", "Issue while start listening for locs: "+e);
        }
    }

    @Override
    public void stopListening(Context context)
    {
        // There is no try block here, so an exception from the client reaches the caller.
        fusedClient.removeLocationUpdates(createPendingIntent(context));
    }
}
