/*
 * Stores place-callback state in shared preferences through SharedPrefHelper: a start flag, the
 * last location, the current place type and custom place id, event records, and the two
 * configuration lists. Every key is the simple class name followed by a suffix constant. The
 * methods keep no state of their own, and each getter reads the key that its paired setter writes.
 * Lists are stored as plain ArrayList copies and read back as new CopyOnWriteArrayList instances.
 */
package com.lorveria.geodata.places;

import android.content.Context;

import com.lorveria.geodata.model.LocationSample;
import com.lorveria.helper.SharedPrefHelper;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

class PlaceCallbackHelper {

    private final static String CALLBACK_SHOULD_START_KEY = "shouldStart";
    private final static String FILTERED_CONFIGURATION_KEY = "filteredConfiguration";
    private final static String CUSTOM_CONFIGURATION_KEY = "customConfiguration";
    private final static String LAST_LOCATION_KEY = "lastLocation";
    /**
     * The place type and transition names are appended to this key, so a HOME/ENTER record is
     * stored under PlaceCallbackHelper + SPTPlaceCallbackState + HOME + ENTER. That gives one
     * record per type and transition pair. The place id is not part of the key, so all CUSTOM
     * places share one record per transition.
     */
    private final static String SPT_PLACE_CALLBACK_STATE_KEY = "SPTPlaceCallbackState";
    private final static String LAST_FILTER_KEY = "lastLocationFilter";
    private final static String CUSTOM_PLACE_ID_KEY = "customPlaceId";

    static void setShouldStart(Context context, boolean shouldStart){
        SharedPrefHelper.putBoolean2(context, PlaceCallbackHelper.class.getSimpleName() + CALLBACK_SHOULD_START_KEY, shouldStart);
    }

    static boolean shouldStart(Context context){
        return SharedPrefHelper.getBoolean2(context, PlaceCallbackHelper.class.getSimpleName() + CALLBACK_SHOULD_START_KEY, true);
    }

    static void saveCallbackState(Context context, PlaceEventRecord placeEventRecord, SPTPlaceCallbackConfig.PlaceType placeType, SPTPlaceCallbackConfig.PlaceTransition transition){
        SharedPrefHelper.putObject(context, PlaceCallbackHelper.class.getSimpleName() + SPT_PLACE_CALLBACK_STATE_KEY + placeType.toString() + transition.toString(), placeEventRecord);
    }

    static PlaceEventRecord getCallbackState(Context context, SPTPlaceCallbackConfig.PlaceType placeType, SPTPlaceCallbackConfig.PlaceTransition transition){
        return SharedPrefHelper.getObject(context, PlaceCallbackHelper.class.getSimpleName() + SPT_PLACE_CALLBACK_STATE_KEY + placeType.toString() + transition.toString(), PlaceEventRecord.class);
    }

    static void saveLastLocation(Context context, LocationSample locationSample){
        SharedPrefHelper.putObject(context, PlaceCallbackHelper.class.getSimpleName() + LAST_LOCATION_KEY, locationSample);
    }

    static LocationSample getLastLocation(Context context){
        return SharedPrefHelper.getObject(context, PlaceCallbackHelper.class.getSimpleName() + LAST_LOCATION_KEY, LocationSample.class);
    }

    static SPTPlaceCallbackConfig.PlaceType getLastPlaceType(Context context){
        // A null read is mapped to NONE, so callers such as the manager's initialize never receive
        // a null place type.
        SPTPlaceCallbackConfig.PlaceType res = SharedPrefHelper.getObject(context,  PlaceCallbackHelper.class.getSimpleName() + LAST_FILTER_KEY, SPTPlaceCallbackConfig.PlaceType.class);
        return res == null ? SPTPlaceCallbackConfig.PlaceType.NONE : res;
    }

    static void saveLastPlaceType(Context context, SPTPlaceCallbackConfig.PlaceType placeType){
        SharedPrefHelper.putObject(context, PlaceCallbackHelper.class.getSimpleName() + LAST_FILTER_KEY, placeType);
    }

    static int getCustomPlaceId(Context context){
        // Shares its key with saveCustomPlaceId; the manager writes 0 here whenever it falls back
        // to NONE.
        return SharedPrefHelper.getInt2(context, PlaceCallbackHelper.class.getSimpleName() + CUSTOM_PLACE_ID_KEY);

    }

    static void saveCustomPlaceId(Context context, int customPlaceId){
        SharedPrefHelper.putInt2(context, PlaceCallbackHelper.class.getSimpleName() + CUSTOM_PLACE_ID_KEY, customPlaceId);
    }

    static void saveFilterConfigs(Context context, CopyOnWriteArrayList<SPTPlaceCallbackConfig> configs){
        // The CopyOnWriteArrayList is copied into a plain ArrayList before it goes to putList. The
        // manager's addConfig routes only HOME and WORK configurations into this list.
        SharedPrefHelper.putList(context, PlaceCallbackHelper.class.getSimpleName() + FILTERED_CONFIGURATION_KEY, new ArrayList<SPTPlaceCallbackConfig>(configs));
    }

    static CopyOnWriteArrayList<SPTPlaceCallbackConfig> getFilterConfigs(Context context){
        // Each call wraps the getList result in a new CopyOnWriteArrayList, so edits to the
        // returned list reach storage only when it is passed back to saveFilterConfigs.
        return new CopyOnWriteArrayList<SPTPlaceCallbackConfig>(SharedPrefHelper.getList(context, PlaceCallbackHelper.class.getSimpleName() + FILTERED_CONFIGURATION_KEY, SPTPlaceCallbackConfig[].class));
    }

    static void saveCustomConfigs(Context context, CopyOnWriteArrayList<SPTPlaceCallbackConfig> configs){
        SharedPrefHelper.putList(context, PlaceCallbackHelper.class.getSimpleName() + CUSTOM_CONFIGURATION_KEY, new ArrayList<SPTPlaceCallbackConfig>(configs));
    }

    static CopyOnWriteArrayList<SPTPlaceCallbackConfig> getCustomConfigs(Context context){
        // Same pattern as getFilterConfigs under a separate key, holding every configuration whose
        // type is neither HOME nor WORK.
        return new CopyOnWriteArrayList<SPTPlaceCallbackConfig>(SharedPrefHelper.getList(context, PlaceCallbackHelper.class.getSimpleName() + CUSTOM_CONFIGURATION_KEY, SPTPlaceCallbackConfig[].class));
    }
}
