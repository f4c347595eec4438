package com.sylario.adinapps.model;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Bundle;

/**
 * Manager class to get geolocation information from mobile device. We will use
 * last geolocation data got by the Android operating system. So no need to call
 * updateLocation() methods. We just use most precise provider (GPS, then
 * network). So it will use same provider every call. Default properties values
 * : - provide updates every minute - or every 500 meters when moving
 */
public class GeolocationManager implements LocationListener {

    private final static String TAG = "AdInApps";

    private static final long LOC_MIN_TIME = 1000 * 60; // 1 minute

    private static final float LOC_MIN_DISTANCE = 500; // 500 meters

    private static final double MOCK_LAT = -1.2564;

    private static final double MOCK_LONG = -57.3654;

    /**
     * Singleton instance
     */
    private static GeolocationManager instance = null;

    private boolean enabled = false;

    private LocationManager locationManager;

    private LocationProvider locationProvider;

    private Location lastLocation;

    private Context context;

    /**
     * This class needs a Context, use getInstance() to get the singleton
     */
    private GeolocationManager(Context context) {
        this.context = context.getApplicationContext();
        // updates are only requested once geolocation is enabled
        if (enabled) {
            init();
        }
    }

    /**
     * To implement a singleton pattern
     * 
     * @param context the context used at first call
     * @return the singleton instance
     */
    public static GeolocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new GeolocationManager(context);
        }

        return instance;
    }

    /**
     * Check if mandatory permission is set. Else GeoLocation can not be
     * instantiate.
     * 
     * @return true if the fine location permission is granted
     */
    private boolean checkPermissions() {
        boolean result = false;
        PackageManager packageManager = context.getPackageManager();
        int locationPermission = packageManager.checkPermission(
                Manifest.permission.ACCESS_FINE_LOCATION, context.getPackageName());
        result = locationPermission == PackageManager.PERMISSION_GRANTED;
        return result;
    }

    private void init() {

        if (checkPermissions()) {

            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

            // set the LocationProvider, ie from where geo location is retrieved
            updateLocationProvider();

            if ((locationProvider != null) && (locationManager != null)) {

                locationManager.requestLocationUpdates(locationProvider.getName(), // name of the provider with the highest precision
                        LOC_MIN_TIME, // update one point every minute
                        LOC_MIN_DISTANCE, // at least 500 meters between the 2 points
                        this
                );
            }
        }
    }

    private void setTestProvider() {

        // we register a test position provider, which can be used to simulate a
        // physical location
        locationManager.addTestProvider(LocationManager.GPS_PROVIDER, false, false, false, false,
                false, false, false, 1, 1);
        // get a location object
        Location newLocation = new Location(LocationManager.GPS_PROVIDER);
        // set a mock location
        newLocation.setLatitude(MOCK_LAT);
        newLocation.setLongitude(MOCK_LONG);
        newLocation.setAccuracy(LOC_MIN_DISTANCE);
        // enable this test provider
        locationManager.setTestProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // say this THIS EXACT moment, this provider is available
        locationManager.setTestProviderStatus(LocationManager.GPS_PROVIDER,
                LocationProvider.AVAILABLE, null, System.currentTimeMillis());

        // set the location
        locationManager.setTestProviderLocation(LocationManager.GPS_PROVIDER, newLocation);

    }

    private void updateLocationProvider() {
        // we get the name of the most precise provider
        String providerStr =
                locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER
                        : (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER
                                : null);

        // if a LocationProvider exists for this state
        if (providerStr != null) {
            locationProvider = locationManager.getProvider(providerStr);
        }
        // else we set it to null
        else {
            locationProvider = null;
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        if (checkPermissions()) {
            this.enabled = enabled;
            if (!enabled) {
                // we clean everything on the LocationManager object
                if (locationManager != null) {
                    locationManager.removeUpdates(this);
                    locationManager = null;
                }
                locationProvider = null;
            } else {

                init();
                getLocation();
            }
        }
    }

    public Location getLocation() {

        Location newLocation = null;

        if (enabled) {

            updateLocationProvider();

            if (locationProvider != null) {
                // we try to update the location with the best provider
                // available
                newLocation = locationManager.getLastKnownLocation(locationProvider.getName());

                // if we don't have position from GPS, and we used GPS provider,
                // we use NETWORK also
                if ((newLocation == null)
                        && LocationManager.GPS_PROVIDER.equals(locationProvider.getName())) {
                    newLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                }
            }
        }
        // if we have succeed update the location we update the attribute field
        // lastLocation
        if (newLocation != null) {
            lastLocation = newLocation;
        }

        // if we could not refresh it, we send what's in the memory, else
        // obviously the new one is send

        return lastLocation;
    }

    public String getLongitude() {
        String longitude = null;

        if (lastLocation != null) {
            // get the longitude
            longitude = Double.toString(lastLocation.getLongitude());
        }

        return longitude;
    }

    public String getLatitude() {
        String latitude = null;

        if (lastLocation != null) {
            // get the latitude
            latitude = Double.toString(lastLocation.getLatitude());
        }

        return latitude;
    }

    @Override
    public void onLocationChanged(Location location) {
        lastLocation = location;

    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {

    }

    @Override
    public void onProviderEnabled(String provider) {
        updateLocationProvider();
    }

    @Override
    public void onProviderDisabled(String provider) {
        updateLocationProvider();
    }
}
