/*
 * Returns a string member of a JSON object, or null with a logged warning when getString throws,
 * for example on a missing key.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.utils;

import com.telsavel.android.libmymichelinaccount.utils.MCMLog;

import org.json.JSONException;
import org.json.JSONObject;

public class JSONObjectUtils {

	public static final String getStringIfKeyExists(JSONObject jsonObject, String key) {
		String value = null;
		try {
			value = jsonObject.getString(key);
		} catch (JSONException e) {
			MCMLog.w(e.getMessage());
		}		
		return value;
	}
}
