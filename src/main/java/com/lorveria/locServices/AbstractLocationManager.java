package com.lorveria.locServices;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.google.android.gms.common.GoogleApiAvailability;
import com.lorveria.geodata.model.LocationSample;
import com.lorveria.helper.LogManager;
import com.lorveria.iab.ConsentManager;
import com.lorveria.permissions.LocationPermissionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * This class creates an abstract version of an AbstractLocationManager allowing us to prepare
 * for multiple forms of a Location Service. For now we have Google's FusedClient and FusedLocation
 * in addition to a SPTLocationManagerDefault
 */

public abstract class AbstractLocationManager {

    //Class (Singleton)
    private static AbstractLocationManager instance = null;

    //Interface
    protected LocationReceivedListener locationListener;

    //Callbacks
    private final ArrayList<BooleanCallback> updateCallbacks = new ArrayList<>();
    /**
     * Pending one-shot requests. A subclass answers each one with lastLocation and then clears the
     * list.
     */
    List<LocationUpdateCallback> locationCallbacks = new ArrayList<>();

    //ConsentManager & Handler
    ConsentManager consentManager;
    /**
     * Bound to the Looper of the thread that builds the manager. The delayed stop tasks in the
     * subclasses run on that thread.
     */
    final Handler handler = new Handler();

    //Loc & Update Checks
    boolean isRequesting = false;
    private boolean updatingLocation;
    LocationSample lastLocation = null;

    //Creates an Instance of the Location Manager
    public static synchronized AbstractLocationManager getInstance(Context context,
                                                                   ConsentManager consentManager,
                                                                   LocationReceivedListener locationReceivedListener) {

        //Checks if the Instance is Null
        if (instance == null) {
            // The subtype is chosen once, and later calls reuse it. Only the consent manager and
            // listener are replaced on each call, so the most recent caller's listener receives
            // locations. Any exception while choosing, such as Play Services not being installed,
            // yields the default manager.
            instance = createLocationManager(context);
        }
        //Injects the Consent Manager and Listener
        instance.consentManager = consentManager;
        instance.locationListener = locationReceivedListener;
        return instance;
    }

    //Creates a Location Manager
    private static AbstractLocationManager createLocationManager(Context context) {

        //Try-Catch
        try {

            //Local Vars
            int gsmPackage;

            //Sets the GSMPackage Name
            gsmPackage = context.getPackageManager().getPackageInfo("com.google.android.gms", 0).versionCode;

            //Checks for Google Play Services
            if (isPlayServicesAvailable(context) && gsmPackage >= 11600000) {
                LogManager.logInternal("abstract SPTLocationManager", "FusedClient", LogManager.Level.DEBUG);
                return new FusedClientLocationManager(context);

            } else if (isPlayServicesAvailable(context) && gsmPackage >= 3200000) {
                LogManager.logInternal("abstract SPTLocationManager", "Fused", LogManager.Level.DEBUG);
                return new FusedLocationManager(context);

            } else { //revert to using the default SPTLocationManagerDefault
                LogManager.logInternal("abstract SPTLocationManager", "Default", LogManager.Level.DEBUG);
                return new DefaultLocationManager(context);
            }

        } catch (Exception e) {

            //Local Vars
            e.printStackTrace();

            //Framework Logging
            LogManager.logInternal("abstract SPTLocationManager", "SPTLocationManagerDefault", LogManager.Level.DEBUG);

            //Returns the SPTLocationManagerDefault
            return new DefaultLocationManager(context);
        }
    }

    //Checks the Availability of Play Services
    private static boolean isPlayServicesAvailable(Context context) {

        //Local Vars
        int playService = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);

