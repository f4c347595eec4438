/*
 * Turns a JSON object holding a "locationList" array into a list of location objects of a
 * caller-chosen class, created by reflection. Each array element wraps its data in a nested
 * "location" object. The id, coordinates, type, city line, country fields and area are read with
 * throwing getters, so a missing key aborts the whole parse. The address line is the only optional
 * field. The zoom level is derived from the location type rather than read from the JSON.
 */
package com.telsavel.android.libvmapiclient.apirest.parser;

import com.telsavel.android.libvmapiclient.business.APILocation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Transformation de JSON en liste de localisations. Cette classe étend APIRestResponseParser.
 *
 */
public class APIRestLocationListParser<T extends APILocation> extends APIRestResponseParser<List<T>> {
	
    /*
	 * JSON Location
	 */
	private static final String LOCATION_JSON_LOCATION_LIST = "locationList";
	private static final String LOCATION_JSON_LOCATION = "location";
	
	private static final String LOCATION_JSON_LOCATION_ID = "id";
	private static final String LOCATION_JSON_LOCATION_TYPE = "type";
	private static final String LOCATION_JSON_LOCATION_FORMATTED_ADDRESS_LINE = "formattedAddressLine";
	private static final String LOCATION_JSON_LOCATION_FORMATTED_CITY_LINE = "formattedCityLine";
	private static final String LOCATION_JSON_LOCATION_COUNTRY_LABEL = "countryLabel";
	private static final String LOCATION_JSON_LOCATION_COUNTRY_OFFICIAL = "countryOfficial";
	private static final String LOCATION_JSON_LOCATION_AREA = "area";
	private static final String LOCATION_JSON_LOCATION_COORDS = "coords";
	
	
	private static final String LOCATION_JSON_LOCATION_COORDS_LAT = "lat";
	private static final String LOCATION_JSON_LOCATION_COORDS_LON = "lon";
	
	
	/**
	 * Instances are created with newInstance, so this class needs an accessible no-argument
	 * constructor.
	 */
	private Class<T> locationInstancesClass;
	
	public APIRestLocationListParser(Class<T> locationInstancesClass){
		this.locationInstancesClass = locationInstancesClass;
	}
	
	public Class<T> getLocationInstancesClass() {
		return locationInstancesClass;
	}
	
	@Override
	protected List<T> handleResponseJSONObject(Object inJsonObject) throws Exception {
		// Any input other than a JSONObject is rejected with a JSONException before any field is
		// read.
		if (!(inJsonObject instanceof JSONObject)) {
			throw new JSONException("Excepted JSONArray instead of " + inJsonObject.getClass().getName());
		}
		
		JSONArray lcJsonLocations = ((JSONObject) inJsonObject).getJSONArray(LOCATION_JSON_LOCATION_LIST);
		// Sized to the array length, since exactly one location is added per element.
		List<T> lcLocations = new ArrayList<T>(lcJsonLocations.length());
		JSONObject jsonLocation;
		T lcLocation;
		JSONObject jsonLocationCoord;
		
		for (int i =0; i < lcJsonLocations.length(); i++) {
			// Each element must be a JSONObject with a nested "location" object; anything else
			// throws and no partial list is returned.
			jsonLocation = ((JSONObject)lcJsonLocations.get(i)).getJSONObject(LOCATION_JSON_LOCATION);
			lcLocation = locationInstancesClass.newInstance();
			lcLocation.setLocationId(jsonLocation.getString(LOCATION_JSON_LOCATION_ID));
			jsonLocationCoord = jsonLocation.getJSONObject(LOCATION_JSON_LOCATION_COORDS);
			lcLocation.setLatitude(jsonLocationCoord.getDouble(LOCATION_JSON_LOCATION_COORDS_LAT));
			lcLocation.setLongitude(jsonLocationCoord.getDouble(LOCATION_JSON_LOCATION_COORDS_LON));
			lcLocation.setLocationType(jsonLocation.getInt(LOCATION_JSON_LOCATION_TYPE));
			// When the key is absent, setFormattedAddress is never called and the field keeps
			// whatever the instance class initialises it to.
			if (jsonLocation.has(LOCATION_JSON_LOCATION_FORMATTED_ADDRESS_LINE)){
				lcLocation.setFormattedAddress(jsonLocation.getString(LOCATION_JSON_LOCATION_FORMATTED_ADDRESS_LINE));			
			}
			lcLocation.setFormattedCity(jsonLocation.getString(LOCATION_JSON_LOCATION_FORMATTED_CITY_LINE));			
			lcLocation.setCountryLabel(jsonLocation.getString(LOCATION_JSON_LOCATION_COUNTRY_LABEL));
			// Joins three fields with " - ", e.g. countryOfficial "France", city line "Lyon" and
			// area "Rhône" give "France - Lyon - Rhône".
			lcLocation.setAmbiguityDescription(jsonLocation.getString(LOCATION_JSON_LOCATION_COUNTRY_OFFICIAL)
					+ " - " + jsonLocation.getString(LOCATION_JSON_LOCATION_FORMATTED_CITY_LINE)
					+ " - " + jsonLocation.getString(LOCATION_JSON_LOCATION_AREA));
			
			int lctype = lcLocation.getLocationType();
			// Types 0 and 1 get zoom 11 and every other type gets 14, e.g. type 3 gives 14.
			lcLocation.setZoomLevel((lctype == 0 || lctype == 1) ? 11 : 14); 
			lcLocations.add(lcLocation);
		}
		
		return lcLocations;
	}	

}
