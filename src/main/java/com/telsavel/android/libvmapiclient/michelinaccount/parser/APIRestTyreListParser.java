/*
 * Parses the "entity" array of a tyre response into tyre objects, reading only the leading
 * positions selected by the three constructor flags, in the order diameter, width, aspect ratio.
 * The position index advances only past fields that are read, so with only width and aspect ratio
 * requested, [225, 45] gives width 225 and aspect ratio 45. Null input returns null, and a missing
 * "entity" throws an Exception with error.errorMsg.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.parser;

import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APITyre;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIRestTyreListParser<T extends APITyre> extends APIRestResponseParser<List<T>> {

	private final static String ERROR = "error";
	private final static String ERROR_MSG = "errorMsg";
	private final static String ENTITY = "entity";
	
	private final Class<T> tyreInstanceClass;
	
	private final boolean requestDiameter;
	
	private final boolean requestWidth;
	
	private final boolean requestAspectRatio;
	
	public APIRestTyreListParser(final boolean requestDiameter, final boolean requestWidth, final boolean requestAspectRatio,
								 final Class<T> tyreInstanceClass){
		super();
		this.requestDiameter = requestDiameter;
		this.requestWidth = requestWidth;
		this.requestAspectRatio = requestAspectRatio;
		this.tyreInstanceClass = tyreInstanceClass;
	}
	
	@Override
	protected List<T> handleResponseJSONObject(Object inJsonObject) throws Exception {

		List<T> tyresList = null;
		if (inJsonObject != null) {
			
			if (!(inJsonObject instanceof JSONObject)) {
				throw new JSONException("Expected JSONObject instead of " + inJsonObject.getClass().getSimpleName() + inJsonObject.toString());
			}
			
			tyresList = new ArrayList<T>();
			
			// Retrieve the root object (dictionary)
			final JSONObject dictRoot = (JSONObject) inJsonObject;

			if(!dictRoot.has(ENTITY)){

				String errorMsg = dictRoot.getJSONObject(ERROR).getString(ERROR_MSG);
				throw new Exception(errorMsg);
			}
			// Retrieve the list of tyres (array)
			final JSONArray tyresSpec = dictRoot.getJSONArray(ENTITY);
			final int itemsCount = tyresSpec.length();
			for(int i=0; i<itemsCount; i++){
				
				final T tyre = tyreInstanceClass.newInstance();
				
				// Retrieve the array of sizes of current tyre
				final JSONArray specs = tyresSpec.getJSONArray(i);
				// Empty arrays are skipped without adding a tyre.
				if(specs.length() > 0){
					int indexOfSpec = 0;
					try{
						// Diameter is read without a null check; a JSON null or non-number there
						// throws and is caught below, skipping the tyre.
						if(requestDiameter) { tyre.setDiameter(specs.getInt(indexOfSpec++)); }
						if(requestWidth) { 
							// continue skips the add at the end, so a tyre lacking a requested
							// width or aspect ratio is left out.
							if(!specs.isNull(indexOfSpec)){ tyre.setWidth(specs.getInt(indexOfSpec++)); } else { continue; } 
						}
						if(requestAspectRatio) { 
							// The index is not advanced here since aspect ratio is the last field
							// read.
							if(!specs.isNull(indexOfSpec)){ tyre.setAspectRatio(specs.getInt(indexOfSpec)); } else { continue; }
						} 
						// With all three flags false, every non-empty array adds a tyre with no
						// fields set.
						tyresList.add(tyre);
					} catch (Exception exception) { continue; }
				}
			}
		}
		return tyresList;
	}
}
