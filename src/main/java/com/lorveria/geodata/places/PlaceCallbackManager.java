/*
 * Turns a stream of location samples into HOME, WORK and custom place enter and exit events, and
 * announces them as local broadcasts. onNewLocation loads the persisted state, then
 * processLocation first looks for an exit from the current place, debounced by isStillInsidePlace.
 * After that it looks for a newly entered place through findEnterConfig and handleEnteredPlace.
 * handleConfigCallback applies each configuration's spacing and hour window before
 * sendPlaceBroadcast fires. The current place, the configuration lists and the last location are
 * mirrored to PlaceCallbackHelper preferences, while the outside-location counter lives only in
 * memory.
 */
package com.lorveria.geodata.places;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.lorveria.geodata.model.LocationSample;
import com.lorveria.geodata.visits.VisitManager;
import com.lorveria.helper.LogManager;
import com.lorveria.metadata.remoteParams.RemoteParams;
import com.lorveria.metadata.remoteParams.modules.PlaceParams;

import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

public class PlaceCallbackManager {

    private CopyOnWriteArrayList<SPTPlaceCallbackConfig> filterConfigs = new CopyOnWriteArrayList<>();
    /**
     * Holds every non-HOME/WORK configuration, searched by position through findNearestConfig and
     * findExitedConfig rather than by type.
     */
    private CopyOnWriteArrayList<SPTPlaceCallbackConfig> customConfigs = new CopyOnWriteArrayList<>();

    private SPTPlaceCallbackConfig.PlaceType currentPlaceType = SPTPlaceCallbackConfig.PlaceType.NONE;
    private int currentPlaceId = 0;
    /**
     * Besides being persisted, a null value here tells initialize that the stored state has not
     * been loaded yet.
     */
    private LocationSample lastLocation;

    private final static String TAG = "PlaceCallbackManager";
    /**
     * Holds a weighted count of outside fixes seen while in a place. It is not persisted and is
     * reset only in isStillInsidePlace, when the threshold is reached.
     */
    private float outsideLocationCount = 0;

    /**
     * Processes a new location if place tracking is enabled, and saves it as the last location
     * when it was handled as a place transition.
     */
    public void onNewLocation(Context context, LocationSample locationSample, VisitManager visitManager) {

        // Returns before initialize, so while tracking is disabled no stored state is loaded and
        // nothing is saved.
        if (!PlaceCallbackUtils.isPlaceTrackingEnabled(context)) return;

        LogManager.debug(TAG, "Received a new location to process");

        initialize(context);

        // processLocation returns true only when a place was entered or exited, so the stored last
        // location is the sample of the latest transition, not of every fix.
        if (processLocation(context, locationSample, visitManager)){
            lastLocation = locationSample;
            PlaceCallbackHelper.saveLastLocation(context, lastLocation);
        }
    }

    public void setShouldStart(Context context, boolean shouldStart){
        PlaceCallbackHelper.setShouldStart(context, shouldStart);
    }

    public void addConfig(Context context, SPTPlaceCallbackConfig conf){
        if (conf == null) return;
        // Re-enables the start flag for any non-null configuration, even one that getConfAction
        // later reports as IGNORE.
        setShouldStart(context, true);
        // Only HOME and WORK go to the filter list; CUSTOM, NONE or an unset type goes to the
        // custom list.
        if (conf.getType() == SPTPlaceCallbackConfig.PlaceType.HOME || conf.getType() == SPTPlaceCallbackConfig.PlaceType.WORK){
            saveFilterConfig(context, conf);
        } else{
            saveCustomConfig(context, conf);
        }
    }

    /******************************************************************/
    /************************* Private Methods ************************/
    /******************************************************************/

    private void initialize(Context context){
        // lastLocation doubles as the loaded flag. If no location was stored yet it stays null,
        // and every call reloads all fields from preferences until processLocation saves a sample.
        if (lastLocation == null) {
            LogManager.debug(TAG, "Initializing PlaceCallbacks Manager");
            lastLocation = PlaceCallbackHelper.getLastLocation(context);
            currentPlaceId = PlaceCallbackHelper.getCustomPlaceId(context);
            currentPlaceType = PlaceCallbackHelper.getLastPlaceType(context);
            filterConfigs = PlaceCallbackHelper.getFilterConfigs(context);
            customConfigs = PlaceCallbackHelper.getCustomConfigs(context);
        }
    }

