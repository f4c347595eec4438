/*
 * Builds the request for one point of interest's detail at apir/2/POI.json, with the POI id and
 * locale language in the path and source RESGR as the only added query argument. APIRestPoiParser
 * turns the reply into an APIPoi.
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

public class APIRestPoiDetailRequest extends APIRestRequest<APIPoi> {

	protected static final String URL_SPECIFIC_PART = "POI.json/";
    private static final String URL_SPECIFIC_PART_PREFIX = "apir/2/";

    protected final static String SOURCE_KEY="source";
    
    protected final static String SOURCE_VALUE = "RESGR";

	private final String poiId;

	public APIRestPoiDetailRequest(String poiId) {
		super();
		this.poiId = poiId;
		setResponseParser(new APIRestPoiParser());
	}

	@Override
	public String getURLSpecificPart() {
		// Example: id 123 under an English default locale gives apir/2/POI.json/123/eng. A null id
		// is appended as the text null.
		StringBuilder sb = new StringBuilder();
		sb.append(URL_SPECIFIC_PART_PREFIX);
		sb.append(URL_SPECIFIC_PART);
		sb.append(poiId);
		sb.append("/");
		sb.append(Locale.getDefault().getISO3Language());
		return sb.toString();
	}

	@Override
	public Map<String, List<String>> getURLArguments() {
		// Copies the superclass map before adding source, so the map it returned is left as it
		// was.
		Map<String, List<String>> args = new HashMap<String, List<String>>(super.getURLArguments());

		// source
		List<String> sources = new ArrayList<String>();
		sources.add(SOURCE_VALUE);
		args.put(SOURCE_KEY, sources);

		return args;
	}


}
