/*
 * Fetches the terms-of-use versions from "apir/1/getAppData.json" with entity "cgu_versions" and a
 * language argument. It parses the response into a list of the given class. The auth key and base
 * URL overrides only delegate, so both come from the superclass.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APITermsOfUse;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestAccountTermsOfUseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class APIRestAccountTermsOfUseRequest<T extends APITermsOfUse> extends APIRestRequest<List<T>>{

	private static final String URL_SPECIFIC_PART_PREFIX = "apir/1/";
	public static final String URL_SPECIFIC_PART = "getAppData.json";
	public static final String LANGUAGE_KEY = "lg";
	public static final String ENTITY_KEY = "entity";
	public static final String ENTITY_VALUE = "cgu_versions";

	public APIRestAccountTermsOfUseRequest(Class<T> appDataEntityClass) {
		super();
		setResponseParser(new APIRestAccountTermsOfUseParser(appDataEntityClass));
	}

	@Override
	public String getURLSpecificPart() {
		return URL_SPECIFIC_PART_PREFIX + URL_SPECIFIC_PART;
	}
	
	@Override
	public String getAuthKey() {
		// Delegates unchanged; the auth key is whatever the superclass supplies.
		return super.getAuthKey();
	}
	
	@Override
	public String getURLBase() {
		// Delegates unchanged, so the same base URL as the other requests is used.
		return super.getURLBase();
	}
	
	@Override
	public Map<String, List<String>> getURLArguments() {
		// Copies the superclass arguments, so adding "lg" and "entity" does not alter the returned
		// base map.
		final HashMap<String, List<String>> lcArgs = new HashMap<String, List<String>>(super.getURLArguments());
		final List<String> languages = new ArrayList<String>();
		// When the device locale is Portuguese ("por"), that code is sent as is; every other
		// locale falls back to getServerLanguage.
		if (Locale.getDefault().getISO3Language().equals("por")) {
			languages.add("por");
		} else {
			languages.add(getServerLanguage());	
		}
		lcArgs.put(LANGUAGE_KEY, languages);

		final List<String> entities = new ArrayList<String>();
		entities.add(ENTITY_VALUE);
		lcArgs.put(ENTITY_KEY, entities);
		return lcArgs;
	}
}
