/*
 * Reports whether an add-review response succeeded: true only when the root object has an "Oj"
 * key, whatever its value, and false for a null input or a root without that key.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.parser;

import android.util.Log;

import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class APIRestReviewAddParser extends APIRestResponseParser<Boolean> {

	private static final String TAG = APIRestReviewAddParser.class.getName();
	private final static String OJ_KEY = "Oj";
	private final static String FIELD_POIID = "poi_id";
	private final static String FIELD_TYPE = "type";
	private final static String FIELD_DATASHEETS = "datasheets";
	private final static String FIELD_ADDRESS = "address";
	private final static String FIELD_CITY = "city";
	private final static String FIELD_COUNTRY = "sK";
	private final static String FIELD_POSTCODE = "postcode";


	@Override
	protected Boolean handleResponseJSONObject(Object inJsonObject) throws Exception {

		// Logs the raw response at debug level before any check, so a null input is logged as
		// "null".
		Log.d(TAG, String.valueOf(inJsonObject));


		if (inJsonObject == null) {
			return false;
		}

		// Any non-object input, such as a JSON array, throws instead of returning false.
		if (!(inJsonObject instanceof JSONObject)) {
			throw new JSONException("Expected JSONObject instead of " + inJsonObject.getClass().getSimpleName() + inJsonObject.toString());
		}
		// Retrieve the root object (dictionary)
		JSONObject dictRoot = (JSONObject) inJsonObject;

		if (dictRoot.has(OJ_KEY)) {

			return true;
			
		}

		return false;
	}
}
