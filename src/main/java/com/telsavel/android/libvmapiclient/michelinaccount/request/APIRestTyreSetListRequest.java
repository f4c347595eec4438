/*
 * Builds the request that lists the tyre sets of the account identified by a signature. The
 * signature sits in the URL path, no argument is added beyond the base ones, and the response is
 * parsed into tyre sets of the given class.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APITyreSet;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestTyreSetParser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Tyres list request
 * 
 * 
 * @param <T>
 */
public class APIRestTyreSetListRequest<T extends APITyreSet> extends
		APIRestRequest<List<T>> {

	/**
	 * Real part of the url
	 */
	public static final String URL_SPECIFIC_PART = "myvm.json/private/";

	/**
	 * Second part of URL
	 */
	public static final String URL_SPECIFIC_PART_BIS = "tyres/list";

	private static final String URL_SPECIFIC_PART_PREFIX = "apir/1/";
	/**
	 * Id key on the url
	 */
	public static final String ID_KEY = "id";
	
	private final String signature;

	public APIRestTyreSetListRequest(final String signature,
			final Class<T> tyreSetClass) {
	
		this.signature = signature;
		setResponseParser(new APIRestTyreSetParser(tyreSetClass));
	}

	@Override
	public String getURLSpecificPart() {
		// With signature "abc" this gives "apir/1/myvm.json/private/abc/tyres/list".
		return URL_SPECIFIC_PART_PREFIX + URL_SPECIFIC_PART + signature + "/" + URL_SPECIFIC_PART_BIS;
	}

	@Override
	public Map<String, List<String>> getURLArguments() {

		// Returns a copy of the base arguments and adds nothing, since the signature travels in
		// the path.
		final Map<String, List<String>> args = new HashMap<String, List<String>>(super.getURLArguments());

		return args;
	}

}
