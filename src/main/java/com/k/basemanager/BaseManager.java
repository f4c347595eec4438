/*
 * Base for a beacon manager. It checks the credentials and hooks into the application's activity
 * lifecycle. Once Bluetooth, location permission and consent all check out, it waits on the
 * analytics future and lets MonitoringStartCallback set up region monitoring. Monitor and range
 * notifications from the beacon library come back into this class, which turns region entries,
 * exits and each ranged beacon into events on the EventQueue. Ranging follows visibility: every
 * activity pause stops ranging, and a resume restarts it when config.startRanging is 1.
 * Dependencies arrive through injected setters after construction.
 */
package com.k.basemanager;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableSet;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.google.common.util.concurrent.FutureCallback;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;
import com.google.common.util.concurrent.ListeningExecutorService;
import com.google.common.util.concurrent.MoreExecutors;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.inject.Inject;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconManager;
import org.altbeacon.beacon.MonitorNotifier;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;

import unnamed.AnalyticsEvent;
import unnamed.ClientHistory;
import unnamed.ConnectivityReceiver;
import unnamed.ConsentChangedEvent;
import unnamed.ConsentManager;
import unnamed.EraseHistoryCallback;
import unnamed.EventQueue;
import unnamed.Logger;
import unnamed.NetworkStatusEvent;
import unnamed.PermissionUtils;
import unnamed.QueueEvent;
import unnamed.SdkConfig;
import unnamed.SdkParametersManager;

public abstract class BaseManager implements BaseManagerInterface, MonitorNotifier, RangeNotifier, Application.ActivityLifecycleCallbacks {
    /**
     * Shared instance read by startMonitoring and onRequestPermissionsResult; volatile so a write
     * on one thread is seen by the others.
     */
    protected volatile static BaseManager mInstance = null;
    /**
     * Completes with the EventQueue; startMonitoring attaches MonitoringStartCallback to it, which
     * replaces mAnalyticsManager with that result.
     */
    protected ListenableFuture mAnalyticsManagerFuture;
    /**
     * Future that eraseClientHistory hands to EraseHistoryCallback once it completes.
     */
    protected ListenableFuture mHistoryClientFuture;
    /**
     * Set by setDebug and read by MonitoringStartCallback when it configures the beacon library.
     */
    protected boolean mProdDebug = false;

    protected ConsentManager mPrivacyManager;
    private boolean mVisible = false;
    /**
     * Resumed minus paused activities; isAppInForeground treats 1 or more as foreground.
     */
    private int mActiveActivityCount = 0;
    protected Application mApp;
    public static final int K_PERMISSIONS_REQUEST_CODE = 333;
    protected SdkConfig config = null;
    protected EventBus mEventBus = null;
    protected Logger mLogger = null;
    protected EventQueue mAnalyticsManager  = null;
    protected SdkParametersManager mSdkParametersManager = null;
    BeaconManager mBeaconManager;
    /**
     * Backed by a single thread, so future callbacks such as MonitoringStartCallback and
     * EraseHistoryCallback run one at a time in submission order.
     */
    protected ListeningExecutorService mDaggerExecutor;
    /**
     * Last activity seen in a created, started or resumed callback; absent until the first of
     * these.
     */
    private Optional mLastKnownActivity;
    /**
     * Optional so that error reports are skipped when no listener was supplied.
     */
    Optional mListener;
    /**
     * Filled in by MonitoringStartCallback when monitoring starts.
     */
    ConnectivityReceiver mNetworkReceiver;

    /**
     * Called through the EventBus; only the exact value yes starts monitoring, and every other
     * value, including a different case, stops it.
     */
    @Subscribe
    public void ConsentChangeEvent(ConsentChangedEvent event) {
        if (event.value.equals("yes")) {
            mLogger.info("Received privacy event: consent was given");
            startMonitoring();
        } else {
            mLogger.info("Received privacy event: consent was withdrawed");
            stopMonitoring();
        }
    }

