/*
 * Singleton that builds the SDK's managers on the first getInstance call and then drives location
 * collection, device-data posting and the consent screen from them. Construction runs finishInit
 * inside startSdk, which creates the device, API, consent, geo, location, permission and CMP
 * managers in dependency order and then starts the advertising-id fetch. When the fetch completes,
 * registerGaidSet moves activationState to ALL_FETCHED, and startCollectingData starts location
 * updates and posts device data, geo data and stored errors. Each received location passes through
 * WifiIpResolver and a LocationExtrasManager before reaching both geo-data managers. A device-data
 * response reconfigures the managers and can start or stop updates, and permission or consent
 * changes feed back through updateAndroidPermissions, onConsentsUpdated and the throttled retry
 * task.
 */
package com.lorveria;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lorveria.cmp.CmpCallback;
import com.lorveria.cmp.CmpManager;
import com.lorveria.cmp.model.CmpConfig;
import com.lorveria.cmp.model.CmpStatePrefs;
import com.lorveria.consents.ConsentsManager;
import com.lorveria.device.DeviceDataManager;
import com.lorveria.device.SdkSettings;
import com.lorveria.device.SystemState;
import com.lorveria.ext.BeaconManager2;
import com.lorveria.geodata.GeoDataManager;
import com.lorveria.geodata.GeoDataManager2;
import com.lorveria.geodata.locations.LocationStore;
import com.lorveria.geodata.locations.extras.LocationExtrasManager;
import com.lorveria.geodata.locations.extras.WifiIpResolver;
import com.lorveria.geodata.model.LocationSample;
import com.lorveria.geodata.places.SPTPlaceCallbackConfig;
import com.lorveria.helper.ConsentsHelper;
import com.lorveria.helper.LogManager;
import com.lorveria.helper.time.TimeMaster;
import com.lorveria.iab.ConsentManager;
import com.lorveria.iab.ConsentStringReader;
import com.lorveria.locServices.AbstractLocationManager;
import com.lorveria.locServices.LocationReceivedListener;
import com.lorveria.metadata.ErrorManager;
import com.lorveria.metadata.ErrorReport;
import com.lorveria.metadata.remoteParams.RemoteParams;
import com.lorveria.metadata.remoteParams.contracts.DataLogsSettings;
import com.lorveria.modules.beacons.BeaconManagerConfig;
import com.lorveria.modules.localChannel.LocalChannelManager;
import com.lorveria.modules.locDialog.DefaultLocDialogStore;
import com.lorveria.modules.locDialog.LocDialogFacade;
import com.lorveria.network.ApiManager;
import com.lorveria.network.ApiManager2;
import com.lorveria.network.DelayedTask;
import com.lorveria.network.interfaces.ContextCallback;
import com.lorveria.permissions.LocPermissionManager;
import com.lorveria.permissions.LocationPermissionUtils;
import com.lorveria.permissions.PermissionHelper;
import com.lorveria.toolbox.SPTExtraIds;

import org.jetbrains.annotations.NotNull;
import org.json.JSONObject;

/**
 * Main entry point of the SDK.
 */
@SuppressWarnings("WeakerAccess")
public class ProximityManager implements LocationReceivedListener, CmpCallback, ConsentsManager.ConsentChangeListener {
    /**
     * A reference of the context
     */
    public static Context mContext;
    /**
     * Read without a lock in getInstance; volatile makes a fully constructed instance visible to
     * other threads after that unlocked null check.
     */
    private static volatile ProximityManager instance = null;
    /**
     * Second geo-data pipeline built on mApiManagerSGD; locations reach it only when the remote
     * data-logs settings enable it, and sendGeoData recreates it if it is null.
     */
    GeoDataManager2 geoDataManagerSGD;
    public ApiManager mApiManager;
    public ApiManager2 mApiManagerSGD;
    /**
     * This class (manager) is responsible for managing access to the consents.
     */
    private ConsentsManager consentsManager;
    /**
     * This class is responsible of managing everything linked to our CMP.
     */
    private CmpManager cmpManager;

