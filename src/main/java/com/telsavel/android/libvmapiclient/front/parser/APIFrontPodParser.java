/*
 * Turns a front-server JSON reply into a list of point-of-interest annotations.
 * handleResponseJSONObject either throws the server's error or walks the "content" array. For each
 * entry it maps the "databaseId" string to one of the integer type constants through
 * typeForDatabaseId. It then asks the caller-supplied provider for an instance of that type and
 * fills it from the entry's fields. The provider decides which concrete subclass of APIPod is
 * built for each type, so one parser serves every kind of annotation.
 */
package com.telsavel.android.libvmapiclient.front.parser;

import com.telsavel.android.libvmapiclient.APIJSONParser;
import com.telsavel.android.libvmapiclient.business.APIPod;
import com.telsavel.android.libvmapiclient.exceptions.APIFrontException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Point of interest parser
 * 
 *
 * @param <T>
 */
public class APIFrontPodParser<T extends APIPod> extends APIJSONParser<List<T>> {

	/** DEBUG_TAG value */
	public static final String TAG = APIFrontPodParser.class.getSimpleName();

	/**
	 * Type codes handed to the provider, with 0 meaning no known database id; typeForDatabaseId is
	 * the only place in this class that produces them from server data.
	 */
	public static final int VMFrontServerPodParserTypeUndefined= 0;
	public static final int VMFrontServerPodParserTypeRestaurant = 1;
	public static final int VMFrontServerPodParserTypeRestaurantGroup= 2;
	public static final int VMFrontServerPodParserTypeHotel = 3;
	public static final int VMFrontServerPodParserTypeHotelGroup = 4;
	public static final int VMFrontServerPodParserTypeTourisme = 5;
	public static final int VMFrontServerPodParserTypeTourismeGroup= 6;
	public static final int VMFrontServerPodParserTypeParking = 7;
	public static final int VMFrontServerPodParserTypeParkingGroup = 8;
	public static final int VMFrontServerPodParserTypeRadar = 9;
	public static final int VMFrontServerPodParserTypeRadarGroup = 10;
	public static final int VMFrontServerPodParserTypeStation = 11;
	public static final int VMFrontServerPodParserTypeStationGroup = 12;
	public static final int VMFrontServerPodParserTypeTrafficEvt = 13;
	public static final int VMFrontServerPodParserTypeTrafficEvtGroup = 14;

	/**
	 * Top-level keys of the reply object: an "error" object is checked first, and "content" is
	 * read only when no error is present.
	 */
	protected static final String ERROR = "error";
	protected static final String CONTENT = "content";
	
	/**
	 * Set once by the constructor and called for every content entry with a non-empty databaseId.
	 */
	protected APIFrontPodParserPodProvider<T> mPodProvider ;

	/**
	 * Protocol use to ask for the creation of a point of interest instance
	 * 
	 *
	 */
	public interface APIFrontPodParserPodProvider<M extends APIPod> {
		/**
		 * Receives the parser and a type code from the list above, including 0 for unknown ids;
		 * returning null makes the parser drop that entry instead of failing.
		 */
		public M podForParserOfType(APIFrontPodParser<M> p,int pType);
	}
	
	/**
	 * The provider is used unchecked during parsing, so passing null makes any reply with at least
	 * one non-empty databaseId fail.
	 */
	public APIFrontPodParser (APIFrontPodParserPodProvider<T> pProvider) {
		super() ;
		mPodProvider = pProvider ;
	}