    /**
     * Only logs; NetworkChangeReceiver and onActivityResumed post the network_up events that land
     * here.
     */
    @Subscribe
    public void NetworkChangeEvent(NetworkStatusEvent event) {
        mLogger.info("Received network event " + event.status + " signal in " + getClass().getName() + " class");
    }

    @Subscribe
    public void QueueChangeEvent(QueueEvent event) {
        mLogger.info("Received queue event in " + getClass().getName() + " class");
    }

    /**
     * Rejects a null secret or token and any secret not exactly 32 characters long. It registers
     * for lifecycle callbacks at once, so activity events can arrive before the injected setters
     * run; that is why the lifecycle methods check mLogger for null.
     */
    public BaseManager(Application app, String secret, String appToken, ManagerListener listener) {
        if (secret == null || appToken == null) {
            throw new IllegalArgumentException("Secret or appToken MUST not be empty");
        }
        if (secret.length() != 32) {
            throw new IllegalArgumentException("Bad secret length, you might have inverted token and secret.");
        }
        // Optional.of throws NullPointerException on a null app, so construction fails before the
        // callbacks are registered.
        this.mApp = Optional.of(app).get();
        this.mLastKnownActivity = Optional.absent();
        this.mListener = Optional.fromNullable(listener);
        mApp.registerActivityLifecycleCallbacks(this);
        this.mDaggerExecutor = MoreExecutors.listeningDecorator(Executors.newFixedThreadPool(1));
    }

    /**
     * Returns true when either fine or coarse location is granted; missing background location or
     * Bluetooth scan only logs a warning. With no location permission it logs and tells the
     * listener, if one is set.
     */
    public final boolean hasOsPermissions() {
        Context ctx = mApp.getApplicationContext();
        if (PermissionUtils.hasFineLocation(ctx) || PermissionUtils.hasCoarseLocation(ctx)) {
            if (!PermissionUtils.hasBackgroundLocation(mApp.getApplicationContext())) {
                mLogger.warning("Background location permission not granted, app won't be able to work correctly in background");

            }
            if (!PermissionUtils.hasBluetoothScan(mApp.getApplicationContext())) {
                mLogger.warning("Bluetooth scan permission not granted, app won't be able to detect beacons");
            }
            return true;
        } else {
            String errorMsg = "Cannot start beacon manager: location permissions not granted";
            mLogger.error(errorMsg);
            if (this.mListener.isPresent()) {
                ((ManagerListener) this.mListener.get()).onError(errorMsg);
            }
            return false;
        }
    }

    public final boolean canRun() {
        // A fingerprint starting with generic is treated as the simulator and allowed through.
        // Example: bluetoothEnabled false on a device build returns false, while the same config
        // on a generic fingerprint returns true with a warning.
        if (!config.bluetoothEnabled && !Build.FINGERPRINT.startsWith("generic")) {
            String errorMsg = "Cannot start beacon manager: missing BLE chip";
            mLogger.error(errorMsg);
            if (this.mListener.isPresent()){
                ((ManagerListener) this.mListener.get()).onError(errorMsg);
            }
            return false;
        } else {
            if (Build.FINGERPRINT.startsWith("generic")) {
                mLogger.warning("Application cannot run on the simulator");
            }
            return true;
        }
    }

    public void didDetermineStateForRegion(int state, Region region) {
        // 1 is the library's inside state; only then does ranging start for the region, and other
        // states are ignored.
        if (state == 1) {
            if (this.mLogger != null) {
                this.mLogger.debug("Inside region: " + region.getUniqueId());
            }
            this.mBeaconManager.startRangingBeacons(region);
        }
    }

    /**
     * Logs, queues an enter_region event carrying the region's unique id, then starts ranging in
     * that region.
     */
    public void didEnterRegion(Region region) {
        if (this.mLogger != null) {
            this.mLogger.info("Enter region: " + region.getUniqueId());
        }

        EventQueue analytics = this.mAnalyticsManager;
        String uniqueId = region.getUniqueId();
        HashMap regionIds = new HashMap();
        // Regions here carry only the first identifier, so major and minor are sent as 0 and the
        // uuid is lowercased.
        regionIds.put("minor", "0");
        regionIds.put("major", "0");
        regionIds.put("uuid", region.getId1().toUuid().toString().toLowerCase());
        analytics.enqueueEvent(new AnalyticsEvent(analytics.config, analytics.consent, "region_event",
                Optional.fromNullable("enter_region"), Optional.fromNullable(uniqueId), Optional.fromNullable(regionIds),
                Optional.fromNullable(null)));
        startRangingRegion(region);
    }