        //Returns the Status of Play Services (true ? false)
        return playService == com.google.android.gms.common.ConnectionResult.SUCCESS;
    }

    PendingIntent createPendingIntent(Context context) {

        // Create the intent that will be broadcast once each location has been found.
        Intent broadcastIntent = new Intent(context, LocationReceiver.class);
        // From API 31 an explicit mutability flag is required. FLAG_CANCEL_CURRENT cancels any
        // earlier PendingIntent with this request code and intent before a new one is made.
        if (Build.VERSION.SDK_INT > 30) {
            return PendingIntent.getBroadcast(
                    context,
                    84,
                    broadcastIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);
        } else {
            return PendingIntent.getBroadcast(
                    context,
                    84,
                    broadcastIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_MUTABLE);

        }

    }

    /**
     * Check that Fine Location permissions have been accepted.
     */
    static boolean hasFineLocationPermission(Context context) {
        return new LocationPermissionUtils().hasFineLocation(context);
    }

    /**
     * Check that Coarse Location permissions have been accepted.
     */
    static boolean hasCoarseLocationPermission(Context context) {
        return new LocationPermissionUtils().hasCoarseLocation(context);
    }

    /**
     * The flag is set before connecting so canLaunchLocationUpdate refuses a second start.
     * Listening begins only when ensureConnected reports success, and a failure clears the flag
     * again.
     */
    public void startUpdates(Context context) {
        updatingLocation = true;
        addUpdateCallback(success -> {
            if (success) {
                startListening(context);
            } else {
                updatingLocation = false;
            }
        });
        ensureConnected();
    }

    /**
     * The flag is cleared at once, but stopListening runs only after a successful connection
     * result.
     */
    public void stopUpdates(Context context) {
        updatingLocation = false;
        addUpdateCallback(success -> {
            if (success) {
                stopListening(context);
            }
        });
        ensureConnected();
    }

    public boolean canLaunchLocationUpdate() {
        if (updatingLocation) {
            LogManager.logInternal("SPTLocationManager", " - ALREADY isUpdatingLocation -> RETURN ", LogManager.Level.DEBUG);
            return false;
        } else {
            LogManager.logInternal("SPTLocationManager", " => canLaunchLocationUpdate: true", LogManager.Level.DEBUG);
            return true;
        }
    }

    public abstract void ensureConnected();
    public abstract void stopListening(Context context);
    public abstract void startListening(Context context);
    public abstract void requestActiveLocation(Context context);

    public interface BooleanCallback {
        void onResult(boolean success);
    }

    public interface LocationUpdateCallback {
        void onLocation(LocationSample newLocation);
    }

    /**
     * Callbacks queue up while a request is active. Only a call made while no request is running
     * starts a new one, and all queued callbacks then get the same fix.
     */
    public synchronized void requestLocation(Context context, LocationUpdateCallback callback) {
        locationCallbacks.add(callback);
        if (!isRequesting) {
            requestActiveLocation(context);
        }
    }

    private synchronized void addUpdateCallback(BooleanCallback callback) {updateCallbacks.add(callback); }

    /**
     * Each queued callback runs once and the list is then emptied, so a failure result leaves
     * nothing pending.
     */
    synchronized void notifyUpdateCallbacks(boolean didSucceed) {
        for (AbstractLocationManager.BooleanCallback booleanCallback : updateCallbacks) {
            if (booleanCallback != null) {
                booleanCallback.onResult(didSucceed);
            }
        }
        updateCallbacks.clear();
    }

    /**
     * A new sample more than 2000 timestamp units newer always wins, and one more than 2000 older
     * always loses. Between those, accuracy decides. For example, new 50 against old 30 gives a
     * delta of 20, which is accepted only if the new sample is newer and comes from the same
     * provider. The int cast truncates, so accuracy differences under 1 count as equal.
     */
    boolean isBetterLocation(LocationSample newLocation, LocationSample previousLocation) {

        if (previousLocation == null) {
            return true;
        }

        long timeDelta = newLocation.getTimestamp() - previousLocation.getTimestamp();
        boolean isSignificantlyNewer = timeDelta > 2000l;
        boolean isSignificantlyOlder = timeDelta < -2000l;
        boolean isNewer = timeDelta > 0l;

        if (isSignificantlyNewer) {
            return true;
        } else if (isSignificantlyOlder) {
            return false;
        }

        int accuracyDelta = (int) (newLocation.getAccuracy() - previousLocation.getAccuracy());
        boolean isLessAccurate = accuracyDelta > 0;
        boolean isMoreAccurate = accuracyDelta < 0;
        boolean isSignificantlyLessAccurate = accuracyDelta > 200;
        boolean isFromSameProvider = isSameProvider(newLocation.getProvider(), previousLocation.getProvider());
        return isMoreAccurate || isNewer && !isLessAccurate || isNewer
                && !isSignificantlyLessAccurate && isFromSameProvider;
    }




    /**
     * Two null providers count as the same provider.
     */
    private boolean isSameProvider(String location1, String location2) {

        if (location1 == null) {
            return location2 == null;
        }
        return location1.equals(location2);
    }
}