    private void saveCustomConfig(Context context, SPTPlaceCallbackConfig config){
        // Reloads the persisted list first, so the decision and the saved result are based on
        // storage rather than on the in-memory copy.
        customConfigs = PlaceCallbackHelper.getCustomConfigs(context);

        SPTPlaceCallbackConfig.ConfAction action = PlaceCallbackUtils.getConfAction(customConfigs, config);
        if (action == SPTPlaceCallbackConfig.ConfAction.IGNORE) {
            return;
        }
        // UPDATE replaces the matching entry: it is removed here and the new config is appended
        // below. ADD skips the removal and only appends.
        if (action == SPTPlaceCallbackConfig.ConfAction.UPDATE) {
            customConfigs.remove(PlaceCallbackUtils.findMatchingConfig(customConfigs, config));
        }
        LogManager.debug(TAG, "Setting new configuration for custom " + config.type.toString());
        customConfigs.add(config);
        PlaceCallbackHelper.saveCustomConfigs(context, customConfigs);
    }

    private void saveFilterConfig(Context context, SPTPlaceCallbackConfig config){
        // Follows the same reload, decide, replace and persist sequence as saveCustomConfig,
        // applied to the HOME/WORK list.
        filterConfigs = PlaceCallbackHelper.getFilterConfigs(context);

        SPTPlaceCallbackConfig.ConfAction action = PlaceCallbackUtils.getConfAction(filterConfigs, config);
        if (action == SPTPlaceCallbackConfig.ConfAction.IGNORE) {
            return;
        }
        if (action == SPTPlaceCallbackConfig.ConfAction.UPDATE) {
            filterConfigs.remove(PlaceCallbackUtils.findMatchingConfig(filterConfigs, config));
        }
        LogManager.debug(TAG, "Setting new configuration for filter " + config.type.toString() + " with transition: " + config.transition.toString());
        filterConfigs.add(config);
        PlaceCallbackHelper.saveFilterConfigs(context, filterConfigs);
    }

    @Nullable private SPTPlaceCallbackConfig findEnterConfig(Context context, LocationSample locationSample, VisitManager visitManager){

        SPTPlaceCallbackConfig configMatching = null;

        /*
            We first define the targeted Place Filter :
                - If we are inside the HOME filter, then we are looking for the WORK filter.
                - If we are inside the WORK filter, then we are looking for the HOME filter.
                - If we are NONE (not inside either HOME nor WORK filter) then we look for both HOME and WORK filter.
                - Otherwise, we just don't do anything.
         */
        SPTPlaceCallbackConfig.PlaceType filterType;

        // HOME and WORK filters take precedence over custom places, because customConfigs is
        // searched only when no filter config matched. For example, while in HOME, a fix that
        // matches both a WORK ENTER config and a custom place returns the WORK config.
        switch (currentPlaceType){
            case HOME:
                filterType = SPTPlaceCallbackConfig.PlaceType.WORK;
                configMatching = PlaceCallbackUtils.getPlaceCallbackConfig(context,
                        locationSample,
                        visitManager,
                        filterType,
                        SPTPlaceCallbackConfig.PlaceTransition.ENTER,
                        filterConfigs);
                if (configMatching == null) {
                    configMatching = PlaceCallbackUtils.findNearestConfig(context, locationSample, customConfigs);
                }
                break;
            case WORK:
                filterType = SPTPlaceCallbackConfig.PlaceType.HOME;
                configMatching = PlaceCallbackUtils.getPlaceCallbackConfig(context,
                        locationSample,
                        visitManager,
                        filterType,
                        SPTPlaceCallbackConfig.PlaceTransition.ENTER,
                        filterConfigs);
                if (configMatching == null) {
                    configMatching = PlaceCallbackUtils.findNearestConfig(context, locationSample, customConfigs);
                }
                break;
            case NONE:
            case CUSTOM:
                configMatching = PlaceCallbackUtils.getPlaceCallbackConfig(context,
                        locationSample,
                        visitManager,
                        SPTPlaceCallbackConfig.PlaceType.HOME,
                        SPTPlaceCallbackConfig.PlaceTransition.ENTER,
                        filterConfigs);
                if (configMatching == null) {
                    configMatching = PlaceCallbackUtils.getPlaceCallbackConfig(context,
                            locationSample,
                            visitManager,
                            SPTPlaceCallbackConfig.PlaceType.WORK,
                            SPTPlaceCallbackConfig.PlaceTransition.ENTER,
                            filterConfigs);
                }
                if (configMatching == null) {
                    configMatching = PlaceCallbackUtils.findNearestConfig(context, locationSample, customConfigs);
                }
                break;
        }
        return configMatching;
    }

