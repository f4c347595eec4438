/*
 * Builds a restaurant search at apir/2/findPOIByCriteria.json/RESTAURANT/ followed by the locale
 * language, narrowed by a filter to one POI id. The query names the fields to return, the filter,
 * and the UGC and RESGR sources. APIRestPoiParser turns the reply into an APIPoi.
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

public class APIRestPoiRequest extends APIRestRequest<APIPoi> {

	protected static final String URL_SPECIFIC_PART = "findPOIByCriteria.json/RESTAURANT/";
    private static final String URL_SPECIFIC_PART_PREFIX = "apir/2/";

    protected final static String FILTER_KEY="filter";
    protected final static String FIELD_KEY="field";
    protected final static String SOURCE_KEY="source";
    
    /**
     * A semicolon-separated list of the requested fields, sent as a single argument value;
     * SOURCE_VALUE joins two sources the same way.
     */
    protected final static String FIELD_VALUE = "address;name;avg_rating;nb_reviews;provider;michelin_stars;bib_gourmand;price_min_carte;price_max_carte;price_min_gm21;price_max_gm21;cooking_lib";
    protected final static String SOURCE_VALUE = "UGC;RESGR";
    
    protected final static String FILTER_VALUE_START_WITOUT_UGC="poi_id in [";
    protected final static String FILTER_VALUE_END="]";

	private final String poiId;

	public APIRestPoiRequest(String poiId) {
		super();
		this.poiId = poiId;
		setResponseParser(new APIRestPoiParser());
	}

	@Override
	public String getURLSpecificPart() {
		StringBuilder sb = new StringBuilder();
		sb.append(URL_SPECIFIC_PART_PREFIX);
		sb.append(URL_SPECIFIC_PART);
		sb.append(Locale.getDefault().getISO3Language());
		return sb.toString();
	}

	@Override
	public Map<String, List<String>> getURLArguments() {
		// Copies the superclass arguments; field, filter and source then override any entries with
		// the same names.
		Map<String, List<String>> args = new HashMap<String, List<String>>(super.getURLArguments());

		// field
		List<String> fields = new ArrayList<String>();
		fields.add(FIELD_VALUE);
		args.put(FIELD_KEY, fields);

		// filter
		List<String> filters = new ArrayList<String>();
		// The id is inserted as given between the brackets, so 123 gives poi_id in [123]. No
		// quoting or escaping is applied.
		String filterValue = FILTER_VALUE_START_WITOUT_UGC+poiId+FILTER_VALUE_END;
		filters.add(filterValue);
		args.put(FILTER_KEY, filters);

		// source
		List<String> sources = new ArrayList<String>();
		sources.add(SOURCE_VALUE);
		args.put(SOURCE_KEY, sources);

		return args;
	}


}
