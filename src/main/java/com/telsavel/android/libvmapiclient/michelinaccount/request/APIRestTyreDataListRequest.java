/*
 * Builds the request for the vehicules_tyres_index application-data entity at
 * apir/10/getAppData.json, whose only added query argument is that entity name. The class token
 * given to the constructor goes to APIRestTyreDataListParser, which turns the reply into a list of
 * that tyre type.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APITyre;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestTyreDataListParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class APIRestTyreDataListRequest<T extends APITyre> extends APIRestRequest<List<T>> {

	public static final String URL_SPECIFIC_PART = "getAppData.json";
	private static final String URL_SPECIFIC_PART_PREFIX = "apir/10/";

	public static final String ENTITY_KEY = "entity";
	public static final String ENTITY_VALUE = "vehicules_tyres_index";


	public APIRestTyreDataListRequest(Class<T> tyreInstanceClass) {
		super();
		setResponseParser(new APIRestTyreDataListParser(tyreInstanceClass));

	}

	@Override
	public String getURLSpecificPart() {
		return URL_SPECIFIC_PART_PREFIX+URL_SPECIFIC_PART;
	}

	@Override
	public Map<String, List<String>> getURLArguments() {
		// Copies the superclass arguments so the entity key is added to a new map, replacing any
		// entity value the superclass supplied.
		Map<String, List<String>> args = new HashMap<String, List<String>>(super.getURLArguments());

		// entity
		List<String> entity = new ArrayList<String>();
		entity.add(ENTITY_VALUE);
		args.put(ENTITY_KEY, entity);

		return args;
	}




}