    private void handleConfigCallback(Context context, SPTPlaceCallbackConfig config){
        // Loads the record for this type and transition; when none is stored, a new
        // PlaceEventRecord is created and filled in below.
        PlaceEventRecord callbackState = PlaceCallbackHelper.getCallbackState(context, config.getType(), config.getTransition());
        if (callbackState == null){
            callbackState = new PlaceEventRecord();
        }

        // The CUSTOM flag and the filter list are passed along with the record, which holds the
        // last event time and the count of in-hours events that were not due.
        boolean shallCallback = PlaceCallbackUtils.isEventDue(config, callbackState, config.type == SPTPlaceCallbackConfig.PlaceType.CUSTOM, filterConfigs);
        boolean timeSlotOK = PlaceCallbackUtils.isWithinActiveHours(config);

        LogManager.debug(TAG, "Shall callback: " + shallCallback + ", timeSlot ok: " + timeSlotOK);

        // A broadcast stamps the time and clears eventCount. An in-hours event that is not due
        // only increments eventCount. Outside the active hours nothing is saved.
        if (shallCallback && timeSlotOK) {
            // Only CUSTOM broadcasts carry an id; HOME and WORK pass null.
            Integer id = null;
            if (config.getType() == SPTPlaceCallbackConfig.PlaceType.CUSTOM){
                id = config.id;
            }
            sendPlaceBroadcast(context, config.getType(), config.getTransition(), id);
            callbackState.lastEventTime = new Date();
            callbackState.eventCount = 0;
            PlaceCallbackHelper.saveCallbackState(context, callbackState, config.getType(), config.getTransition());

        } else if (timeSlotOK){
            callbackState.eventCount++;
            PlaceCallbackHelper.saveCallbackState(context, callbackState, config.getType(), config.getTransition());
        }
    }

    @Nullable private SPTPlaceCallbackConfig findExitConfig(Context context, LocationSample locationSample, VisitManager visitManager){
        SPTPlaceCallbackConfig configMatching = null;
        // Only the current place can be exited. HOME and WORK look for an EXIT config of that same
        // type, CUSTOM looks the place up by currentPlaceId, and NONE yields null.
        switch (currentPlaceType){
            case HOME:
            case WORK:
                configMatching = PlaceCallbackUtils.getPlaceCallbackConfig(context,
                        locationSample,
                        visitManager,
                        currentPlaceType,
                        SPTPlaceCallbackConfig.PlaceTransition.EXIT,
                        filterConfigs);
                break;
            case CUSTOM:
                configMatching = PlaceCallbackUtils.findExitedConfig(context, currentPlaceId, locationSample, customConfigs);
                break;
            case NONE:
                break;
        }
        return configMatching;
    }

    private boolean handleEnteredPlace(Context context, LocationSample locationSample, VisitManager visitManager){
        // Did we enter a new place? Is it of a different type as the current place (avoid duplicates)?
        SPTPlaceCallbackConfig enteredPlaceConfig = this.findEnterConfig(context, locationSample, visitManager);
        // A null match, or one that isDifferentType rejects against the current type, counts as no
        // entry and leaves the current place unchanged.
        if (enteredPlaceConfig == null || !PlaceCallbackUtils.isDifferentType(this.currentPlaceType, enteredPlaceConfig.getType())) {
            LogManager.debug(TAG, "We didn't enter a new place");
            return false;
        } else{
            // The callback fires only for ENTER configs whose id differs from the current one, but
            // the place is adopted below either way. An EXIT-only config is therefore entered
            // without a broadcast, so its later exit can still be detected.
            if (enteredPlaceConfig.transition == SPTPlaceCallbackConfig.PlaceTransition.ENTER && enteredPlaceConfig.getId() != currentPlaceId){
                handleConfigCallback(context, enteredPlaceConfig);
            }
            setCurrentPlace(context, enteredPlaceConfig.getType(), enteredPlaceConfig.getId());
        }
        return true;
    }

    private void setCurrentPlace(Context context, SPTPlaceCallbackConfig.PlaceType type, int id){
        LogManager.debug(TAG, "We are now considered in: " + type + " and id: " + id);
        currentPlaceType = type;
        currentPlaceId = id;
        // Persisted so that initialize restores the current place after a restart.
        PlaceCallbackHelper.saveLastPlaceType(context, type);
        PlaceCallbackHelper.saveCustomPlaceId(context, id);
    }

