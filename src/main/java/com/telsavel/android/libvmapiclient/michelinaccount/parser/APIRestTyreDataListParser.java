/*
 * Parses the "entity" array of a tyre response into tyre objects, each built from a positional
 * array read as diameter, width, aspect ratio, load index and speed index. A tyre is added only
 * when all five positions hold values, e.g. [17, 225, 45, 94, "W"] is kept and [17, 225, 45] is
 * dropped. A response without "entity" throws an Exception carrying error.errorMsg, and a null
 * input returns null.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.parser;

import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APITyre;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIRestTyreDataListParser<T extends APITyre> extends APIRestResponseParser<List<T>> {

	private final static String ERROR = "error";
	private final static String ERROR_MSG = "errorMsg";
	private final static String ENTITY = "entity";
	
	private final Class<T> tyreInstanceClass;
	
	public APIRestTyreDataListParser(Class<T> tyreInstanceClass){
		super();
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
				if(specs.length() > 0){
					int indexOfSpec = 0;
					try{
						tyre.setDiameter(specs.getInt(indexOfSpec++));
						// isNull is also true past the end of the array, so a short array stops
						// the nesting before the add.
						if(!specs.isNull(indexOfSpec)){
							tyre.setWidth(specs.getInt(indexOfSpec++));
							if(!specs.isNull(indexOfSpec)){
								tyre.setAspectRatio(specs.getInt(indexOfSpec++));
								if(!specs.isNull(indexOfSpec)){
									tyre.setLoadIndex(specs.getInt(indexOfSpec++));
									if(!specs.isNull(indexOfSpec)){
										tyre.setSpeedIndex(specs.getString(indexOfSpec));
										tyresList.add(tyre);
									}
								}
							}
						}
					} catch (Exception exception) {
						// A value that cannot be read as an int abandons only this tyre.
						continue;
					}
				}
			}
		}

		return tyresList;
	}
	
}
