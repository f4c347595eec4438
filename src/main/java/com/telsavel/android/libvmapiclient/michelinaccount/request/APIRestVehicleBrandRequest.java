/*
 * Builds the request for the list of vehicle brands from the "apir/1/getAppData.json" endpoint. It
 * adds the device's three-letter language code and the brands entity to the base arguments, and a
 * brand parser reads the reply as a list of strings.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestVehicleBrandParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Brands vehicle list request
 */
public class APIRestVehicleBrandRequest extends APIRestRequest<List<String>> {
	
	/**
	 * Current language argument key
	 */
	public static final String LANGUAGE = "lg";
	
	/**
	 * Entity argument key
	 */
	public static final String ENTITY_KEY = "entity";

	/**
	 * Entity argument value (brands vehicles here)
	 */
	public static final String ENTITY_VALUE = "vehicules_brands";
	

	/**
	 * Real part of the url
	 */
	protected static String URL_SPECIFIC_PART = "getAppData.json";
	
	private static final String URL_SPECIFIC_PART_PREFIX = "apir/1/";

	
	/**
	 * Only a parser needs setting up, because the arguments depend on no per-request state.
	 */
	public APIRestVehicleBrandRequest() {

		setResponseParser(new APIRestVehicleBrandParser());
	}

	@Override
	public String getURLSpecificPart() {
		return URL_SPECIFIC_PART_PREFIX + URL_SPECIFIC_PART;
	}

	@Override
	public Map<String, List<String>> getURLArguments() {

		// Unlike the other requests, this one adds to the map the base class returns rather than
		// to a copy.
		final Map<String, List<String>> args = super.getURLArguments();

		final List<String> languages = new ArrayList<String>();
		// Uses the default locale at the moment the arguments are built, as an ISO 639-2 code such
		// as "fra" for French or "eng" for English.
		languages.add(Locale.getDefault().getISO3Language());
		args.put(LANGUAGE, languages);

		final List<String> entities = new ArrayList<String>();
		entities.add(ENTITY_VALUE);
		args.put(ENTITY_KEY, entities);

		return args;
	}
}
