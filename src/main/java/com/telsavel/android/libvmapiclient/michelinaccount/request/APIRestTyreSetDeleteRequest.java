/*
 * Builds the request that deletes tyre sets for the account identified by a signature, with the
 * response parsed as a list of tyre sets of the given class. The signature is placed inside the
 * URL path, and the tyre id string is sent as the id argument on top of the base arguments.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APITyreSet;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestTyreSetParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Delete tyre sets list request
 * 
 * 
 * 
 * @param <T>
 *            : inherits APITyreSet (considering that the API must provided
 *            specialised classes)
 */
public class APIRestTyreSetDeleteRequest<T extends APITyreSet> extends
		APIRestRequest<List<T>> {

	/**
	 * Real part of the url
	 */
	public static final String URL_SPECIFIC_PART = "myvm.json/private/";

	/**
	 * Second part of URL
	 */
	public static final String URL_SPECIFIC_PART_BIS = "tyres/delete";

	/**
	 * Id key
	 */
	public static final String ID_KEY = "id";
	

private static final String URL_SPECIFIC_PART_PREFIX = "apir/1/";
	
	private final String signature;
	private final String idTyres;

	public APIRestTyreSetDeleteRequest(final String signature,
			final String idTyres, final Class<T> tyreSetClass) {
		
		this.signature = signature;
		this.idTyres = idTyres;
		setResponseParser(new APIRestTyreSetParser(tyreSetClass));
	}

	@Override
	public String getURLSpecificPart() {
		// With signature "abc" the path is "apir/1/myvm.json/private/abc/tyres/delete"; the "/" is
		// added here because neither constant supplies it around the signature.
		return URL_SPECIFIC_PART_PREFIX + URL_SPECIFIC_PART + signature + "/" + URL_SPECIFIC_PART_BIS;
	}

	@Override
	public Map<String, List<String>> getURLArguments() {

		// Copies the base arguments so that adding the id leaves the base class's map unchanged.
		final Map<String, List<String>> args = new HashMap<String, List<String>>(super.getURLArguments());

		final List<String> id = new ArrayList<String>();
		// The id string is sent as given, as the only value of the id argument.
		id.add(idTyres);
		args.put(ID_KEY, id);

		return args;
	}

}
