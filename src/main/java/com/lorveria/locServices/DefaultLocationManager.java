package com.lorveria.locServices;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.lorveria.geodata.model.LocationSample;
import com.lorveria.helper.LogManager;
import com.lorveria.metadata.remoteParams.RemoteParams;

/**
 * SPTLocationManagerDefault
 * In the absence of a FusedLocationProvider or Google Play Services, we use a Default version
 * of the LocationListener and LocManager based of GPS and Network
 */

class DefaultLocationManager extends AbstractLocationManager
{
    //Local Vars
    private LocationListener locationListener2;
    /**
     * Stays null if getSystemService throws in the constructor. Later calls then throw inside
     * their own try blocks.
     */
    private LocationManager locationManager;

    //Constructor
    DefaultLocationManager(Context context)
    {
        //Try-Catch
        try
        {
            //Instantiate the LocationManager & the Listener
            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            initLocationListener(context);
        }
        catch (Exception e)
        {
            //Writes the error to the Log
            LogManager.error("SPTLocationManagerDefault", "Issue while creating SPTLocationManagerDefault: " + e);
        }
    }

    //Listener Overrides
    private void initLocationListener(final Context context)
    {
        // Define a listener that responds to location updates
        locationListener2 = new LocationListener()
        {
            // Only a sample that beats lastLocation replaces it and reaches the listener. Other
            // samples are dropped.
            public void onLocationChanged(Location location)
            {
                // Called when a new location is found by the network location provider.

                //Creates the LocationSample
                LocationSample newLocation = new LocationSample(context,location);


                //Check if the Location is Valid & if so it updates both the Last Location & Location Field
                if(isBetterLocation(newLocation, lastLocation))
                {
                    lastLocation = newLocation;
                    if (locationListener!=null)
                    {
                        locationListener.onLocReceived(context,location);
                    }

                }
            }

            public void onStatusChanged(String p, int i, Bundle b)
            {
                //Left Blank for Overrides
            }

            public void onProviderEnabled(String p) {
                //Left Blank for Overrides
            }

            public void onProviderDisabled(String p)
            {
                //Left Blank for Overrides
            }
        };

    }


    /**
     * The platform LocationManager needs no connection step, so queued update callbacks succeed at
     * once.
     */
    @Override
    public void ensureConnected()
    {
        //Vars
        notifyUpdateCallbacks(true);
    }


    //Ensures the Correct Permission is Accepted and Requests the Active Location
    @Override
    public void requestActiveLocation(final Context context)
    {

        // Fine permission asks both GPS and network, while coarse asks network only. A zero time
        // and distance asks for every fix. With neither permission the method returns before
        // setting isRequesting, so queued callbacks wait for a later request.
        try
        {
            //requestLocationUpdates requires permission -> do we have the permission?
            if (hasFineLocationPermission(context))
            {
                //get GPS then network by rank
                if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER))
                {
                    locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener2);
                }
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener2);
                }
            }
            else if (hasCoarseLocationPermission(context))
            {
                if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                {
                    locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener2);
                }
            }
            else
            {
                return;
            }
        }
        catch (Exception e)
        {
            //Writes the error to the Log
            LogManager.error("SPTLocationManagerDefault", "Issue while requesting active location: "+e);
        }
        // Set even when the request above threw, so the timeout below still runs and clears it.
        isRequesting = true;

        // After 10000 ms the one-shot updates are removed and the queued callbacks receive the
        // best fix seen so far.
        handler.postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    //Checks for the Correct Permission Once Again
                    if (hasFineLocationPermission(context) || hasCoarseLocationPermission(context))
                    {
                        //When in doubt, we call it off
                        locationManager.removeUpdates(locationListener2);
                    }
                    // If no location has arrived yet, the queued callbacks stay queued for the
                    // next request.
                    isRequesting = false;

                    //Checks for Update Callbacks
                    if (lastLocation != null)
                    {
                        for(LocationUpdateCallback locationCallback : locationCallbacks)
                        {
                            locationCallback.onLocation(lastLocation);
                        }
                        locationCallbacks.clear();
                    }
                }
                catch(Exception e)
                {
                    //Writes the error to the Log
                    LogManager.error("SPTLocationManagerDefault", "Issue while checking for location permission: " +e);
                }
            }
        }, 10000);
    }

    @Override
    public void startListening(Context context)
    {
        try
        {
            // The interval is in minutes and 60000 * interval converts it to milliseconds, so 15
            // becomes 900000. The product is long because the interval is.
            long interval = RemoteParams.RemoteParamsHolder.getInstance(context).getLocationParams().getLocationUpdatesInterval();
            if (hasFineLocationPermission(context) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
            {
                // Periodic updates go to LocationReceiver through the PendingIntent, not to
                // locationListener2.
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 60000 * interval, 0, createPendingIntent(context));
            }
        }
        catch (Exception e)
        {
            //Errors are ignored here
        }
    }



    @Override
    public void stopListening(Context context)
    {
        try
        {
            //Checks for the Correct Permission Once Again
            if(hasFineLocationPermission(context))
            {
                //Unregister the location listener
                if (locationManager != null)
                {
                    locationManager.removeUpdates(locationListener2);
                }
            }
        }
        catch(Exception e)
        {
            //Writes the error to the Log
            LogManager.error("SPTLocationManagerDefault", "Issue while unregistering Listeners: "+e);
        }
    }

}
