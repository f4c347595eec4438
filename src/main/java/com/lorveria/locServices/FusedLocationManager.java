package com.lorveria.locServices;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.lorveria.geodata.model.LocationSample;
import com.lorveria.helper.LogManager;
import com.lorveria.metadata.remoteParams.RemoteParams;

import java.util.concurrent.TimeUnit;

/**
 * SPTLocationManagerFused
 * This class helps us connect to Google Play Services and establishes that Google gmsVersion is
 * of a higher version to properly access the Fused Location Provider
 */

class FusedLocationManager extends AbstractLocationManager implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener
{

    //GoogleApi Vars
    private GoogleApiClient apiClient;
    /**
     * Replaced by configureLocationRequest. This is the periodic request that startListening uses.
     */
    private LocationRequest locationRequest = new LocationRequest();
    /**
     * Reused by every active request, and only its priority is changed each time.
     */
    private final LocationRequest priorityLocationRequest = new LocationRequest();

    //Listener
    private LocationListener locationListener3;

    //Constructor
    FusedLocationManager(Context context)
    {
        //Try-Catch
        try
        {
            //Builds the LocationManager, Listener, and Request
            buildApiClient(context);
            // Each step catches its own errors, so a failure in one still lets the others run. If
            // buildApiClient fails, apiClient stays null and later calls throw inside their own
            // try blocks.
            createLocationListener(context);
            configureLocationRequest(context);
        }
        catch (Exception e)
        {
            //Writes the error to the Log
            LogManager.error("SPTLocationManagerFused", "Issue while creating SPTLocationManagerFused: "+e);
        }
    }

    /**
     * This object receives the connect, suspend and failure callbacks, and they drive
     * notifyUpdateCallbacks.
     */
    private synchronized void buildApiClient(Context context)
    {
        //Try-Catch
        try {
            //Instantiate the LocationClient
            apiClient = new GoogleApiClient.Builder(context)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .addApi(LocationServices.API)
                    .build();
        }
        catch (Exception e)
        {
            //Writes the error to the Log
            LogManager.error("SPTLocationManagerFused", "Issue while creating buildGoogleApiClient: "+e);
        }
    }

    private void createLocationListener(final Context context)
    {
        //Try-Catch
        try
        {
            //Listener Overrides
            locationListener3 = new LocationListener()
            {
                @Override
                public void onLocationChanged(Location location)
                {
                    //Try-Catch
                    try
                    {
                        // Called when a new location is found by the network location provider.

                        //Creates the LocationSample
                        LocationSample newLocation = new LocationSample(context, location);

                        //Check if the Location is Valid & if so it updates both the Last Location & Location Field
                        if (isBetterLocation(newLocation, lastLocation))
                        {
                            lastLocation = newLocation;
                            if (locationListener != null)
                            {
                                locationListener.onLocReceived(context,location);
                            }
                        }
                    }
                    catch(Exception e)
                    {
                        //Writes the error to the Log
                        LogManager.error("SPTLocationManagerFused", "Issue while comparing locations: "+e);
                    }
                }
            };
        }
        catch(Exception e)
        {
            //Writes the error to the Log
            LogManager.error("SPTLocationManagerFused", "Issue while building location listener: "+e);
        }

    }

    private void configureLocationRequest(Context context)
    {
        //Local Vars
        locationRequest = new LocationRequest();
        RemoteParams remoteParams = RemoteParams.RemoteParamsHolder.getInstance(context);
        // Minutes are converted to milliseconds, so 15 becomes 900000. The fastest interval of
        // 60000 ms limits how often updates may arrive, even when other apps request more often.
        long intervalInMillis = TimeUnit.MINUTES.toMillis(remoteParams.getLocationParams().getLocationUpdatesInterval());
        // 1. define update interval
        locationRequest.setInterval(intervalInMillis);
        // 2. define the fastest interval at which your application can handle location updates
        locationRequest.setFastestInterval(60000);
        // 3. define the accuracy
        locationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
    }

    /**
     * connect() returns at once. The queued callbacks are released later by onConnected or
     * onConnectionFailed.
     */
    @Override
    public void ensureConnected() {
        try {
            if (!apiClient.isConnected()) {
                apiClient.connect();
            }
            else
            {
                notifyUpdateCallbacks(true);
            }
        } catch (Exception e) {
            //Writes the error to the Log
            LogManager.error("SPTLocationManagerFused", "Issue while requesting for connection: " + e);
        }
    }