    /**
     * This class is responsible for managing our interface to location.
     */
    private AbstractLocationManager locationService;
    /**
     * Processes the extra data attached to a location.
     */
    private LocationExtrasManager locationExtrasManager;
    /**
     * Manages the location permission requests.
     */
    private LocPermissionManager locPermissionManager;
    /**
     * Manages the device data.
     */
    private DeviceDataManager deviceDataManager;
    /**
     * Manages the geo data.
     */
    GeoDataManager geoDataManager;
    /**
     * Shown once from finishInit, shown again from an Activity when needed, and updated from each
     * device-data response.
     */
    public LocDialogFacade locDialog = new LocDialogFacade();
    public ConsentStringReader iab = new ConsentStringReader();
    /**
     * Delays the device-data retry post; each retry task replaces this field with a fresh
     * DelayedTask of the same setting before posting.
     */
    private DelayedTask throttler = new DelayedTask(500);
    /**
     * The same instance is handed to ConsentsManager and AbstractLocationManager, so both work on
     * one consent store.
     */
    private final ConsentManager iabStorage = new ConsentManager();
    /**
     * Holds the last result of ManagerStatusLogger.isFullyInitialised and is passed back into it
     * on the next call.
     */
    private boolean iabUpdated = false;
    /**
     * Starts at NEED_GAID, the only id awaited (the app set id is fetched beside it); registerGaidSet
     * advances it, and data collection starts only once it reaches ALL_FETCHED.
     */
    private ManagerStatusLogger.FetchState activationState = ManagerStatusLogger.FetchState.NEED_GAID;
    /**
     * Set just before mApiManager.postDeviceData and cleared by the response callbacks; while it
     * is true, further postDeviceDataApi calls return without posting, so posts never overlap.
     */
    private boolean postingDeviceData = false;

    /**
     * LogManager.init must come first because every later step logs; this constructor is reached
     * only through getInstance.
     */
    private ProximityManager(@NotNull Context context){
        // Set log tracer
        LogManager.init(context);
        LogManager.logInternal(TAG, "init in: Release", LogManager.Level.DEBUG);
        startSdk(context);
    }

    /**
     * A null result from PermissionHelper skips the whole update, including the location-start
     * attempt.
     */
    private void checkAndUpdatePermissions(@NotNull Context context) {
        LogManager.logInternal(TAG, "checkAndUpdatePermissions", LogManager.Level.DEBUG);
        String[] availablePermissions = new PermissionHelper().getGrantedPermissions(context);
        if (availablePermissions != null){
            updateAndroidPermissions(context, availablePermissions);
        }
    }

    /**
     * Each permission is marked as requested, and a fine or coarse location grant records the
     * current time as the foreground grant time.
     */
    private void updateAndroidPermissions(@NotNull Context context, @NotNull String[] permissions){
        if (context == null) {
            return;
        }
        LogManager.logInternal(TAG,"********* Update Android Permissions ********", LogManager.Level.DEBUG);
        // set the date when permission has been accepted
        for (String permission : permissions){

            if (permission.equals(ACCESS_FINE_LOCATION) || permission.equals(ACCESS_COARSE_LOCATION)){
                DefaultLocDialogStore.INSTANCE.setForegroundGrantTime(context, System.currentTimeMillis());
            }
                new PermissionHelper().markPermissionRequested(context, permission);
        }

        // A device-data post is scheduled only when the location permission status differs from
        // the stored one; otherwise no post follows.
        if (locPermissionManager.hasStatusChanged(context)){

            throttler.schedule(createRetryTask(context));
        }
        // Runs whatever the permissions were, because startListeningForLocations checks readiness
        // itself.
        startListeningForLocations(context);
    }

    /**
     * Only the context given on the very first call builds the instance; contexts passed later are
     * ignored.
     */
    public static ProximityManager getInstance(@NonNull Context context){
        if(instance == null){
            synchronized(ProximityManager.class){
                if(instance == null){
                    instance = new ProximityManager(context);
                }
            }
        }
        return instance;
    }


    /**
     * The returned task swaps the throttler for a new DelayedTask(500) and then posts device data
     * with the context captured here.
     */
    private Runnable createRetryTask(@NotNull Context context){
        class RetryPostRunnable implements Runnable {
            @Override
            public void run() {
                throttler = new DelayedTask(500);
                postDeviceDataApi(context);
            }
        }
        return new RetryPostRunnable();
    }

