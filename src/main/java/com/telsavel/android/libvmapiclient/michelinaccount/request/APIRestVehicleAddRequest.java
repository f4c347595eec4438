/*
 * Builds the request that adds a vehicle to the account identified by a signature; per the class
 * comment the reply is the whole vehicle list, read by the vehicle list parser into objects of the
 * given class. The signature sits in the URL path, and each vehicle attribute is sent as its own
 * argument only when the vehicle returns a non-null value for it.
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
 * Vehicles add request, returns the entire vehicle list
 * 
 * 
 * 
 * @param <T>
 *            : inherits APIVehicle (considering that the API must provide
 *            specialized classes)
 */
public class APIRestVehicleAddRequest<T extends APIVehicle> extends
		APIRestRequest<List<T>> {

	/**
	 * Real part of the URL
	 */
	protected static final String URL_SPECIFIC_PART = "myvm.json/private/";

	/**
	 * Second part of URL
	 */
	protected static final String URL_SPECIFIC_PART_BIS = "/vehicles/add";
	
	/**
	 * Put before the first URL part, giving "apir/1/myvm.json/private/<signature>/vehicles/add".
	 */
	private static final String URL_SPECIFIC_PART_PREFIX = "apir/1/";

	/**
	 * Brand argument key
	 */
	protected static final String BRAND = "brand";

	/**
	 * Year argument key
	 */
	protected static final String YEAR = "year";

	/**
	 * Range argument key
	 */
	protected static final String RANGE = "range";

	/**
	 * Model argument key
	 */
	protected static final String MODEL = "model";

	/**
	 * Engine argument key
	 */
	protected static final String ENGINE = "engine";

	/**
	 * Distance per year argument key
	 */
	protected static final String DISTANCE_PER_YEAR = "annualAverage";

	/**
	 * Distance unit argument key
	 */
	protected static final String DISTANCE_UNIT = "annualAverageType";

	/**
	 * Fuel type argument key.
	 */
	protected static final String FUEL_TYPE = "fuel";

	/**
	 * Must be non-null when getURLArguments runs, since its getters are called without checks.
	 */
	private final T vehicle;
	
	private final String signature;

	public APIRestVehicleAddRequest(final String signature, final T vehicle,
			final Class<T> vehicleClass) {

		this.signature = signature;
		this.vehicle = vehicle;

		setResponseParser(new APIRestVehicleListParser(vehicleClass));
	}

	@Override
	public String getURLSpecificPart() {
		// URL_SPECIFIC_PART_BIS starts with "/", so no separator is added after the signature:
		// "abc" gives "apir/1/myvm.json/private/abc/vehicles/add".
		return URL_SPECIFIC_PART_PREFIX + URL_SPECIFIC_PART + signature + URL_SPECIFIC_PART_BIS;
	}

	@Override
	public Map<String, List<String>> getURLArguments() {

		// Copies the base arguments so that these puts leave the base class's map unchanged.
		final Map<String, List<String>> args = new HashMap<String, List<String>>(
				super.getURLArguments());

		final List<String> brand = new ArrayList<String>();
		final List<String> fuel = new ArrayList<String>();
		final List<String> range = new ArrayList<String>();
		final List<String> model = new ArrayList<String>();
		final List<String> year = new ArrayList<String>();
		final List<String> engine = new ArrayList<String>();
		final List<String> distance = new ArrayList<String>();
		final List<String> distanceUnit = new ArrayList<String>();

		// Each attribute follows the same rule: if null its key is left out, while an empty string
		// is still sent.
		if (vehicle.getBrand() != null) {
			brand.add(vehicle.getBrand());
			args.put(BRAND, brand);
		}

		if (vehicle.getRange() != null) {
			range.add(vehicle.getRange());
			args.put(RANGE, range);
		}

		if (vehicle.getModel() != null) {
			model.add(vehicle.getModel());
			args.put(MODEL, model);
		}

		if (vehicle.getYear() != null) {
			year.add(vehicle.getYear());
			args.put(YEAR, year);
		}

		if (vehicle.getEngine() != null) {
			engine.add(vehicle.getEngine());
			args.put(ENGINE, engine);
		}

		if (vehicle.getDistancePerYear() != null) {
			distance.add(vehicle.getDistancePerYear());
			args.put(DISTANCE_PER_YEAR, distance);
		}

		if (vehicle.getDistanceUnit() != null) {
			distanceUnit.add(vehicle.getDistanceUnit());
			args.put(DISTANCE_UNIT, distanceUnit);
		}
		
		// Fuel type is checked last but is an independent key, so the order of these checks does
		// not affect the result.
		if (vehicle.getFuelType() != null) {
			fuel.add(vehicle.getFuelType());
			args.put(FUEL_TYPE, fuel);
		}

		return args;
	}

}