    /**
     * Queues an exit_region event built the same way as in didEnterRegion, but does not stop
     * ranging in that region.
     */
    public void didExitRegion(Region region) {
        if (this.mLogger != null) {
            this.mLogger.info("Exit region: " + region.getUniqueId());
        }
        EventQueue analytics = this.mAnalyticsManager;
        String uniqueId = region.getUniqueId();
        HashMap regionIds = new HashMap();
        regionIds.put("minor", "0");
        regionIds.put("major", "0");
        regionIds.put("uuid", region.getId1().toUuid().toString().toLowerCase());
        analytics.enqueueEvent(new AnalyticsEvent(analytics.config, analytics.consent, "region_event",
                Optional.fromNullable("exit_region"), Optional.fromNullable(uniqueId), Optional.fromNullable(regionIds),
                Optional.fromNullable(null)));
    }
    /*
    Method to inject Logger, called by Dagger
     */
    @Inject
    public void setLogger(Logger logger) {
        // Keeps the first logger; later injections are ignored.
        if (this.mLogger == null) {
            this.mLogger = logger;
        }
    }

    /*
    Method to inject PrivacyManager, called by Dagger
     */
    @Inject
    public void setPrivacyManager(ConsentManager mPrivacyManager) {
        // Keeps the first consent manager; later injections are ignored.
        if (this.mPrivacyManager == null) {
            this.mPrivacyManager = mPrivacyManager;
        }
    }

    /*
    Method to inject EventBus, called by Dagger
    */
    @Inject
    public void setEventBus(EventBus eventBus) {
        // Keeps the first bus; later injections are ignored.
        if (this.mEventBus == null) {
            this.mEventBus = eventBus;
        }
    }
    /*
    Method to inject config, called by Dagger
     */
    @Inject
    public void setConfig(SdkConfig config) {
        // Keeps the first config; later injections are ignored.
        if (this.config == null) {
            this.config = config;
        }
    }

    /*
    Method to inject SDK Parameters Manager, called by Dagger
    */
    @Inject
    public void setSdkParametersManager(SdkParametersManager sdkParametersManager) {
        // Unlike the other setters, this one overwrites on every call.
        this.mSdkParametersManager = sdkParametersManager;
    }

    @Override
    public void setDebug(boolean debug) {
        // The logger flag changes only if the logger already exists; mProdDebug is stored either
        // way.
        if (mLogger != null) {
            mLogger.enabled = debug;
        }
        mProdDebug = debug;
    }

    @Override
    @Deprecated
    public final void setTrackingEnabled(boolean enabled) {
        mLogger.error("SetTrackingEnabled has been deprecated and won't do anything.");
        mLogger.error("Please use an IAB compatible CMP or setTrackingGeomediaEnabled and setTrackingGeodataEnabled provided methods.");
    }

    @Override
    @Deprecated
    public final boolean hasTrackingEnabled() {
        mLogger.warning("hasTrackingEnabled has been deprecated, please use hasTrackingGeodataEnabled or hasTrackingGeomediaEnabled.");
        // True if either geodata or geomedia consent is held.
        return mPrivacyManager.isGeoDataConsent() || mPrivacyManager.isGeoMediaConsent();
    }

    @Override
    public final void setTrackingGeomediaEnabled(boolean optin) {
        // Writes the choice into the consent manager's stored preferences.
        mPrivacyManager.geoPrefs.setGeoMediaTracking(mPrivacyManager.preferences, optin);
    }

    @Override
    public final void setTrackingGeodataEnabled(boolean optin) {
        mPrivacyManager.geoPrefs.setGeoDataTracking(mPrivacyManager.preferences,optin);
    }

    @Override
    public final boolean hasTrackingGeomediaEnabled() {
        return mPrivacyManager.isGeoMediaConsent();
    }