    private void sendPlaceBroadcast(Context context, SPTPlaceCallbackConfig.PlaceType placeType,SPTPlaceCallbackConfig.PlaceTransition transition,  @Nullable Integer id){
        LogManager.debug(TAG, "Sending a Broadcast because the user " + transition + "S " + placeType + " place");
        Intent intent = new Intent();
        // NONE adds no type extra, only CUSTOM adds the id extra, and every broadcast carries the
        // transition.
        switch (placeType){
            case HOME:
                intent.putExtra(SPTPlaceCallbackConfig.SPT_BROADCAST_TYPE_KEY, SPTPlaceCallbackConfig.PlaceType.HOME);
                break;
            case WORK:
                intent.putExtra(SPTPlaceCallbackConfig.SPT_BROADCAST_TYPE_KEY, SPTPlaceCallbackConfig.PlaceType.WORK);
                break;
            case CUSTOM:
                intent.putExtra(SPTPlaceCallbackConfig.SPT_BROADCAST_TYPE_KEY, SPTPlaceCallbackConfig.PlaceType.CUSTOM);
                intent.putExtra(SPTPlaceCallbackConfig.SPT_BROADCAST_ID_KEY, id);
                break;
        }
        intent.putExtra(SPTPlaceCallbackConfig.SPT_BROADCAST_TRANSITION_KEY, transition);
        intent.setAction("com.selnovan.broadcast.PLACE_CALLBACK");

        // LocalBroadcastManager delivers only to receivers registered inside this app process.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private boolean processLocation(Context context, LocationSample locationSample, VisitManager visitManager){
        SPTPlaceCallbackConfig exitedPlaceConfig = this.findExitConfig(context, locationSample, visitManager);

        // Inside a place but no exit configuration matches it?
        if (currentPlaceType != SPTPlaceCallbackConfig.PlaceType.NONE && exitedPlaceConfig == null){
            LogManager.debug(TAG, "The processed location did not trigger any callback");
            return false;
        }

        // We were not in any filtered location last update?
        if (currentPlaceType == SPTPlaceCallbackConfig.PlaceType.NONE){
            LogManager.debug(TAG, "Last Location was none, let's see if we entered a new place...");
            return handleEnteredPlace(context, locationSample, visitManager);
        } else {
            // We were inside a filtered location last update

            LogManager.debug(TAG, "Last location was a meaningful place, let's make sure we exit it");
            // Exits are debounced: each fix adds to outsideLocationCount, and processing stops
            // here until the weighted count reaches the remote minimum.
            if (isStillInsidePlace(context, locationSample.getAccuracy())){
                return false;
            } else{
                // Ok we exited it, but is it exiting with callback on exit or just exiting so we can attempt to enter another?
                if (exitedPlaceConfig.transition == SPTPlaceCallbackConfig.PlaceTransition.EXIT) {
                    handleConfigCallback(context, exitedPlaceConfig);
                }
                // Then let's see if we entered a new one
                LogManager.debug(TAG, "Now let's see if we entered a new place");
                // handleEnteredPlace runs while currentPlaceType still holds the exited place, so
                // its type comparison is made against that place. When nothing new is entered, the
                // state drops to NONE with id 0.
                if (!handleEnteredPlace(context, locationSample, visitManager)){
                    LogManager.debug(TAG, "We didn't, let's set PlaceType to NONE");
                    setCurrentPlace(context, SPTPlaceCallbackConfig.PlaceType.NONE, 0);
                }
                // Reports true for every exit that passes the debounce, even when no callback
                // fired and no new place was entered.
                return true;
            }
        }
    }

    private boolean isStillInsidePlace(Context context, float locationsAccuracy){
        PlaceParams placeParams = RemoteParams.RemoteParamsHolder.getInstance(context).getPlaceParams();
        int minLocationsOutside = placeParams.getMinLocationsOutside();
        float minAccThreshold = placeParams.getMinAccThreshold();
        // Example with minAccThreshold 50 and minLocationsOutside 3: a 20 m fix adds 1, and a 200
        // m fix adds 1/200*100 = 0.5. So three accurate fixes, or six 200 m fixes, mark an exit. A
        // fix between the threshold and 100 m adds more than 1, e.g. 80 m adds 1.25.
        if (!(locationsAccuracy <= minAccThreshold)){
            // An inaccurate location is less reliable : outsideLocationCount is incremented by a value that decreases with the accuracy radius
            outsideLocationCount += 1 / locationsAccuracy * 100;
        }
        else {
            // An accurate location counts as a full location outside of the place
            outsideLocationCount += 1;
        }

        // Reaching the minimum resets the counter to zero for the next place and reports the exit.
        if (outsideLocationCount < minLocationsOutside) {
            LogManager.debug(TAG, "Location is still inside " + currentPlaceType + ": mLocationsOutsidePlaceCount = " + outsideLocationCount);

            return true;
        } else{
            LogManager.debug(TAG, "Place was reset, we're considered outside: " + currentPlaceType.toString());
            outsideLocationCount = 0;
        }
        return false;
    }

    public boolean isInPlace(SPTPlaceCallbackConfig.PlaceType placeType){
        // Reads only the in-memory type, which stays NONE until onNewLocation has run initialize,
        // even if a place was stored earlier.
        return this.currentPlaceType == placeType;
    }
}
