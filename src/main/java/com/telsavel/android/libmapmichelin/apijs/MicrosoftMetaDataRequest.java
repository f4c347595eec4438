/*
 * Describes the HTTP request for imagery metadata. Host, path and the output and key query
 * arguments come from constants, and the parser set in the constructor turns the response into
 * MicrosoftMetaData.
 */
package com.telsavel.android.libmapmichelin.apijs;

import com.telsavel.android.libmapmichelin.map.MicrosoftMetaData;
import com.telsavel.android.libvmapiclient.APIRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Request for the Bing imagery metadata
 */
public class MicrosoftMetaDataRequest extends APIRequest<MicrosoftMetaData> {
	
	private static final String URL_BASE = "dev.virtualearth.net";
	private static final String URL_SPECIFIC_PART = "REST/v1/Imagery/Metadata/Aerial";
	private static final String OUTPUT_TYPE = "json";
	
	private static final String AUTH_KEY = "YOUR_BING_MAPS_KEY";

	private final List<String> outputType; 
	/**
	 * Built once per instance; getURLArguments puts these same list objects into each map it
	 * returns, so changes to them affect later calls.
	 */
	private final List<String> authKey;
	
	 /**
     * Constructor of MicrosoftMetaDataRequest
     */
    public MicrosoftMetaDataRequest() {
    	super();
    	outputType = new ArrayList<String>();
    	outputType.add("json");
    	authKey = new ArrayList<String>();
    	authKey.add(AUTH_KEY);
    	setResponseParser(new MicrosoftMetaDataParser());
    }

	@Override
	public String getURLBase() {
		return URL_BASE;
	}

	@Override
	public String getURLSpecificPart() {
		return URL_SPECIFIC_PART;
	}

	@Override
	 public Map<String, List<String>>  getURLArguments(){

		Map<String, List<String>> args;
		args = new HashMap<String, List<String>>();
		args.put("output", outputType);
		args.put("key", authKey);
		
		return args;
	}
}
