package com.telsavel.android.libvmapiclient.front.parser;

import com.telsavel.android.libvmapiclient.APIJSONParser;
import com.telsavel.android.libvmapiclient.business.APILocation;
import com.telsavel.android.libvmapiclient.exceptions.APIFrontException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 ParserListener json front service for locations.
 See description of json front locations webservice.
 */
public class APIFrontLocationListParser<T extends APILocation> extends APIJSONParser<List<T>> {
	
	protected static final String CONTENT = "content";
	protected static final String ERROR = "error";	
	
	// Index of the ID field in the location JSONArray.
	private static final int FrontServerRCUParserIdIndex = 0;

	// Index of the type field in the location JSONArray.
	private static final int FrontServerRCUParserTypeIndex = 1;	
	
	// Index of the coordinate longitude field in the location JSONArray.
	private static final int FrontServerRCUParserCoordsLongitudeIndex = 2;
	
	// Index of the coordinate latitude field in the location JSONArray.
	private static final int FrontServerRCUParserCoordsLatitudeIndex = 3;
	
	// Index of the zoom level field in the location JSONArray.
	private static final int FrontServerRCUParserZoomLevelIndex = 4;
	
	// Index of the formatted address field in the location JSONArray.
	private static final int FrontServerRCUParserFormattedAddressLineIndex = 5;
	
	// Index of the formatted city field in the location JSONArray.
	private static final int FrontServerRCUParserFormattedCityLineIndex = 6;

	// Index of the country label field in the location JSONArray.
	private static final int FrontServerRCUParserCountryLabelIndex = 7;
	
	// Index of the ambiguity description field in the location JSONArray.
	private static final int FrontServerRCUParserAmbiguityDescriptionIndex = 8;
	
	// Index of the zipcode field in the location JSONArray.
	private static final int FrontServerRCUParserZipcodeIndex = 9;
	
	private Class<T> locationInstancesClass;
	
	/**
	 * The class needs an accessible no-arg constructor, since one instance is created per entry by
	 * reflection.
	 */
	public APIFrontLocationListParser(Class<T> locationInstancesClass) {
		super();
		this.locationInstancesClass = locationInstancesClass;
	}	

	public Class<T> getLocationInstancesClass() {
		return locationInstancesClass;
	}

	@Override
	protected List<T> handleResponseJSONObject(Object inJsonObject) throws Exception {
		if (!(inJsonObject instanceof JSONObject)) {
			throw new JSONException("Excepted JSONObject instead of "+inJsonObject.getClass().getName());
		}
		
		List<T> lcLocations = null;
		
		if (inJsonObject != null) {

			// Without content the root must carry an error object with code and message, which is
			// raised as APIFrontException.
			if(!((JSONObject)inJsonObject).has(CONTENT)) {
				JSONObject error =  (JSONObject) ((JSONObject) inJsonObject).get(ERROR);
				int code = error.getInt("code");
				String message = error.getString("message");
				throw new APIFrontException(code, message);
			} else {

				JSONArray lcJsonRootObject =  ((JSONObject)inJsonObject).getJSONArray(CONTENT);
				// content[1] holds the locations. With one element or fewer the result is an empty
				// list, never null.
				if(lcJsonRootObject.length() > 1) {
					JSONArray lcJsonLocations = lcJsonRootObject.getJSONArray(1);
					int length = lcJsonLocations.length();
					lcLocations = new ArrayList<T>(length);
					T lcLocation;
					for (int i = 0; i <length; i++) {
						// Each entry is an array of ten fields, indexes 0 to 9, all required; a
						// missing field throws JSONException and fails the whole list.
						JSONArray lcJsonLocation = lcJsonLocations.getJSONArray(i);
						lcLocation = locationInstancesClass.newInstance();
						lcLocation.setLocationId(lcJsonLocation.getString(FrontServerRCUParserIdIndex));
						lcLocation.setLocationType(lcJsonLocation.getInt(FrontServerRCUParserTypeIndex));
						// Longitude comes before latitude in the entry array.
						lcLocation.setLongitude(lcJsonLocation.getDouble(FrontServerRCUParserCoordsLongitudeIndex));
						lcLocation.setLatitude(lcJsonLocation.getDouble(FrontServerRCUParserCoordsLatitudeIndex));
						lcLocation.setZoomLevel(lcJsonLocation.getInt(FrontServerRCUParserZoomLevelIndex));
						lcLocation.setFormattedAddress(lcJsonLocation.getString(FrontServerRCUParserFormattedAddressLineIndex));
						lcLocation.setFormattedCity(lcJsonLocation.getString(FrontServerRCUParserFormattedCityLineIndex));
						lcLocation.setCountryLabel(lcJsonLocation.getString(FrontServerRCUParserCountryLabelIndex));
						lcLocation.setAmbiguityDescription(lcJsonLocation.getString(FrontServerRCUParserAmbiguityDescriptionIndex));
						lcLocation.setZipcode(lcJsonLocation.getString(FrontServerRCUParserZipcodeIndex));
						lcLocations.add(lcLocation);
					}	
				} else { // empty list
					lcLocations = new ArrayList<T>(0);
				}
			}
		}
		
		return lcLocations;
	}
}
