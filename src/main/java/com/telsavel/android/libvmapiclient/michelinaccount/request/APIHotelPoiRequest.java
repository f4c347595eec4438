/*
 * Builds a hotel point-of-interest lookup for a single id. The path joins a fixed prefix, the
 * find-by-criteria segment and the device's three-letter language code. The arguments add a filter
 * of the form "poi_id in [id]" to the base arguments. The constructor installs a POI parser that
 * reads the response.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIPoi;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestPoiParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class APIHotelPoiRequest extends APIRestRequest<APIPoi> {

	private static final String URL_SPECIFIC_PART_PREFIX = "apir/2/";
	protected static final String URL_SPECIFIC_PART = "findPOIByCriteria.json/HOTEL/";
	protected static final String SOURCE_KEY = "source";
	protected static final String SOURCE_VALUE = "";
	protected static final String FIELD_KEY = "field";
	protected static final String FIELD_VALUE = "";
	protected static final String FILTER_KEY = "filter";
	protected static final String FILTER_VALUE_START = "poi_id in [";
	protected static final String FILTER_VALUE_END = "]";
	private final String poiId;

	public APIHotelPoiRequest(String poiId) {
		super();
		this.poiId = poiId;
		setResponseParser(new APIRestPoiParser());

	}

	@Override
	public String getURLSpecificPart() {
		// The language code comes from the default locale at call time, so a French locale yields
		// "apir/2/findPOIByCriteria.json/HOTEL/fra".
		return URL_SPECIFIC_PART_PREFIX + URL_SPECIFIC_PART + Locale.getDefault().getISO3Language();
	}

	@Override
	public Map<String, List<String>> getURLArguments() {
		// Copies the superclass arguments into a new HashMap, so the keys added below do not write
		// into the map the superclass returned.
		final Map<String, List<String>> args = new HashMap<String, List<String>>(super.getURLArguments());
		// Argument source
		final List<String> sources = new ArrayList<String>();
		sources.add(SOURCE_VALUE);
		args.put(SOURCE_KEY, sources);
		// Argument fields
		final List<String> fields = new ArrayList<String>();
		fields.add(FIELD_VALUE);
		args.put(FIELD_KEY, fields);
		// Argument filter
		final String poiId = this.poiId;
		final List<String> filters = new ArrayList<String>();
		// Plain concatenation, so id "123" gives "poi_id in [123]", and a null id would appear as
		// the text null between the brackets.
		filters.add(FILTER_VALUE_START + poiId + FILTER_VALUE_END);
		args.put(FILTER_KEY, filters);
		return args;
	}

}
