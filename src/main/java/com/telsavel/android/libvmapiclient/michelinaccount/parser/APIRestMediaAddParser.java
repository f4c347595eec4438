/*
 * Reads the reply to a media add. The result is true only when the object's info value equals "OK"
 * exactly. It is false for null input or for a missing or null info.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.parser;

import android.util.Log;

import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;

import org.json.JSONException;
import org.json.JSONObject;

public class APIRestMediaAddParser extends APIRestResponseParser<Boolean> {
	
	private static final String INFO_KEY = "info";
	private static final String TAG = APIRestMediaAddParser.class.getName();
	
	@Override
	protected Boolean handleResponseJSONObject(Object inJsonObject)
			throws Exception {
		if (inJsonObject != null) {
            if (!(inJsonObject instanceof JSONObject)) {
                // A non-object reply, such as a bare array, throws instead of returning false.
                throw new JSONException("Expected JSONObject instead of " + inJsonObject.getClass().getSimpleName() + inJsonObject.toString());
            }
            JSONObject dictRoot = (JSONObject)inJsonObject;
            if (!dictRoot.isNull(INFO_KEY)) {
            	// Logs the whole reply at debug level before the check.
            	Log.d(TAG, inJsonObject.toString());
            	return dictRoot.getString(INFO_KEY).equals("OK") ? true:false;
            }
		}
		return false;
	}

}