    @Override
    public final boolean hasTrackingGeodataEnabled() {
        return mPrivacyManager.isGeoDataConsent();
    }

    @Override
    public boolean shouldAskTracking() {
        return shouldAskTrackingPreferences();
    }

    @Override
    public boolean shouldAskTrackingPreferences() {
        long trackingInterval = config.trackingAuthInterval;
        // With no saved date the stored value defaults to 0, so the elapsed time is the full
        // current epoch time and the result is true for any normal interval. Example: with an
        // interval of 86400000 ms, a date saved one hour earlier gives 3600000, which is not
        // greater, so the result is false.
        return System.currentTimeMillis()
                - mPrivacyManager.preferences.getLong("com_k_tracking_preferences_optin_date", 0L) > trackingInterval;
    }

    @Override
    public String[] getRequiredPermissions(List permissions) {
        // A set, so a permission passed by the caller and also added below appears once; the order
        // of the returned array is not fixed.
        Set neededPermissions = new HashSet();
        if (permissions != null) {
            neededPermissions.addAll(permissions);
        }
        if (!PermissionUtils.hasBluetoothScan(mApp.getApplicationContext())) {
            neededPermissions.add("android.permission.BLUETOOTH_SCAN");
        }
        if (!PermissionUtils.hasCoarseLocation(mApp.getApplicationContext()))
            neededPermissions.add("android.permission.ACCESS_COARSE_LOCATION");
        if (!PermissionUtils.hasFineLocation(mApp.getApplicationContext()))
            neededPermissions.add("android.permission.ACCESS_FINE_LOCATION");
        // Background location is asked for only once fine location is granted, so a first request
        // leaves it out and a later call adds it.
        if (!PermissionUtils.hasBackgroundLocation(mApp.getApplicationContext())
                && PermissionUtils.hasFineLocation(mApp.getApplicationContext())) {
            neededPermissions.add("android.permission.ACCESS_BACKGROUND_LOCATION");
        }
        String[] out = new String[neededPermissions.size()];
        return (String[]) neededPermissions.toArray(out);
    }

    @Override
    public String[] getRequiredPermissions() {
        return getRequiredPermissions(null);
    }

    public void askPermissions(Activity activity) {
        askPermissions(activity, null);
    }


