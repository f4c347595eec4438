/*
 * Converts favorite locations and favorite itineraries from the account API into the app's
 * Location and Itinerary objects. An itinerary becomes a list of locations ordered departure,
 * stages, arrival, each built by getVMLocationFromFavoriteLocation. Its options come from a query
 * string of key=value pairs split into a map and read key by key. All methods are static and share
 * no state.
 */
package com.telsavel.android.viamichelinmobile.util;

import android.content.Context;
import android.util.Log;

import com.telsavel.android.libvmapiclient.business.APIItineraryOptions;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItinerary;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteLocation;
import com.telsavel.android.viamichelinmobile.business.Itinerary;
import com.telsavel.android.viamichelinmobile.business.ItineraryOptions;
import com.telsavel.android.viamichelinmobile.business.Location;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class VMMFabric {

	/**
	 * Zoom used when a favorite has a street line; CITY_ADDRESS_ZOOM_LVL is used when it has none.
	 */
	private final static int PRECISE_ADDRESS_ZOOM_LVL = 14;
	private final static int CITY_ADDRESS_ZOOM_LVL = 11;
	
	// Keys of VMM iti options
	protected static final String ITI_AVOID_BORDERS_KEY = "isAvoidFrontiers";
	protected static final String ITI_AVOID_CCZ_KEY = "isAvoidVignette";
	protected static final String ITI_AVOID_ORC_KEY = "isAvoidLNR";
	protected static final String ITI_AVOID_TOLLS_KEY = "isAvoidPeage";
	protected static final String ITI_CARAVAN_KEY = "caravaneHidden";
	protected static final String ITI_TYPE_KEY = "intItineraryType";
	protected static final String ITI_VEHICLE_TYPE_KEY = "strVehicle";
	protected static final String ITI_CURRENCY_KEY = "devise";
	protected static final String ITI_DISTANCE_UNIT_KEY = "distance";
	protected static final String ITI_FAV_MOTORWAYS_KEY = "isFavoriseAutoroute";
	
	/**
	 * Returns null for a null favorite. If the favorite has no geo location, an empty Android
	 * Location is attached to the favorite itself before being copied.
	 */
	public static Location getVMLocationFromFavoriteLocation(APIFavoriteLocation favoLocation) {
		Location result = null;
		if(favoLocation != null) {
			result = new Location();
			result.setCountryLabel(getCountryNameFromISOCode(favoLocation.getCountryISOCode()));
			result.setFormattedAddress(favoLocation.getAddressLine());
			result.setFormattedCity(favoLocation.getCityAddressLine());
			if(favoLocation.getLocation() == null) {
				favoLocation.setLocation(new android.location.Location(APIFavoriteLocation.LOCATION_PROVIDER));
			}
			result.setGeoLocation(favoLocation.getLocation());
			result.setLocationType(3);
			result.setZipcode(favoLocation.getZipCode());
			if(favoLocation.getAddressLine() != null && !favoLocation.getAddressLine().equals("")) {
				result.setZoomLevel(PRECISE_ADDRESS_ZOOM_LVL);
			} else {
				result.setZoomLevel(CITY_ADDRESS_ZOOM_LVL);
			}
			
			result.setType(0);
		}		
		return result;
	}
	
	/**
	 * favoItinerary and its stage list must be non-null. A null departure or arrival becomes a
	 * null list element.
	 */
	public static Itinerary getVMItineraryFromFavoriteItinerary(Context context, APIFavoriteItinerary favoItinerary) {
		Itinerary result = new Itinerary();
		
		List<Location> itinLocations = getVMLocationList(favoItinerary.getDeparture(), favoItinerary.getArrival(), favoItinerary.getStages());
		result.setLocations(itinLocations);
		
		result.setOptions(getItineraryOptions(context, favoItinerary));
		
		return result;
	}
	
	private static ItineraryOptions getItineraryOptions(Context context, APIFavoriteItinerary favItinerary) {
		ItineraryOptions result = new ItineraryOptions(context);
		Map<String, String> queryParams = new LinkedHashMap<String, String>();
		// If decoding fails, queryParams stays the empty map. All boolean options then become
		// false, and the integer parse throws and is caught below.
		try {
			queryParams = splitQuery(favItinerary.getOptions());
		} catch (UnsupportedEncodingException e) {
			Log.e(VMMFabric.class.getSimpleName(), "Bad itinerary options", e);
		}
		
		// An empty options string gives null, and the ItineraryOptions defaults are kept. Each
		// boolean key missing from the options string reads as false.
		if(queryParams != null) {
			result.setAvoidBorderCrossings("true".equals(queryParams.get(ITI_AVOID_BORDERS_KEY)));
			result.setAvoidCongestionChargeZones("true".equals(queryParams.get(ITI_AVOID_CCZ_KEY)));
			result.setAvoidOffroadConnections("true".equals(queryParams.get(ITI_AVOID_ORC_KEY)));
			result.setAvoidTolls("true".equals(queryParams.get(ITI_AVOID_TOLLS_KEY)));
			result.setCarCaravan("true".equals(queryParams.get(ITI_CARAVAN_KEY)));
			// Both parses share one try block, so a bad itinerary type also skips the vehicle
			// type. A missing key passes null to parseInt, which throws NumberFormatException.
			try {
				result.setItineraryType(Integer.parseInt(queryParams.get(ITI_TYPE_KEY)));
				result.setTypeOfVehicule(Integer.parseInt(queryParams.get(ITI_VEHICLE_TYPE_KEY)));
			} catch (NumberFormatException e) {
				Log.e(VMMFabric.class.getSimpleName(), "Vehicle type is NaN", e);
			}
			// Currency and distance unit are set to null when their keys are absent.
			result.setCurrency(queryParams.get(ITI_CURRENCY_KEY));
			result.setDistanceUnit(queryParams.get(ITI_DISTANCE_UNIT_KEY));
			result.setEnv(APIItineraryOptions.ENV_VMM);
			result.setFavoursMotorways("true".equals(queryParams.get(ITI_FAV_MOTORWAYS_KEY)));
		}
		return result;
	}

	private static String getCountryNameFromISOCode(String countryISOCode) {
		String result = null;
		if(countryISOCode != null && !countryISOCode.equals("")) {
			// Empty language plus the code as country; getDisplayCountry names it in the default
			// locale, so "FR" gives "France" under an English locale. A null or empty code gives
			// null.
			Locale loc = new Locale("", countryISOCode);
			result = loc.getDisplayCountry();
		}
		return result;
	}
	
	private static List<Location> getVMLocationList(APIFavoriteLocation departure, APIFavoriteLocation arrival, List<APIFavoriteLocation> stages){
		List<Location> locations = new ArrayList<Location>();
		locations.add(getVMLocationFromFavoriteLocation(departure));
		for(APIFavoriteLocation stage : stages) {
			locations.add(getVMLocationFromFavoriteLocation(stage));
		}
		locations.add(getVMLocationFromFavoriteLocation(arrival));
		return locations;
	}
	
	private static Map<String, String> splitQuery(String query) throws UnsupportedEncodingException {
		Map<String, String> result = null;
		// An empty string gives null, not an empty map, and a null query throws. Pairs with no "="
		// or an empty key are skipped. "a=b=c" gives key a with value "b=c", and a repeated key
		// keeps its last value. So "isAvoidPeage=true&devise=EUR" gives {isAvoidPeage=true,
		// devise=EUR}.
		if(query.length() > 0) {
			result = new LinkedHashMap<String, String>();
			final String[] pairs = query.split("&");
			for (String pair : pairs) {
				final int idx = pair.indexOf("=");
				if(idx > 0) {
					final String key = URLDecoder.decode(pair.substring(0, idx), "UTF-8");
					final String value = URLDecoder.decode(pair.substring(idx + 1), "UTF-8");
					result.put(key, value);
				}
			}
		}
		return result;
	}

}
