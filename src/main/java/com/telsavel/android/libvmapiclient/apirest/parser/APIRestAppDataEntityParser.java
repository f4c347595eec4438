/*
 * Turns a REST JSON reply into a list of code/value entities of the class given at construction.
 * The root must be a JSON object. An "error" key, checked first, makes it throw with the whole
 * reply. Otherwise each [code, value] pair in the "entity" array becomes one new instance, and a
 * reply with neither key yields an empty list.
 */
package com.telsavel.android.libvmapiclient.apirest.parser;

import com.telsavel.android.libvmapiclient.business.APIAppDataEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class APIRestAppDataEntityParser<T extends APIAppDataEntity> extends APIRestResponseParser<List<T>>{
	
	private static final String ERROR_KEY = "error";
	private static final String ENTITY_KEY = "entity";
	private final Class<T> appDataEntityInstancesClass; 

	public APIRestAppDataEntityParser(Class<T> appDataEntityInstancesClass) {
		super();
		this.appDataEntityInstancesClass = appDataEntityInstancesClass;
	}

	public Class<T> getAppDataEntityInstancesClass() {
		return appDataEntityInstancesClass;
	}

	@Override
	public List<T> handleResponseJSONObject(Object in_jsonObject)
			throws Exception {
		
		List<T> appDataEntities = new ArrayList<T>();
		
		JSONObject jsonRootObject = (JSONObject) in_jsonObject;
		
		if (jsonRootObject.has(ERROR_KEY)) {
			throw new Exception("Webservice error : " + jsonRootObject.toString());
		} else if (jsonRootObject.has(ENTITY_KEY)) {
			JSONArray poiList = jsonRootObject.getJSONArray(ENTITY_KEY);

			for (int i=0; i < poiList.length(); i++) {
				JSONArray poi = poiList.getJSONArray(i);
				String code = poi.getString(0);
				String value = poi.getString(1);
				
				// T needs an accessible no-argument constructor, or newInstance throws. For
				// example, an entity value of [["a","b"]] yields one entity with code a and value
				// b.
				T appDataEntity = appDataEntityInstancesClass.newInstance();
				appDataEntity.setCode(code);
				appDataEntity.setValue(value);
				
				appDataEntities.add(appDataEntity);
			}
		}	
		
		return appDataEntities;		
	}

}