	@Override
	protected List<T> handleResponseJSONObject(Object inJsonObject)
			throws JSONException, Exception {
		
		// Only an object reply is accepted; an array or any other JSON value is rejected before
		// any field is read.
		if (!(inJsonObject instanceof JSONObject)){
			throw new JSONException("Excepted JSONObject instead of " + inJsonObject.getClass().getName());
		} 

		ArrayList<T> lcArray = new ArrayList<T>();

		// Test error
		if (((JSONObject)inJsonObject).has(ERROR)) {
			// An "error" key wins even if "content" is also present: its integer "code" and string
			// "message" become an APIFrontException, and no list is returned.
			JSONObject error = (JSONObject) ((JSONObject)inJsonObject).get(ERROR);
			int code = error.getInt("code");
			String message = error.getString("message");
			throw new APIFrontException(code, message);

		} else {

			// A reply with neither "error" nor "content" yields an empty list rather than an
			// exception.
			if (((JSONObject)inJsonObject).has(CONTENT)){
				
				JSONArray contentArray = (JSONArray) ((JSONObject)inJsonObject).get(CONTENT);
				int contentArrayLength = contentArray.length();
				JSONObject lcComponent;
				// Each element must be a JSON object with a string "databaseId", otherwise
				// org.json throws JSONException and the whole parse fails, discarding entries
				// already built.
				for (int i=0;i<contentArrayLength;i++) {
					lcComponent = contentArray.getJSONObject(i);
					String lc_databaseId = lcComponent.getString("databaseId");
					// Entries with an empty databaseId are skipped silently and never reach the
					// provider.
					if (lc_databaseId.length() > 0) {
						// For example "MOBREST" gives 2 (restaurant group), while an unlisted id
						// gives 0 and is still passed to the provider.
						int lc_type = APIFrontPodParser.typeForDatabaseId(lc_databaseId);
						T poiAnnotation = mPodProvider.podForParserOfType(this, lc_type);
						// A null from the provider skips the entry, so the returned list can be
						// shorter than the content array.
						if (poiAnnotation != null) {
							poiAnnotation.setDatabaseId(lc_databaseId);
							poiAnnotation.setPoiId(lcComponent.getString("id"));
							// "productId" and "pictoId" are optional and left untouched when
							// absent, while "id", "desc" and "coords" with "lon"/"lat" are
							// required and throw JSONException if missing.
							if (lcComponent.has("productId")) {
								poiAnnotation.setProductId(lcComponent.getString("productId"));
							}

							if (lcComponent.has("pictoId")) {
								poiAnnotation.setPictoId(lcComponent.getInt("pictoId"));
							}

							poiAnnotation.setDescriptionTxt(lcComponent.getString("desc"));
							
							poiAnnotation.setLongitude(lcComponent.getJSONObject("coords").getDouble("lon"));
							poiAnnotation.setLatitude(lcComponent.getJSONObject("coords").getDouble("lat"));

							// Marks the instance as filled from this reply, after every required
							// field has been set successfully.
							poiAnnotation.setHasAnnotationData(true);

							lcArray.add(poiAnnotation);
						}
					}
				}
			}
		}

		return lcArray;
	}

	/**
	 * Get the pod type for the specified databaseId 
	 * 
	 * @param inDatabaseId databaseId value to check
	 * @return the pod type if it has been found, else 0
	 */
	public static int typeForDatabaseId(String inDatabaseId) {
		// Exact, case-sensitive string comparison against a fixed table; anything not matched,
		// such as "mobrest" or an empty string, falls through to 0, the undefined type.
		int outType = 0;
		if (inDatabaseId.equals("TOUGV")) {
			outType = APIFrontPodParser.VMFrontServerPodParserTypeTourisme;
		} else if (inDatabaseId.equals("MOBTOURGV")) {
			outType = APIFrontPodParser.VMFrontServerPodParserTypeTourismeGroup;
		} else if (inDatabaseId.equals("RESGR")) {
			outType = APIFrontPodParser.VMFrontServerPodParserTypeRestaurant;
		} else if (inDatabaseId.equals("MOBREST")) {
			outType = APIFrontPodParser.VMFrontServerPodParserTypeRestaurantGroup;
		} else if (inDatabaseId.equals("SERRAD")) {
			outType = APIFrontPodParser.VMFrontServerPodParserTypeRadar;
		} else if (inDatabaseId.equals("MOBRAD")) {
			outType = APIFrontPodParser.VMFrontServerPodParserTypeRadarGroup;
		} else if (inDatabaseId.equals("SERPRK")) {
			outType = APIFrontPodParser.VMFrontServerPodParserTypeParking;
		} else if (inDatabaseId.equals("MOBPRK")) {
			outType = APIFrontPodParser.VMFrontServerPodParserTypeParkingGroup;
		} else if (inDatabaseId.equals("SERSTS")) {
			outType = APIFrontPodParser.VMFrontServerPodParserTypeStation;
		} else if (inDatabaseId.equals("MOBSTS")) {
			outType = APIFrontPodParser.VMFrontServerPodParserTypeStationGroup;
		} else if (inDatabaseId.equals("MOBHOTEL")) {
			outType = APIFrontPodParser.VMFrontServerPodParserTypeHotelGroup;
		} else if (inDatabaseId.equals("HOTGR")) {
			outType = APIFrontPodParser.VMFrontServerPodParserTypeHotel;
		} else if (inDatabaseId.equals("MSGEVT")) {
			outType = APIFrontPodParser.VMFrontServerPodParserTypeTrafficEvt;
		}
		return outType;
	}
}
