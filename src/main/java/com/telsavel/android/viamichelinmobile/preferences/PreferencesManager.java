/*
 * Stores the app's user settings in the context's default SharedPreferences: the pod_ toggles, map
 * style and traffic, sleep mode, per-name POI flags, status flags for several fragments, and the
 * route options. Each setter opens its own editor and calls commit, so every call is a separate
 * synchronous write. Each getter supplies its own default when the key is absent.
 * saveItineraryOptions and loadItineraryOptions copy the whole route option set between an
 * ItineraryOptions object and the stored keys, and both go through the same per-field accessors,
 * so the key names stay in step.
 */
package com.telsavel.android.viamichelinmobile.preferences;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.telsavel.android.viamichelinmobile.business.ItineraryOptions;

public class PreferencesManager {

    /**
     * The pod keys are built by concatenation, so PREF_POD_PARKINGS is "pod_parkings". Changing
     * the prefix renames every stored key, and values already saved would stop being read.
     */
    public static final String PREF_POD_PREFIX = "pod";
    public static final String PREF_POD_PARKINGS = PREF_POD_PREFIX + "_parkings";
    public static final String PREF_POD_SERVICE_STATIONS = PREF_POD_PREFIX + "_service_stations";
    public static final String PREF_POD_RESTAURANTS = PREF_POD_PREFIX + "_restaurants";
    public static final String PREF_POD_HOTELS = PREF_POD_PREFIX + "_hotels";
    public static final String PREF_POD_SIGHTS = PREF_POD_PREFIX + "_sights";
    public static final String PREF_POD_ADINMAP = PREF_POD_PREFIX + "_adinmap";

    public static final String PREF_AUTHORIZE_SLEEP_MODE = "authorize_sleep_mode";

    /**
     * The style is stored as a free string. getMapStyle falls back to the michelin value, but
     * setMapStyle accepts any string, not just these three constants.
     */
    public static final String PREF_MAP_STYLE = "map_style";
    public static final String PREF_MAP_STYLE_MICHELIN = "michelin";
    public static final String PREF_MAP_STYLE_LIGHT = "light";
    public static final String PREF_MAP_STYLE_SATELLITE = "satellite";

    public static final String PREF_MAP_TRAFFIC = "map_traffic";

    /**
     * Every fragment status key reads as true when nothing has been stored yet.
     */
    public static final String ITINERARY_FRAGMENT_STATUS = "itinerary_fragment_status";
    public static final String ITINERARY_DETAIL_FRAGMENT_STATUS = "itinerary_detail_fragment_status";
    public static final String ITINERARY_IS_NEW_STATUS = "itinerary_is_new_status";
    public static final String POI_LIST_FRAGMENT_STATUS = "poi_list_fragment_status";
    public static final String HISTORY_FRAGMENT_STATUS = "history_fragment_status";
	

	/**
	 * Obtained once in the constructor and shared by every accessor. Each write then goes through
	 * a fresh editor on this same instance.
	 */
	private SharedPreferences _sharedPreferences;

