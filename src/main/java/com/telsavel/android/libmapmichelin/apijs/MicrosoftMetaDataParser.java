/*
 * Parses an imagery metadata JSON response into one MicrosoftMetaData, reading image size, URL
 * template, subdomain list and zoom range from the first resource of each resource set.
 */
package com.telsavel.android.libmapmichelin.apijs;

import com.telsavel.android.libmapmichelin.map.MicrosoftMetaData;
import com.telsavel.android.libvmapiclient.APIJSONParser;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MicrosoftMetaDataParser extends APIJSONParser<MicrosoftMetaData> {

	@Override
	protected MicrosoftMetaData handleResponseJSONObject(final Object inJsonObject)
			throws Exception {
		
		MicrosoftMetaData msMetaData = new MicrosoftMetaData();
		
		if (inJsonObject instanceof JSONObject) {
		    final JSONArray resourcesSets = ((JSONObject) inJsonObject)
		    .getJSONArray("resourceSets");
		    int arraySize = resourcesSets.length();

		    // Every set writes into the same object, so with several sets the last one wins; an
		    // empty array returns an object with nothing set.
		    for (int i = 0; i < arraySize; ++i) {
		    	// Only resources[0] is read; an empty resources array makes getJSONObject throw
		    	// JSONException, as does any missing key below.
		    	final JSONObject resources = ((JSONArray) ((JSONObject) resourcesSets
		    			.get(i)).get("resources")).getJSONObject(0);

		      // image height & width, image URL
		      msMetaData.setImageHeight(resources.getInt("imageHeight"));
		      msMetaData.setImageWidth(resources.getInt("imageWidth"));
		      msMetaData.setImageUrl(resources.getString("imageUrl"));

		      JSONArray subDomains = resources
		        .getJSONArray("imageUrlSubdomains");

		      int nbOfSubdomains = subDomains.length();

		      ArrayList<String> subDomainsArray = new ArrayList<String>();

		      for (int j = 0; j < nbOfSubdomains; ++j) {
		        subDomainsArray.add(subDomains.getString(j));
		      }
		      msMetaData.setImageUrlSubdomains(subDomainsArray);

		      // zoom max & min
		      msMetaData.setZoomMin(resources.getInt("zoomMin"));
		      msMetaData.setZoomMax(resources.getInt("zoomMax"));
		    }

		} else {
			// Any other top-level type is rejected; a null input fails on getClass instead.
			throw new JSONException("Excepted JSONObject instead of " + inJsonObject.getClass().getName());
		}
		
		return msMetaData;
	}

}
