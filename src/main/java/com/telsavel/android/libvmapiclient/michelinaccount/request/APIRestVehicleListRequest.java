package com.telsavel.android.libvmapiclient.michelinaccount.request;

import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIVehicle;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestVehicleListParser;

import java.util.List;

/**
 * Vehicles list request
 * 
 * 
 * 
 * @param <T>
 *            : inherits APIVehicle (considering that the API must provided
 *            specialised classes)
 */
public class APIRestVehicleListRequest<T extends APIVehicle> extends
		APIRestRequest<List<T>> {

	/**
	 * Real part of the url
	 */
	public static final String URL_SPECIFIC_PART = "myvm.json/private/";
	
	/**
	 * Second part of URL
	 */
	public static final String URL_SPECIFIC_PART_BIS = "/vehicles/list";
	
	private static final String URL_SPECIFIC_PART_PREFIX = "apir/1/";
	
	private final String signature;
	
	/**
	 * getURLArguments is not overridden, so only the base arguments are sent.
	 */
	public APIRestVehicleListRequest(final String signature, final Class<T> vehicleClass) {
		
		this.signature = signature;
		setResponseParser(new APIRestVehicleListParser(vehicleClass));
	}

	@Override
	public String getURLSpecificPart() {
		// For example, signature "abc" gives "apir/1/myvm.json/private/abc/vehicles/list".
		return URL_SPECIFIC_PART_PREFIX + URL_SPECIFIC_PART + signature + URL_SPECIFIC_PART_BIS;
	}
	
}