    public PreferencesManager(Context context) {
        _sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * The parameter is stored as-is under ITINERARY_FRAGMENT_STATUS. getItineraryFragmentStatus
     * reads the same key back, with true as the default.
     */
    public void setItineraryFragmentStatus(boolean position){
    	_sharedPreferences.edit().putBoolean(ITINERARY_FRAGMENT_STATUS, position).commit();
    }

    public void setItineraryDetailFragmentStatus(boolean position){
    	_sharedPreferences.edit().putBoolean(ITINERARY_DETAIL_FRAGMENT_STATUS, position).commit();
    }

    public void setItineraryIsNewStatus(boolean isNew){
    	_sharedPreferences.edit().putBoolean(ITINERARY_IS_NEW_STATUS, isNew).commit();
    }

    public void setPoiListFragmentStatus(boolean position){
    	_sharedPreferences.edit().putBoolean(POI_LIST_FRAGMENT_STATUS, position).commit();
    }

    public boolean getPoiListFragmentStatus(){
    	return _sharedPreferences.getBoolean(POI_LIST_FRAGMENT_STATUS, true);
    }

    public void setHistoryFragmentStatus(boolean position){
    	_sharedPreferences.edit().putBoolean(HISTORY_FRAGMENT_STATUS, position).commit();
    }

    public boolean getHistoryFragmentStatus(){
    	return _sharedPreferences.getBoolean(HISTORY_FRAGMENT_STATUS, true);
    }

    public boolean getItineraryFragmentStatus(){
    	return _sharedPreferences.getBoolean(ITINERARY_FRAGMENT_STATUS, true);
    }

    public boolean getItineraryIsNewStatus(){
    	return _sharedPreferences.getBoolean(ITINERARY_IS_NEW_STATUS, true);
    }

    /**
     * The name differs from its setter, setItineraryDetailFragmentStatus, but both use
     * ITINERARY_DETAIL_FRAGMENT_STATUS.
     */
    public boolean getItineraryDetailsFragmentStatus(){
    	return _sharedPreferences.getBoolean(ITINERARY_DETAIL_FRAGMENT_STATUS, true);
    }

    /**
     * All pod_ toggles default to false, so every one starts off until a setter stores true.
     */
    public boolean isPODParkingsEnabled() {
        return _sharedPreferences.getBoolean(PREF_POD_PARKINGS, false);
    }

    public void setPODParkingsEnabled(boolean enabled) {
        _sharedPreferences.edit().putBoolean(PREF_POD_PARKINGS, enabled).commit();
    }

    public boolean isPODServiceStationsEnabled() {
        return _sharedPreferences.getBoolean(PREF_POD_SERVICE_STATIONS, false);
    }

    public void setPODServiceStationsEnabled(boolean enabled) {
        _sharedPreferences.edit().putBoolean(PREF_POD_SERVICE_STATIONS, enabled).commit();
    }

    public boolean isPODRestaurantsEnabled() {
        return _sharedPreferences.getBoolean(PREF_POD_RESTAURANTS, false);
    }

    public void setPODRestaurantsEnabled(boolean enabled) {
        _sharedPreferences.edit().putBoolean(PREF_POD_RESTAURANTS, enabled).commit();
    }

    public boolean isPODHotelsEnabled() {
        return _sharedPreferences.getBoolean(PREF_POD_HOTELS, false);
    }

    public void setPODHotelsEnabled(boolean enabled) {
        _sharedPreferences.edit().putBoolean(PREF_POD_HOTELS, enabled).commit();
    }

    public boolean isPODSightsEnabled() {
        return _sharedPreferences.getBoolean(PREF_POD_SIGHTS, false);
    }
    
    /**
     * Reads pod_adinmap with the same false default as the other pod keys.
     */
    public boolean isPODAdinmapEnabled() {
        return _sharedPreferences.getBoolean(PREF_POD_ADINMAP, false);
    }    

    public void setPODSightsEnabled(boolean enabled) {
        _sharedPreferences.edit().putBoolean(PREF_POD_SIGHTS, enabled).commit();
    }

    public boolean isTrafficEnabled() {
        return _sharedPreferences.getBoolean(PREF_MAP_TRAFFIC, false);
    }

    public void setTrafficEnabled(boolean enabled) {
        _sharedPreferences.edit().putBoolean(PREF_MAP_TRAFFIC, enabled).commit();
    }

    /**
     * Defaults to true, unlike the traffic and pod flags.
     */
    public boolean isSleepModeAuthorized() {
        return _sharedPreferences.getBoolean(PREF_AUTHORIZE_SLEEP_MODE, true);
    }

    public void setSleepModeAuthorized(boolean authorized) {
        _sharedPreferences.edit().putBoolean(PREF_AUTHORIZE_SLEEP_MODE, authorized).commit();
    }

    /**
     * poiName is used directly as the key, so it shares one namespace with every other key here.
     * The remove and the put target the same key in one editor, so the committed result is the new
     * boolean.
     */
    public void setPoiEnabled(String poiName, boolean enabled) {
        _sharedPreferences.edit().remove(poiName).putBoolean(poiName, enabled).commit();
    }

    /**
     * Defaults to true, so a name that was never set counts as enabled. The pod_ getters, by
     * contrast, default to false.
     */
    public boolean isPoiEnabled(String poiName) {
        return _sharedPreferences.getBoolean(poiName, true);
    }

    public String getMapStyle() {
        return _sharedPreferences.getString(PREF_MAP_STYLE, PREF_MAP_STYLE_MICHELIN);
    }

    public void setMapStyle(String style) {
        _sharedPreferences.edit().putString(PREF_MAP_STYLE, style).commit();
    }

    /**
     * The route option keys are literal strings rather than constants. The getter and setter of
     * each pair must keep the identical literal, or saved values are silently lost.
     */
    public int getItineraryType(){
    	return _sharedPreferences.getInt("itineraryType", 0);
    }

    public void setItineraryType(int itineraryType){
    	_sharedPreferences.edit().putInt("itineraryType", itineraryType).commit();
    }

    /**
     * Stored under "typeOfVehicule". That is the key saveItineraryOptions and loadItineraryOptions
     * use for the vehicle type.
     */
    public int getLocomotionType(){
    	return _sharedPreferences.getInt("typeOfVehicule", 0);
    }

    public void setLocomotionType(int locomotionType) {
    	_sharedPreferences.edit().putInt("typeOfVehicule", locomotionType).commit();
	}

    public boolean isFavourMotorwaysEnabled(){
    	return _sharedPreferences.getBoolean("favoursMotorways", false);
    }

    public void setFavourMotorways(boolean favourMotorway) {
    	_sharedPreferences.edit().putBoolean("favoursMotorways",  favourMotorway).commit();
	}

    public boolean isAvoidTollsEnabled(){
    	return _sharedPreferences.getBoolean("avoidTolls", false);
    }

    public void setAvoidTolls(boolean avoidTolls) {
    	_sharedPreferences.edit().putBoolean("avoidTolls",  avoidTolls).commit();
	}

    public boolean isAvoidCongestionChargeZoneEnabled(){
    	return _sharedPreferences.getBoolean("avoidCongestionChargeZones", false);
    }

    public void setAvoidCongestionChargeZone(boolean avoidCongestionChargeZone) {
    	_sharedPreferences.edit().putBoolean("avoidCongestionChargeZones",  avoidCongestionChargeZone).commit();
	}

    public boolean isAvoidOffroadConnectionsEnabled(){
    	return _sharedPreferences.getBoolean("avoidOffroadConnections", false);
    }

    public void setAvoidOffroadConnections(boolean avoidOffroadConnections) {
    	_sharedPreferences.edit().putBoolean("avoidOffroadConnections",  avoidOffroadConnections).commit();
	}

    public boolean isAvoidBorderCrossingsEnabled(){
    	return _sharedPreferences.getBoolean("avoidBorderCrossings", false);
    }

    public void setAvoidBorderCrossings(boolean avoidBorderCrossings) {
    	_sharedPreferences.edit().putBoolean("avoidBorderCrossings",  avoidBorderCrossings).commit();
	}

    public boolean isCarWithCarCaravanEnabled(){
    	return _sharedPreferences.getBoolean("carCaravan", false);
    }

    public void setCarWithCarCaravan(boolean carWithCarCaravan) {
    	_sharedPreferences.edit().putBoolean("carCaravan",  carWithCarCaravan).commit();
	}

    public int getCarCategory(){
    	return _sharedPreferences.getInt("categoryOfCar", 0);
    }

    public void setCarCategory(int carcategory) {
    	_sharedPreferences.edit().putInt("categoryOfCar",  carcategory).commit();
	}

    /**
     * Returns -1 when no fuel type was saved. loadItineraryOptions treats -1 as "nothing stored".
     */
    public int getFuelType(){
    	return _sharedPreferences.getInt("fuelType", -1);
    }

    public void setFuelType(int fuelType) {
    	_sharedPreferences.edit().putInt("fuelType",  fuelType).commit();
	}

    /**
     * Returns the empty string when unset. loadItineraryOptions treats an empty value as "nothing
     * stored" and leaves the object's own value in place.
     */
    public String getDistanceUnit(){
    	return _sharedPreferences.getString("distanceUnit", "");
    }

    public void setDistanceUnit(String distanceUnit) {
    	_sharedPreferences.edit().putString("distanceUnit",  distanceUnit).commit();
	}

    public String getCurrency(){
    	return _sharedPreferences.getString("currency", "");
    }

    public void setCurrency(String currency) {
    	_sharedPreferences.edit().putString("currency",  currency).commit();
	}

    /**
     * Save itinerary options
     */
    public void saveItineraryOptions(ItineraryOptions itineraryOptions) {

		// A null argument writes nothing. Otherwise twelve separate commits follow, one per
		// setter, so a failure midway can leave some fields updated and others not.
		if(itineraryOptions != null){
			setLocomotionType(itineraryOptions.getTypeOfVehicule());
			setItineraryType(itineraryOptions.getItineraryType());
			setFavourMotorways(itineraryOptions.isFavoursMotorways());
			setAvoidTolls(itineraryOptions.isAvoidTolls());
			setAvoidCongestionChargeZone(itineraryOptions.isAvoidCongestionChargeZones());
			setAvoidOffroadConnections(itineraryOptions.isAvoidOffroadConnections());
			setAvoidBorderCrossings(itineraryOptions.isAvoidBorderCrossings());
			setCarWithCarCaravan(itineraryOptions.isCarCaravan());
			setCarCategory(itineraryOptions.getCategoryOfCar());
			setFuelType(itineraryOptions.getFuelType());
			// getDistanceUnit and getCurrency are stored as returned. If either is empty,
			// loadItineraryOptions later skips it.
			setDistanceUnit(itineraryOptions.getDistanceUnit());
			setCurrency(itineraryOptions.getCurrency());
		}
	}

    /**
     * Load and return itinerary options
     */
    public ItineraryOptions loadItineraryOptions(Context context){
    	// The object is built first from the context, so any field skipped below keeps the value
    	// set by the ItineraryOptions constructor.
    	ItineraryOptions itineraryOptions = new ItineraryOptions(context);
    	// Vehicle type, itinerary type, category and the boolean flags are always copied, even
    	// when unset. An empty store therefore yields 0 for each int and false for each flag.
    	itineraryOptions.setTypeOfVehicule(getLocomotionType());
		itineraryOptions.setItineraryType(getItineraryType());
		itineraryOptions.setFavoursMotorways(isFavourMotorwaysEnabled());
		itineraryOptions.setAvoidTolls(isAvoidTollsEnabled());
		itineraryOptions.setAvoidCongestionChargeZones(isAvoidCongestionChargeZoneEnabled());
		itineraryOptions.setAvoidOffroadConnections(isAvoidOffroadConnectionsEnabled());
		itineraryOptions.setAvoidBorderCrossings(isAvoidBorderCrossingsEnabled());
		itineraryOptions.setCarCaravan(isCarWithCarCaravanEnabled());
		itineraryOptions.setCategoryOfCar(getCarCategory());

		// Example: after a fresh install getFuelType returns -1. The branch is skipped and the
		// constructed object keeps its own fuel type. Saving 2 would instead make this branch set
		// 2.
		if(getFuelType() != -1){
			itineraryOptions.setFuelType(getFuelType());
		}

		// TextUtils.isEmpty is true for both null and "", so an unset key leaves the object's
		// distance unit unchanged.
		if(!TextUtils.isEmpty(getDistanceUnit())){
			itineraryOptions.setDistanceUnit(getDistanceUnit());
		}

		// Works the same as the distance unit: the stored currency overrides the object only when
		// it is non-empty.
		if(!TextUtils.isEmpty(getCurrency())){
			itineraryOptions.setCurrency(getCurrency());
		}

		return itineraryOptions;
	}
}