    public void askPermissions(Activity activity, List permissions) {
        String[] neededPermissions = getRequiredPermissions(permissions);
        // Nothing is requested when every permission is already held.
        if (neededPermissions.length > 0) {
            ActivityCompat.requestPermissions(
                    activity,
                    neededPermissions,
                    K_PERMISSIONS_REQUEST_CODE);
        }
    }

    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Responds only to this manager's request code, and starts monitoring if the shared
        // instance now holds location permission.
        if (requestCode == K_PERMISSIONS_REQUEST_CODE && mInstance.hasOsPermissions()) {
                    startMonitoring();
                }
    }

    @Override
    @Deprecated
    public void onRequestPermissionResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        this.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Runs the checks in order: device, permissions, shared instance and then global consent, and
     * the first failure stops it. Only when all pass is MonitoringStartCallback attached to the
     * analytics future, so setup runs on the executor when the EventQueue is ready, or straight
     * away if it already is.
     */
    public void startMonitoring() {
        if (canRun()) {
            if (hasOsPermissions()) {
                if (mInstance == null) {
                    this.mLogger.debug("Beacon Manager has not been initialized");
                } else {
                    if (!mPrivacyManager.computeGlobalConsent()) {
                        mLogger.debug("Cannot start beacon manager: no consent");
                    } else {
                        Futures.addCallback(this.mAnalyticsManagerFuture, new MonitoringStartCallback(this), this.mDaggerExecutor);
                    }
                }
            }
        }
    }

    public void stopMonitoring() {
        BeaconManager manager = mBeaconManager;
        if (manager == null) {
            mLogger.warning("Manager has not been initialized");
        } else {
            for (Object o : manager.getMonitoredRegions()) {
                Region region = (Region) o;
                // Only regions whose id contains k.region, as MonitoringStartCallback names them,
                // are stopped; a failure on one region is logged and the loop goes on.
                if (region.getUniqueId().contains("k.region")) {
                    try {
                        this.mBeaconManager.stopMonitoring(region);
                    } catch (Exception e) {
                        mLogger.error("Could not stop monitoring region " + region.toString());
                        mLogger.error(e.getMessage());
                    }

                }
            }
            mLogger.info("Stopped monitoring regions");

        }
    }

    /**
     * Erasing waits for the history client future and then runs on the single-thread executor.
     */
    public void eraseClientHistory(ClientHistory clientHistory) {
        FutureCallback callBack = new EraseHistoryCallback(clientHistory);
        Futures.addCallback(this.mHistoryClientFuture, callBack, mDaggerExecutor);
    }

    public void startMonitoringRegions(ArrayList lst) {
        Iterator it = lst.iterator();
        while (it.hasNext()) {
            mBeaconManager.startMonitoring((Region) it.next());
        }
    }

    /**
     * Stops monitoring every k.region region whose first identifier string is not in the given
     * set. Example: with monitored ids A and B and a set holding A, A is removed from the map and
     * only B is stopped.
     */
    final void cleanRegions(ImmutableSet regions) {
        HashMap regionsMap = new HashMap();

        for (Region region : this.mBeaconManager.getMonitoredRegions()) {
            if (region.getUniqueId().contains("k.region")) {
                regionsMap.put(region.getId1().toString(), region);
            }
        }

        for (Object region: regions) {
            // Set entries are matched against the map keys, which are identifier strings, so only
            // equal strings remove a region.
            regionsMap.remove(region);
        }

        for (Region region : (Collection<Region>) regionsMap.values()) {
            mLogger.info("stop monitoring for region " + region.getUniqueId());
            try {
                this.mBeaconManager.stopMonitoring(region);
            } catch (Exception e) {
                mLogger.error("Could not stop monitoring region " + region.toString());
                mLogger.error(e.getMessage());
            }
        }
    }

    /**
     * Queues one found_beacon event per beacon, with the distance as text and the last known
     * location, or none when it is absent; an empty batch only logs.
     */
    public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
        if (beacons.isEmpty()) {
            mLogger.debug("didRangeBeacons with no beacons");
        } else {
            for (Object cursor : beacons) {
                Beacon beacon = (Beacon) cursor;
                EventQueue analytics = this.mAnalyticsManager;
                double distance = Optional.fromNullable(beacon.getDistance()).or(-1.0);
                Location location = (Location) PermissionUtils.lastKnownLocation(mApp.getApplicationContext()).orNull();
                HashMap beaconIds = new HashMap();
                beaconIds.put("minor", beacon.getId3().toString());
                beaconIds.put("major", beacon.getId2().toString());
                beaconIds.put("uuid", beacon.getId1().toUuid().toString().toLowerCase());
                analytics.enqueueEvent(new AnalyticsEvent(analytics.config, analytics.consent, "beacon_event",
                        Optional.fromNullable("found_beacon"), Optional.fromNullable(String.valueOf(distance)),
                        Optional.fromNullable(beaconIds), Optional.fromNullable(location)));
            }
        }
    }


    public void startRangingRegions() {
        // Needs a device that can run, a created beacon manager and global consent, then ranges
        // every monitored region, not only those named k.region.
        if (canRun() && mBeaconManager != null && mPrivacyManager.computeGlobalConsent()) {
            mLogger.info("Add all regions to ranging");
            for (Object o : mBeaconManager.getMonitoredRegions()) {
                Region region = (Region) o;
                startRangingRegion(region);
            }
        }
    }

    /**
     * Stops ranging first so that every monitored region restarts ranging from scratch; when no
     * activity is resumed it only logs.
     */
    public void startForegroundRanging() {
        if (isAppInForeground()) {
            stopRangingRegions();
            mLogger.info("Start foreground ranging");
            startRangingRegions();
        } else {
            mLogger.error("Cannot start foreground ranging");
        }
    }

    private void stopRangingRegions() {
        BeaconManager manager = mBeaconManager;
        if (manager == null) {
            if (mLogger != null) {
                mLogger.warning("Manager is null");
            }
        } else {
            for (Object o : manager.getMonitoredRegions()) {
                Region region = (Region) o;
                if (mLogger != null) {
                    mLogger.info("Stop ranging region: " + region.getUniqueId());
                }
                mBeaconManager.stopRangingBeacons(region);
            }

        }
    }

    private void startRangingRegion(Region region) {
        if (mLogger != null) {
            mLogger.info("Start ranging region: " + region.getUniqueId());
        }
        mBeaconManager.startRangingBeacons(region);
    }

    private void stopRangingRegion(Region region) {
        if (mBeaconManager == null) {
            mLogger.warning("Manager is null");
        } else {
            if (mLogger != null) {
                mLogger.info("Stop ranging region: " + region.getUniqueId());
            }
            mBeaconManager.stopRangingBeacons(region);
        }
    }

    public void setListener(ManagerListener listener) {
        // Optional.of throws on null, so this method cannot clear the listener.
        this.mListener = Optional.of(listener);
    }

    public final boolean isAppInForeground() {
        return this.mActiveActivityCount >= 1;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        if (mLogger != null) {
            mLogger.debug("Activity created");
        }
        this.mLastKnownActivity = Optional.of(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (mLogger != null) {
            mLogger.debug("Activity started");
        }
        this.mLastKnownActivity = Optional.of(activity);
    }


    /**
     * Counts the activity as active and lifts the count back to 1 if earlier pauses drove it below
     * zero. With no logger the injected parts are taken as not yet set and the method stops. With
     * permissions and consent it restarts ranging when config.startRanging is 1, posts network_up
     * and queues an open_app event with the last known location.
     */
    public void onActivityResumed(Activity activity) {

        if (mLogger != null) {
            mLogger.debug(">> Activity resumed");
        }
        this.mLastKnownActivity = Optional.of(activity);
        this.mActiveActivityCount += 1;
        if (this.mActiveActivityCount < 1) {
            this.mActiveActivityCount = 1;
        }
        if (mLogger == null) {
            return;
        }
        if (!hasOsPermissions()) {
            mLogger.debug(">> No location permissions");
        } else if (!mPrivacyManager.computeGlobalConsent()) {
            mLogger.debug(">> No consent");
        } else {
            if (this.mBeaconManager != null && config.startRanging == 1) {
                mLogger.debug(">> setBackgroundMode to false");
                startRangingRegions();
            }
            if (mEventBus != null) {
                mEventBus.post(new NetworkStatusEvent("network_up"));
            }
            if (mAnalyticsManager != null) {
                Location location = (Location) PermissionUtils.lastKnownLocation(mApp.getApplicationContext()).orNull();
                mAnalyticsManager.enqueueEvent(new AnalyticsEvent(mAnalyticsManager.config, mAnalyticsManager.consent,
                        "app_event", Optional.fromNullable("open_app"), Optional.fromNullable(null), Optional.absent(),
                        Optional.fromNullable(location)));
            }
        }
    }


    public void onActivityPaused(Activity activity) {
        // Decrements with no floor and stops ranging in every monitored region on each pause, even
        // when another activity resumes right after.
        this.mActiveActivityCount -= 1;
        if (mLogger != null) {
            mLogger.debug(">> Activity paused");
        }
        stopRangingRegions();
    }

    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (mLogger != null) {
            mLogger.debug("Activity saved");
        }
    }

    public void onActivityStopped(Activity activity) {
        if (mLogger != null) {
            mLogger.debug("Activity stopped");
        }
    }


    public void onActivityDestroyed(Activity activity) {
        if (mLogger != null) {
            mLogger.debug(">> Activity destroyed");
        }
    }

    public void resfreshOptinTrackingDate() {
        mPrivacyManager.saveOptInDate();
    }

    public Optional getLastKnownActivity() {
        return this.mLastKnownActivity;
    }

    /**
     * Told why the manager could not start (missing permissions, Bluetooth or client id).
     */
    public interface ManagerListener {
        void onError(String message);
    }
}
