/*
 * Requests a single point of interest by its id, with the device language as the last path
 * segment. The reply is parsed by APITourismPoiParser. getURLArguments adds nothing and returns a
 * copy of the base arguments.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIPoi;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APITourismPoiParser;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class APITourismPoiRequest extends APIRestRequest<APIPoi> {

	private static final String URL_SPECIFIC_PART_PREFIX = "apir/1/";
	protected static final String URL_SPECIFIC_PART = "POI.json/166802:";
	protected static final String SOURCE_VALUE = "";
	protected static final String SOURCE_KEY = "source";
	protected static final String FIELD_VALUE = "";
	protected static final String FIELD_KEY = "field";

	private final String poiId;
	
	public APITourismPoiRequest(String poiId) {
		super();
		this.poiId = poiId;
		setResponseParser(new APITourismPoiParser());
	}

	@Override
	public String getURLSpecificPart() {
		// The language comes from the default locale on each call. For poiId "42" under a French
		// locale, this gives "apir/1/POI.json/166802:42/fra".
		return URL_SPECIFIC_PART_PREFIX + URL_SPECIFIC_PART + poiId + "/" + Locale.getDefault().getISO3Language();
	}

	@Override
	public Map<String, List<String>> getURLArguments() {
		final Map<String, List<String>> args = new HashMap<String, List<String>>(super.getURLArguments());

		return args;
	}
}