    /**
     * Fine permission gives high accuracy and coarse gives balanced accuracy. With neither,
     * nothing is requested. If the client is not connected the request is skipped and the queued
     * callbacks remain.
     */
    @Override
    public void requestActiveLocation(final Context context)
    {
        try {
            // Obtain the LocationRequest you created earlier.
            if (hasFineLocationPermission(context)) {
                priorityLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
            } else if (hasCoarseLocationPermission(context)) {
                priorityLocationRequest.setPriority(LocationRequest.PRIORITY_BALANCED_POWER_ACCURACY);
            } else {
                return;
            }
            //checks if connected to apiClient
            if (apiClient.isConnected())
            {
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, priorityLocationRequest, locationListener3);
                // Set only after updates were requested, so a skipped request leaves later
                // requestLocation calls free to start one.
                isRequesting = true;

                // After 10000 ms the updates stop, the flag clears and the queued callbacks get
                // the best fix. They stay queued if there is none.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        try
                        {
                        //Checks for the Correct Permission Once Again
                        if (hasFineLocationPermission(context) || hasCoarseLocationPermission(context)) {
                            //When in doubt, we call it off
                            LocationServices.FusedLocationApi.removeLocationUpdates(apiClient, locationListener3);
                        }
                        isRequesting = false;

                        //Checks for Update Callbacks if the Last Location isn't `Null`
                        if (lastLocation != null) {
                            for (LocationUpdateCallback locationCallback : locationCallbacks) {
                                locationCallback.onLocation(lastLocation);
                            }
                            locationCallbacks.clear();
                        }
                    }
                        catch (Exception e)
                        {
                        //Writes the error to the Log
                        LogManager.error("SPTLocationManagerFused", "Issue while checking for permissions: " + e);
                        }

                    }
                    }, 10000);
            }
        }
        catch (Exception e)
        {
        //Writes the error to the Log
        LogManager.error("SPTLocationManagerFused", "Issue while requesting active location: "+e);
        }
    }

    @Override
    public void startListening(Context context)
    {
        try
        {
            //Listener
            if (hasFineLocationPermission(context))
            {
                // Periodic updates start only with fine permission. Coarse permission alone never
                // starts them.
                LocationServices.FusedLocationApi.requestLocationUpdates(apiClient, locationRequest, createPendingIntent(context));
            }
        }
        catch (Exception e)
        {
            //Writes the error to the Log
            LogManager.error("SPTLocationManagerFused", "Issue while starting Listening for Locations: "+e);
        }
    }

    @Override
    public void stopListening(Context context)
    {
        try
        {
            //ensures the request is attached
            if (apiClient.isConnected())
            {
                LocationServices.FusedLocationApi.removeLocationUpdates(apiClient,createPendingIntent(context));
            }
        }
        catch (Exception e)
        {
            //Writes the error to the Log
            LogManager.error("SPTLocationManagerFused", "Issue while unregistering listeners: "+e);
        }
    }


    //Overrides
   @Override
    public void onConnected(Bundle bundle) {
        try
        {
            // Releases the callbacks queued by startUpdates or stopUpdates with a success result.
            notifyUpdateCallbacks(true);        }
        catch (Exception e)
        {
            //Writes the error to the Log
            LogManager.error("SPTLocationManagerFused", "Issue while sending connection result: "+e);
        }
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult)
    {
        try
        {
        // A start callback then clears updatingLocation, while a stop callback does nothing.
        notifyUpdateCallbacks(false);
        }
        catch (Exception e)
        {
            //Writes the error to the Log
            LogManager.error("SPTLocationManagerFused", "Issue while sending connection result on connection failed: "+e);
        }
    }

    /**
     * Callbacks are not notified here. They wait for onConnected or onConnectionFailed after the
     * reconnect.
     */
    @Override
    public void onConnectionSuspended(int i)
    {
        // The connection to Google Play services was lost. Attempt to reconnect
        try
        {
            if (apiClient!=null)
            {
                apiClient.reconnect();
            }
        }
        catch (Exception e)
        {
            //Writes the error to the Log
            LogManager.error("SPTLocationManagerFused", "Issue while attempting to reconnect: "+e);
        }
    }
}
