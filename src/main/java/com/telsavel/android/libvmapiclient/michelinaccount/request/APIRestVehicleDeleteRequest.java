/*
 * Builds the request that deletes one vehicle from the account identified by a signature; per the
 * class comment the reply is the remaining vehicle list, read by the vehicle list parser. The
 * signature sits in the URL path, and the vehicle id is sent as the id argument.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIVehicle;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestVehicleListParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Vehicle delete request, return the left vehicle list
 * 
 * 
 * 
 * @param <T>
 *            : inherits APIVehicle (considering that the API must provided
 *            specialised classes)
 */
public class APIRestVehicleDeleteRequest<T extends APIVehicle> extends
		APIRestRequest<List<T>> {

	/**
	 * Real part of the URL
	 */
	protected static final String URL_SPECIFIC_PART = "myvm.json/private/";

	/**
	 * Second part of URL
	 */
	protected static final String URL_SPECIFIC_PART_BIS = "/vehicles/delete";
	
	/**
	 * Put before the first URL part, giving
	 * "apir/1/myvm.json/private/<signature>/vehicles/delete".
	 */
	private static final String URL_SPECIFIC_PART_PREFIX = "apir/1/";

	/**
	 * Id key
	 */
	protected static final String ID = "id";
	
	private final String signature;
	private final String idVehicle;

	public APIRestVehicleDeleteRequest(final String signature, final String idVehicle,
			final Class<T> vehicleClass) {
		
		this.signature = signature;
		this.idVehicle = idVehicle;
		setResponseParser(new APIRestVehicleListParser(vehicleClass));
	}

	@Override
	public String getURLSpecificPart() {
		// Because URL_SPECIFIC_PART_BIS begins with "/", signature "abc" gives
		// "apir/1/myvm.json/private/abc/vehicles/delete".
		return URL_SPECIFIC_PART_PREFIX + URL_SPECIFIC_PART + signature + URL_SPECIFIC_PART_BIS;
	}

	@Override
	public Map<String, List<String>> getURLArguments() {

		// Copies the base arguments so that adding the id leaves the base class's map unchanged.
		final Map<String, List<String>> args = new HashMap<String, List<String>>(super.getURLArguments());

		final List<String> id = new ArrayList<String>();
		// The id is sent as given, even when null or empty.
		id.add(idVehicle);
		args.put(ID, id);

		return args;
	}

}
