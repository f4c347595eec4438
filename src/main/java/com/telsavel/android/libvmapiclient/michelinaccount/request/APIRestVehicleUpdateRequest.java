/*
 * Builds a REST request that sends one vehicle's fields to an update endpoint and parses the reply
 * into a list of vehicles of the caller's type. The constructor stores the signature and the
 * vehicle and installs the list parser. getURLSpecificPart puts the signature into the middle of
 * the path. getURLArguments copies the base arguments, always adds the id, and adds each other
 * field only when it is non-null.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIVehicle;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestVehicleListParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class APIRestVehicleUpdateRequest <T extends APIVehicle> extends APIRestRequest<List<T>> {

	// URL parts
	private static final String URL_SPECIFIC_PART_PREFIX = "apir/1/";
	protected static final String URL_SPECIFIC_PART = "myvm.json/private/";
	protected static final String URL_SPECIFIC_PART_BIS = "/vehicles/update";
	
	// Argument keys
	protected static final String ID = "id";
	protected static final String FUEL_TYPE = "fuel";
	protected static final String RANGE = "range";
	protected static final String ENGINE = "engine";
	protected static final String BRAND = "brand";
	protected static final String DISTANCE_PER_YEAR = "annualAverage";
	protected static final String DISTANCE_UNIT = "annualAverageType";
	protected static final String YEAR = "year";
	protected static final String MODEL = "model";
	
	
	private final String signature;
	private final T vehicle;

	
	public APIRestVehicleUpdateRequest (String signature, T vehicle, Class<T> clazzType) {
		super();
		this.signature = signature;
		this.vehicle = vehicle;
		// The caller's class is passed to the list parser, which is how the reply is produced as a
		// List<T>.
		setResponseParser(new APIRestVehicleListParser<T>(clazzType));
	}
	
	@Override
	public String getURLSpecificPart() {
		// For a signature "abc", this gives "apir/1/myvm.json/private/abc/vehicles/update".
		return URL_SPECIFIC_PART_PREFIX + URL_SPECIFIC_PART + signature + URL_SPECIFIC_PART_BIS;
	}
	
	@Override
	public Map<String, List<String>> getURLArguments() {
		// The base arguments are copied into a new map, so the puts below never change the map
		// that super returned.
		final Map<String, List<String>> args = new HashMap<String, List<String>>(super.getURLArguments());

		final List<String> id = new ArrayList<String>();
		final List<String> brand = new ArrayList<String>();
		final List<String> fuel = new ArrayList<String>();
		final List<String> range = new ArrayList<String>();
		final List<String> model = new ArrayList<String>();
		final List<String> year = new ArrayList<String>();
		final List<String> engine = new ArrayList<String>();
		final List<String> distance = new ArrayList<String>();
		final List<String> distanceUnit = new ArrayList<String>();
		
		// The id is added unconditionally, while every other field below is sent only when set.
		// Each argument is a one-element list.
		id.add(vehicle.getId());
		args.put(ID, id);
		
		// A null field is left out of the map entirely rather than sent empty. A key that super
		// already supplied under the same name is replaced by put.
		if(vehicle.getBrand() != null) {
			brand.add(vehicle.getBrand());
			args.put(BRAND, brand);
		}
		if(vehicle.getRange() != null) {
			range.add(vehicle.getRange());
			args.put(RANGE, range);
		}
		if(vehicle.getModel() != null) {
			model.add(vehicle.getModel());
			args.put(MODEL, model);
		}
		if(vehicle.getYear() != null) {
			year.add(vehicle.getYear());
			args.put(YEAR, year);
		}
		if(vehicle.getEngine() != null) {
			engine.add(vehicle.getEngine());
			args.put(ENGINE, engine);
		}
		if(vehicle.getDistancePerYear() != null) {
			distance.add(vehicle.getDistancePerYear());
			args.put(DISTANCE_PER_YEAR, distance);
		}
		if(vehicle.getDistanceUnit() != null) {
		distanceUnit.add(vehicle.getDistanceUnit());
		args.put(DISTANCE_UNIT, distanceUnit);
		}
		if(vehicle.getFuelType() != null) {
			fuel.add(vehicle.getFuelType());
			args.put(FUEL_TYPE, fuel);
		}

		return args;
	}
	
}