    /**
     * The order matters: deviceDataManager must exist before both API managers, which need its
     * SptId, and consentsManager and mApiManager before cmpManager. Everything that
     * startCollectingData touches must be built before the advertising-id fetch starts.
     */
    private void finishInit(@NotNull Context context){
        // Make sure to always keep an ApplicationContext
        Context applicationContext = context.getApplicationContext();
        // An Activity held in a static field would stay alive with the process, so only the
        // application context is stored.
        mContext = applicationContext;

        LogManager.logInternal(TAG, "finishInit", LogManager.Level.DEBUG);

        // Runs once per process because the instance is a singleton; the incremented launch count
        // is saved right away.
        SystemState.getInstance(applicationContext).incrementLaunchCount();
        SystemState.getInstance(applicationContext).saveToStorage(applicationContext);

        // Device Data Manager
        deviceDataManager = new DeviceDataManager(applicationContext);
        // The API key and secret are read through the caller's context, while the manager itself
        // keeps the application context.
        mApiManagerSGD = new ApiManager2(
                applicationContext,
                SdkSettings.INSTANCE.getApiKey(context),
                SdkSettings.INSTANCE.getApiSecret(context),
                deviceDataManager.getSptId());
        mApiManager = new ApiManager(applicationContext, deviceDataManager.getSptId());
        // Consents Manager
        consentsManager = new ConsentsManager(applicationContext, this.iabStorage, this);
        // Geo Data Manager
        geoDataManager = new GeoDataManager(applicationContext, mApiManager);
        geoDataManagerSGD = new GeoDataManager2(applicationContext, mApiManagerSGD);

        LogManager.debug(TAG, "mGeoDataManagerSGD is null post init: " + (geoDataManagerSGD==null));

        // Choosing the right location service
        this.locationService = AbstractLocationManager.getInstance(applicationContext, this.iabStorage,this);

        // Location permission manager
        locPermissionManager = new LocPermissionManager(applicationContext);
        // Saves the current location permission state before the CMP logic and the later
        // hasStatusChanged check compare against it.
        locPermissionManager.persistState(applicationContext);

        // CMP Manager
        cmpManager = new CmpManager(new CmpConfig(applicationContext), new CmpStatePrefs(applicationContext), consentsManager, mApiManager, this);
        // Pending CMP work is processed before the location dialog gets its first chance to show.
        cmpManager.processPendingCmp();
        locDialog.tryShow(applicationContext);
        locationExtrasManager = new LocationExtrasManager(applicationContext);

        initModules(applicationContext);
        // Starts the advertising-id fetch; data collection waits until its callback reaches
        // registerGaidSet.
        updateDeviceManagerGAID(context);


        // Lifecycle callbacks, the permission request and the dialog all need an Activity, so an
        // application context skips all three.
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            registerActivityCallbacks(activity);
            locPermissionManager.requestLocPermission(activity, consentsManager.isConsentVendorAndPurposeOk(context));
            // Example: with on-demand location set and isOnDemandBg false, the dialog is not shown
            // here; with on-demand location off, it always gets the chance.
            if (LocPermissionManager.Companion.isOnDemandBg(applicationContext) || !SdkSettings.isOnDemandLocation(context)){
                locDialog.showIfNeeded(activity);
            }
        }
        checkAndUpdatePermissions(applicationContext);
    }

    /**
     * A failure here is caught and logged, so the rest of finishInit still runs.
     */
    private void registerActivityCallbacks(@NotNull Activity activity) {
        try {
            activity.getApplication().registerActivityLifecycleCallbacks(new ActivityLifecycleAdapter() {
                @Override
                public void onActivityResumed(Activity activity) {
                    // Consents whose post failed are sent again on resume; without a failed post
                    // (date 0) nothing is sent.
                    if (cmpManager.cmpStorage.getLastFailedPostConsentsDate() != 0L) {
                        // A stored failure date that is not 0 means a consent post failed, so the
                        // CMP data is scheduled to be sent again.
                        cmpManager.scheduleSendCmpData(activity, false);
                    }
                }
            });
        } catch (Exception e) {
            LogManager.error(TAG, "Couldn't Register Activity Callbacks correctly");
        }
    }

    private void updateIabSettings(@NotNull Context context){
        // Stores the new status and passes the previous one in, so the helper can see whether the
        // settings were already updated.
        this.iabUpdated = ManagerStatusLogger.isFullyInitialised(context, deviceDataManager, iabUpdated, cmpManager, locPermissionManager);
    }

    /**
     * Uses geoDataManager without a check, so it needs finishInit to have completed.
     */
    void refreshPlaces(@NotNull Context mContext){
        geoDataManager.refreshPlaces(mContext);
    }

    void setGeoDataHandler(@Nullable LorveRia.GeoDataHandler geoDataHandler){
        LogManager.logInternal(TAG,"setGeoDataHandler",LogManager.Level.DEBUG);
        // A null handler, or a call made before geoDataManager exists, returns without doing
        // anything.
        if (geoDataHandler == null || geoDataManager == null){
            return;
        }
        geoDataManager.addGeoDataHandler(geoDataHandler);
    }

    void setDepartmentChangeCallback(@NotNull Context context, int budgetBackendID){
        if (geoDataManager == null){
            Log.d(TAG,"Method setDepartmentChangeCallback called before SDK init");
            return;
        }
        geoDataManager.updateDepartment(context, budgetBackendID);
    }

    /**
     * A null handler is stored as well, which clears any earlier one; before cmpManager exists the
     * call does nothing.
     */
    void setCmpEventsHandler(@Nullable LorveRia.CMPEventsHandler cmpEventsHandler){
        LogManager.logInternal(TAG,"setCMPEventsHandler",LogManager.Level.DEBUG);
        if (cmpManager != null){
            cmpManager.cmpEventsHandler = cmpEventsHandler;
        }
    }

    @Override
    public void executeWhenPreferenceHasChanged(@NonNull Context context) {
        // A changed consent preference leads to a throttled device-data post.
        throttler.schedule(createRetryTask(context));
    }

    /**
     * Refreshes the IAB initialisation status once the CMP reports completion.
     */
    @Override
    public void onCompletion(@NonNull Context context) {
        updateIabSettings(context);
    }

    @Override
    public void onLocReceived(@NonNull Context context, @Nullable Location newLoc) {
        // Null fixes are dropped; otherwise the location is wrapped in a LocationSample and
        // resolved asynchronously before processing continues.
        if (newLoc == null) {
            return;
        } else {
            LogManager.logInternal(TAG, "locationReceivedCallback triggered", LogManager.Level.DEBUG);
            WifiIpResolver.resolveAndDeliver(context, new LocationSample(context, newLoc), (sample) -> onLocationsIpProcessedInternal(context, sample));
        }
    }


    /**
     * The first geo-data manager gets the sample before the second one.
     */
    public void onLocationWifiScanned(@NotNull Context context, @NotNull LocationSample loc) {
        LogManager.logInternal(TAG, "onLocationWifiScanned", LogManager.Level.DEBUG);
        sendLocationToGeoDataManager(context, loc);
        sendLocationToSmartGeoDataManager(context, loc);
    }

    public void onLocationsIpProcessed(@NonNull Context context, @NonNull LocationSample loc) {
        LogManager.logInternal(TAG, "onLocationsIpProcessed", LogManager.Level.DEBUG);
        // A LocationExtrasManager is built for each sample here rather than reusing the field; its
        // callback hands the sample on to both geo-data managers.
        new LocationExtrasManager(context).processLocation(loc, (processedLoc) -> onLocationWifiScanned(context, loc));
    }

    private void onLocationsIpProcessedInternal(@NonNull Context context, @NonNull LocationSample loc) {
        onLocationsIpProcessed(context, loc);
    }

    /**
     * Called at init and again after each device-data response, so the beacon modules pick up the
     * latest configuration.
     */
    void initModules(@NotNull Context context) {
        BeaconManager2.start(context);
        BeaconManagerConfig.init(context.getApplicationContext());
    }

    @SuppressLint("ObsoleteSdkInt")
    public boolean requestBackgroundLocPermission(@NotNull Activity activity) {
        LogManager.logInternal(TAG, "requestBackgroundLocationPermission", LogManager.Level.VERBOSE);
        // Background location became a separate permission only in Android 10 (Q), so older
        // devices need just the foreground request.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return locPermissionManager.requestForegroundIfNeeded(activity);
        } else {
            return locPermissionManager.requestLocPermissionDefault(activity);
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    public boolean requestBackgroundLocPermissionNoDialog(@NotNull Activity activity) {
        // Unlike requestBackgroundLocPermission, Q and later go straight to the background request
        // instead of the default flow.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return locPermissionManager.requestForegroundIfNeeded(activity);
        } else {
            LogManager.logInternal(TAG, "requestBackgroundLocationPermission", LogManager.Level.VERBOSE);
            return locPermissionManager.requestBackgroundPermission(activity);
        }
    }

    @SuppressLint("ObsoleteSdkInt")
    public boolean requestForegroundLocPermission(@NonNull Activity activity) {
        LogManager.logInternal(TAG, "requestBackgroundLocationPermission", LogManager.Level.VERBOSE);
        // Below Q the foreground request runs first and its result is ignored; the return value
        // always comes from requestForegroundOnly.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            locPermissionManager.requestForegroundIfNeeded(activity);
        }
        return locPermissionManager.requestForegroundOnly(activity);
    }

    private void postDeviceDataApi(@NotNull Context context){
        LogManager.logInternal(TAG, "postDeviceDataApi", LogManager.Level.DEBUG);

        // The consent update date and the launches counted since the last request become part of
        // the posted parameters.
        final Long currentTime = consentsManager.consentState.getUpdateDate();

        int launchCount = cmpManager.cmpStorage.getNbLaunchesSinceLastRequest();

        // Nothing is posted until the geo-data manager has both locations and visits loaded.
        if (geoDataManager.getLocations() == null || geoDataManager.getVisits() == null){
            return;
        }
        JSONObject params = deviceDataManager.buildParams(context, consentsManager, geoDataManager, currentTime, launchCount);
        // When no post is needed, or there is no advertising id yet, an Activity caller gets the
        // launch-time CMP instead.
        if (!deviceDataManager.shouldPostDeviceData(context, params) || deviceDataManager.getIdfa() == null){

            if (context instanceof Activity){
                cmpManager.startCmp((Activity) context, CmpManager.CmpDisplayType.atLaunch);
            }

            return;
        }

        // Checked only after the params are built, so a call made during an active post still does
        // that work before it returns.
        if (postingDeviceData){
            return;
        }

        postingDeviceData = true;
        mApiManager.postDeviceData(context, params, new ContextCallback() {
            @Override
            public void onData(@NotNull Context context, @NotNull JSONObject jsonObject) {
                // The geo keys from the response are applied before the SDK enabled flag is
                // updated.
                consentsManager.updateGeoKeysFromDeviceResponse(context, jsonObject);

                boolean wasSdkEnabled = deviceDataManager.isSdkEnabled();
                deviceDataManager.applyResponse(jsonObject);
                // Updates are started or stopped only when the response flips the enabled flag;
                // for example true before and false after calls stopListeningForLocation.
                if (wasSdkEnabled != deviceDataManager.isSdkEnabled()){
                    if (deviceDataManager.isSdkEnabled()){
                        startListeningForLocations(context);
                    } else {
                        stopListeningForLocation(context);
                    }
                }

                deviceDataManager.saveSentParams(params);

                // The remote params are applied before initModules runs again, so the restarted
                // modules see the new configuration.
                RemoteParams.RemoteParamsHolder.getInstance(context).applyConfig(jsonObject);
                initModules(context.getApplicationContext());

                locPermissionManager.applyServerConfig(context, jsonObject);
                // Saves the current permission status as the new reference for the next
                // hasStatusChanged check.
                locPermissionManager.saveCurrentStatus(context);

                cmpManager.requestCmp(context, mApiManager);

                locationExtrasManager.applyServerConfig(jsonObject);

                BeaconManagerConfig.applyConfig(context, jsonObject);

                // showCMP is true for any CMP mode other than atLaunch; a permission request that
                // returns false is followed by an immediate status refresh.
                boolean showCMP = (SdkSettings.getCmpMode(context) != LorveRia.CmpMode.atLaunch);
                if (context instanceof Activity && showCMP){
                    if (!locPermissionManager.requestLocPermission((Activity) context, consentsManager.isConsentVendorAndPurposeOk(context))){
                        updateIabSettings(context);
                    }
                }
                consentsManager.applyPreInitConsent(context);
                locDialog.updateFromJson(context, jsonObject);
                // Tries again with the new configuration; readiness is still checked inside.
                startListeningForLocations(context);

                // Cleared only at the end, so the whole response is applied before another post
                // can start.
                postingDeviceData = false;
            }

            @Override
            public void onStarted(@Nullable Context context) {
                // The handler is told that the configuration failed only when both a context and a
                // handler exist; a null context returns at once.
                if (context != null && cmpManager.cmpEventsHandler != null){
                    cmpManager.cmpEventsHandler.onCMPCompletion(false, new Error("[LorveRia] Can't get Device Configuration"));
                } else if (context == null) {
                    return;
                }
                updateIabSettings(context);
                postingDeviceData = false;
            }

            @Override
            public void onErrorReport(@NotNull Context context, @NotNull ErrorReport errorReport) {
                // The failed attempt time is recorded on the device data manager before the
                // handler and the flags are updated.
                deviceDataManager.setLastPostAttemptTime(TimeMaster.Companion.getCurrentTime(context));
                LorveRia.CMPEventsHandler event = cmpManager.cmpEventsHandler;
                if (event != null){
                    event.onCMPCompletion(false, new Error("[LorveRia] Can't get Device Configuration"));
                }
                updateIabSettings(context);
                postingDeviceData = false;
            }
        });
    }

    private void postErrorsApi(@NotNull Context context){
        // Sends the errors stored by ErrorManager, such as those saved by startSdk, tagged with
        // the advertising id and SptId.
        new ErrorManager(context).sendErrors(deviceDataManager.getIdfa(), deviceDataManager.getSptId(), mApiManager);
        LogManager.logInternal(TAG, "postErrorsApi", LogManager.Level.DEBUG);
    }


    private void sendLocationToGeoDataManager(@NotNull Context context, @NotNull LocationSample loc){
        LogManager.logInternal(TAG, "sendLocationToGeoDataManager", LogManager.Level.DEBUG);
        if (geoDataManager == null) { return; }
        // The last location is saved and the geo-data and beacon sends happen only when the
        // manager reports the sample as processed.
        boolean processed = geoDataManager.processLocation(context, loc);
        if (processed == true){
            LogManager.warning(TAG, "Location processed");
            LocationStore.saveLastLocation(context, loc);
            sendGeoData(context);
            postBeaconEventsApi(context);
        }

    }

    private void sendLocationToSmartGeoDataManager(@NotNull Context context, @NotNull LocationSample loc){
        LogManager.logInternal(TAG, "sendLocationToSmartGeoDataManager", LogManager.Level.DEBUG);
        DataLogsSettings logs = RemoteParams.RemoteParamsHolder.getInstance(context).getDataLogsSettings();

        // The second manager gets the sample only when it exists and the remote data-logs settings
        // have it enabled.
        if (geoDataManagerSGD != null && logs.isSmgEnabled()) {
            geoDataManagerSGD.processLocation(context, loc);
        }
    }

    private void postBeaconEventsApi(@NotNull Context context){
        LogManager.logInternal(TAG, "postBeaconEventsApi", LogManager.Level.DEBUG);
        // Forwards the advertising id and SptId so the geo-data manager can attach them to beacon
        // events.
        geoDataManager.addBeacon(context, deviceDataManager.getIdfa(), deviceDataManager.getSptId());
    }

    private void sendGeoData(@NotNull Context context) {
        LogManager.logInternal("GeoDataAPI","*********** Send Geo Data ***********", LogManager.Level.DEBUG);
        String idfa = deviceDataManager.getIdfa();
        // With no advertising id, the fetch starts again and this call returns; its callback leads
        // back here through startCollectingData.
        if (idfa == null || idfa.isEmpty()){
            LogManager.logInternal("GeoDataAPI","- mGAID NULL: -> fetch and return", LogManager.Level.DEBUG);
            updateDeviceManagerGAID(context);
            return;
        }
        LogManager.logInternal("GeoDataAPI","- mGAID: " + deviceDataManager.getIdfa(), LogManager.Level.DEBUG);
        geoDataManager.sendGeoData(context, deviceDataManager.deviceData);
        // A null second manager is rebuilt here from mApiManagerSGD before the same device data is
        // sent to it.
        if (geoDataManagerSGD == null){
            LogManager.debug(TAG, "Send Geo Data to SmartGeoDataManager");
            LogManager.debug(TAG, "mGeoDataManagerSGD is null: " + (geoDataManagerSGD==null));
            LogManager.debug(TAG, "mApiManagerSGD is null: " + (mApiManagerSGD==null));
            geoDataManagerSGD = new GeoDataManager2(context, mApiManagerSGD);
            geoDataManagerSGD.sendGeoData(context, deviceDataManager.deviceData);
        } else {
            geoDataManagerSGD.sendGeoData(context, deviceDataManager.deviceData);
        }
    }

    private static final String TAG =  "ProximityManager";

    /**
     * The only transitions are NEED_GAID to ALL_FETCHED and NEED_BOTH to NEED_IDFV. Starting from
     * NEED_GAID, the first completed fetch reaches ALL_FETCHED, and each later fetch calls
     * startCollectingData again.
     */
    private void registerGaidSet(@NotNull Context context) {
        LogManager.logInternal(TAG, "registerGaidSet: " + deviceDataManager.getIdfa(), LogManager.Level.DEBUG);
        if (activationState == ManagerStatusLogger.FetchState.NEED_GAID) {
            activationState = ManagerStatusLogger.FetchState.ALL_FETCHED;
        } else if (activationState == ManagerStatusLogger.FetchState.NEED_BOTH) {
            activationState = ManagerStatusLogger.FetchState.NEED_IDFV;
        }
        startCollectingData(context);
    }

    private void startSdk(@NotNull Context context) {
        // An exception from finishInit is stored as an ErrorReport instead of being thrown; the
        // instance still exists, and any managers not built yet stay null.
        Runnable doStart = () -> finishInit(context);
        try {
            doStart.run();
        } catch (Exception e) {
            ErrorReport error = new ErrorReport(context, "Android ProximityManager", "Error while starting the sdk", (e).toString(), null);
            ErrorManager errorManager = new ErrorManager(context);
            errorManager.storeError(error);
        }
    }

    private void startCollectingData(@NotNull Context context) {
        // Only ALL_FETCHED continues; the order is location updates, then device data, then geo
        // data, then stored errors.
        if (activationState != ManagerStatusLogger.FetchState.ALL_FETCHED) {
            return;
        }
        LogManager.logInternal(TAG,"startCollectingData", LogManager.Level.DEBUG);
        startListeningForLocations(context.getApplicationContext());
        postDeviceDataApi(context);
        sendGeoData(context);
        postErrorsApi(context);
    }

    /**
     * This method is responsible for starting listening to location of the user.
     */
    private void startListeningForLocations(@NotNull Context context){
        LogManager.logInternal(TAG,"************ startListeningForLocations ****************", LogManager.Level.DEBUG);
        // Both the location service and every readiness condition must allow it; otherwise nothing
        // starts and nothing is retried here.
        if (locationService.canLaunchLocationUpdate() && isReadyForLocation(context)){
            locationService.startUpdates(context);
        }
    }

    /**
     * This method is responsible for stopping listening to location of the user.
     *
     */
    private void stopListeningForLocation(@NotNull Context context){
        LogManager.logInternal(TAG,"stopListeningForLocation", LogManager.Level.DEBUG);
        // The field is reassigned from AbstractLocationManager.getInstance with the given context
        // before updates are stopped.
        locationService = AbstractLocationManager.getInstance(context, this.iabStorage,this);
        locationService.stopUpdates(context);
    }

    private void updateDeviceManagerGAID(Context context){
        LogManager.logInternal(TAG, "updateDeviceManagerGAID", LogManager.Level.DEBUG);
        // registerGaidSet runs as the callback once the advertising id is fetched, with the context
        // given here.
        deviceDataManager.fetchGaid(() -> registerGaidSet(context));
    }


    /**
     * This method checks if the SDK is ready to start listening for locations
     * by checking consent, permissions and activation status of their associated class
     *
     * @return Returns a boolean indicating whether it's OK or not
     */
    private boolean isReadyForLocation(@NotNull Context context){
        boolean consentOkay = consentsManager.isConsentVendorAndPurposeOk(context);
        // A when-in-use-only grant counts as enough when the full location permission check fails.
        boolean permissionOkay = new LocationPermissionUtils().hasLocationPermissionNow(context);
        if (!permissionOkay){
            permissionOkay = new LocationPermissionUtils().isWhenInUseOnlyNow(context);
        }
        // All five must hold: SDK active, device state present, location permission, vendor and
        // purpose consent, and the SDK enabled by the server.
        boolean ready = DeviceDataManager.isActive(context) && (deviceDataManager.deviceState != null) && permissionOkay && consentOkay && deviceDataManager.isSdkEnabled();
        // The individual conditions are logged only when the check fails.
        if (!ready){
            LogManager.logInternal(TAG,"- DeviceDataManager isActive: " + DeviceDataManager.isActive(context), LogManager.Level.DEBUG);
            LogManager.logInternal(TAG,"- isActivated: " + DeviceDataManager.isActive(context), LogManager.Level.DEBUG);
            LogManager.logInternal(TAG,"- mDeviceState != null: " + !(deviceDataManager.deviceState == null), LogManager.Level.DEBUG);
            LogManager.logInternal(TAG,"- loc always || in Use: " + permissionOkay, LogManager.Level.DEBUG);
            LogManager.logInternal(TAG,"- this.isSdkEnabled(): " + deviceDataManager.isSdkEnabled(), LogManager.Level.DEBUG);
            LogManager.logInternal(TAG,"- consent: " + consentOkay, LogManager.Level.DEBUG);
        }
        LogManager.logInternal(TAG,"=> isReadyForLocation: "+ready, LogManager.Level.DEBUG);
        return ready;
    }

    private void setEnabled(@NotNull Context context, boolean enable){
        LogManager.logInternal(TAG, "setEnabled: " + enable, LogManager.Level.DEBUG);
        // Returns when the requested value already matches deviceDataManager.isSdkEnabled();
        // otherwise it only starts or stops updates.
        if (deviceDataManager.isSdkEnabled() == enable){
            return;
        }
        if (enable){
            startListeningForLocations(context);
        } else {
            stopListeningForLocation(context);
        }
    }

    /** This method allows you to start / stop the SDK.
     *
     * @param isActive Boolean
     */
    void setActivate(@NotNull Context context, boolean isActive) {
        LogManager.logInternal(TAG,"************ Set Activate ****************", LogManager.Level.VERBOSE);
        LogManager.logInternal(TAG,"- activate: " + isActive, LogManager.Level.VERBOSE);
        LogManager.logInternal(TAG,"- isActive(): " + DeviceDataManager.isActive(context), LogManager.Level.VERBOSE);
        // The stored flag is written only on a change, and starting is still subject to
        // isReadyForLocation.
        if (isActive != DeviceDataManager.isActive(context)){
            DeviceDataManager.setActive(context, isActive);
            if (isActive){
                startListeningForLocations(context);
            } else {
                stopListeningForLocation(context);
            }
        }
    }

    void getLocalChannels(@NotNull Context context,@NotNull SPTLocalChannels.Callback callback){
        // A new LocalChannelManager is built for each request, and the channels come back through
        // the callback.
        LocalChannelManager manager = new LocalChannelManager();
        manager.requestChannels(context, callback, mApiManager);
    }

    void startLocalChannel(@NotNull Context context){
        LocalChannelManager.initialize(context);
    }

    boolean startCmp(@NotNull Activity activity){
        LogManager.logInternal(TAG, "startCmp",LogManager.Level.DEBUG);
        // A null activity or a CmpMode other than onDemand returns false; true means the CMP start
        // was requested, not that it was displayed.
        if (activity == null){
            return false;
        }
        if (SdkSettings.getCmpMode(activity) != LorveRia.CmpMode.onDemand) {
            LogManager.error(TAG, "You cannot use startCmp if your CmpMode is not set to onDemand");
            return false;
        }

        cmpManager.startCmp(activity, CmpManager.CmpDisplayType.onDemand);
        return true;
    }

    boolean openCmpSettings(@NotNull Activity activity){
        LogManager.logInternal(TAG, "openCmpSettings",LogManager.Level.DEBUG);
        // Returns cmpManager's own result for the settings display type, without the CmpMode check
        // that startCmp does.
        return cmpManager.startCmp(activity, CmpManager.CmpDisplayType.settings);
    }

    void onPermissionsUpdated(@NotNull Context context, @NotNull String[] permissions){
        LogManager.logInternal(TAG, "********* Update Android Permissions ********", LogManager.Level.DEBUG);
        // Applies the permissions before the IAB status is refreshed, so the refresh sees the new
        // grants.
        updateAndroidPermissions(context, permissions);
        updateIabSettings(context);
    }

    @Override
    public void onConsentsUpdated(@NotNull Context context, boolean accepted) {
        LogManager.logInternal(TAG,"cmpManagerUpdatedConsents " + (accepted ? "asSettings" : ""), LogManager.Level.DEBUG);
        // Location updates are attempted first; only an Activity context also gets a permission
        // request that carries the current consent status.
        startListeningForLocations(context);

        if (!(context instanceof Activity)) { return;  }
        boolean consentOkay = consentsManager.isConsentVendorAndPurposeOk(context);
        locPermissionManager.requestLocPermission((Activity) context, consentOkay);
    }

    /**
     * Requests the foreground location permission when the location request mode is onDemand.
     */
    boolean requestOnDemandServerBasedLoc(@NotNull Activity activity){
        LogManager.logInternal(TAG, "requestOnDemandServerBasedLoc", LogManager.Level.VERBOSE);
        // Any mode other than onDemand returns false without requesting anything.
        if (SdkSettings.getLocationRequestMode(activity) != LorveRia.LocationRequestMode.onDemand){
            return false;
        }
        locPermissionManager.requestForegroundOnDemand(activity);
        return true;
    }

    void requestDepartment(@NotNull Context context, @NotNull LorveRia.Departments.DepartmentCallback callback){
        // Before init the callback is never invoked; after init it receives null when no location
        // is available or the geo manager is gone.
        if (geoDataManager == null){
            LogManager.warning(TAG, "getDepartment is called before the SDK init");
            return;
        }
        locationService.requestLocation(context, (loc) -> {
            if (geoDataManager == null || loc == null){
                Log.d(TAG,"The device is currently unable to get a location");
                callback.onDepartmentDetermined(null);
                return;
            }
            geoDataManager.requestDepartment(context, loc, callback);
        });

    }

    void requestPlaces(@NotNull Context context, @NotNull SPTPlaceCallbackConfig placeCallbackConfig){
       geoDataManager.requestPlaces(context, placeCallbackConfig);
    }

    boolean hasPlaceType(@NotNull SPTPlaceCallbackConfig.PlaceType placeType){
        return geoDataManager.hasPlaceType(placeType);
    }

    boolean hasPlace(@NotNull Context context, @NotNull SPTPlaceCallbackConfig.PlaceType placeType){
        // Without a current location permission this is false whatever places the geo-data manager
        // holds.
        if (!new LocationPermissionUtils().hasLocationPermissionNow(context)){
            return false;
        }
        return geoDataManager.hasPlace(placeType);
    }

    boolean isPermissionGranted(@NotNull Context context, int permission){
        // The int is turned into its decimal string as the consent key; for example, 5 is checked
        // as "5".
        return ConsentsHelper.hasConsent(context, String.valueOf(permission));
    }

    void setIabConsent(@NotNull Context context, Boolean enabled){
        // The Boolean is unboxed, so a null argument throws NullPointerException.
        consentsManager.setSelnovanConsent(context, enabled.booleanValue());
    }

    void updateCmpConsents(@NotNull Context context, JSONObject jPurposes, JSONObject jVendors){
        // The CMP's own storage is passed along with the purposes and vendors JSON to migrateCmp.
        cmpManager.migrateCmp(context, cmpManager.cmpStorage, jPurposes, jVendors);
    }

    void updateExtraIds(SPTExtraIds extraIds){
        deviceDataManager.updateExtraIds(extraIds);
    }
}
