/*
 * Checks a JSON reply for a "folderList" key and returns an empty list when it is there, or null
 * for a null input, an "error" reply or no such key. The contents under "folderList" are never
 * read.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.parser;

import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class APIRestFavoriteFolderItineraryAddContentParser extends
		APIRestResponseParser<List<APIFavoriteItem>> {

	private static final String FOLDERS_LIST = "folderList";

	@Override
	protected List<APIFavoriteItem> handleResponseJSONObject(
			Object inJsonObject) throws Exception {
		
		List<APIFavoriteItem> foldersList = null;
		
		if(inJsonObject!=null){
			if(inJsonObject instanceof JSONObject){

				final JSONObject dicRoot = (JSONObject)inJsonObject;

				if (dicRoot.has("error")) {
					// an error response yields no list
				}		
				else if(dicRoot.has(FOLDERS_LIST)){
					
					// The list stays empty, so only its existence, not its size, separates this
					// case from the null results.
					foldersList = new ArrayList<APIFavoriteItem>();
				}
			}
			else {
				// Non-JSONObject input is rejected with a JSONException naming its class and text.
				throw new JSONException("Expected JSONObject instead of " + inJsonObject.getClass().getSimpleName() + inJsonObject.toString());
			}
		}		
		
		return foldersList;
	}

}
