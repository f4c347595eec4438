/*
 * Shared base for requests that send a whole tyre set to a "tyres/<service>" endpoint, where
 * subclasses choose the service name, such as "add" or "update". The constructor fixes the service
 * path, the signature and the tyre set, and installs a parser that reads the reply as a list of
 * tyre sets of the given class. getURLArguments copies the base arguments, adds the tyre
 * dimensions and set details read from the tyre set and its tyre, then passes the pressure, load
 * and speed values through OptionalGetArgument holders. Subclasses that override getURLArguments
 * call this version first and add their own keys to the map it returns.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APITyre;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APITyreSet;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestTyreSetParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base request for tyre set entry services (add, update)
 * 
 * 
 * 
 * @param <T>
 */
public abstract class APIRestTyreSetRequest<T extends APITyreSet> extends
		APIRestRequest<List<T>> {

	/**
	 * Diameter key
	 */
	public static final String DIAMETER_KEY = "radial";

	/**
	 * Width key
	 */
	public static final String WIDTH_KEY = "width";

	/**
	 * Aspect ratio key
	 */
	public static final String ASPECT_RATIO_KEY = "ratio";

	/**
	 * Purchase date key
	 */
	public static final String PURCHASE_DATE_KEY = "purchasedDate";

	/**
	 * Vehicle id key
	 */
	public static final String VEHICLE_ID_KEY = "vehicleId";
	
	/**
	 * Type key
	 */
	public static final String TYPE_KEY = "type";
	
	/**
	 * Number of tyres key
	 */
	public static final String NUMBER_OF_TYRES_KEY = "number";
	
	/**
	 * Tyres are michelins key
	 */
	public static final String TYRES_ARE_MICHELIN_TYRES_KEY = "mountingMichelinTyre";
	
	/**
	 * 
	 * First part of URL
	 */
	public static final String URL_SPECIFIC_PART = "myvm.json/private/";
	
	/**
	 * Second part of URL
	 */
	private final String URL_SPECIFIC_PART_BIS;

	/**
	 * Put before the first URL part, giving paths of the form
	 * "apir/1/myvm.json/private/<signature>/tyres/<service>".
	 */
	private static final String URL_SPECIFIC_PART_PREFIX = "apir/1/";
	
	/**
	 * These holders live as long as the request; each add method sets the current value just
	 * before adding it, so repeated calls of getURLArguments read the tyre set as it is at that
	 * time.
	 */
	private OptionalGetArgument<Float> maxFrontPressure = new OptionalGetArgument<Float>("maxFrontPressure");
	private OptionalGetArgument<Float> minFrontPressure = new OptionalGetArgument<Float>("minFrontPressure");
	private OptionalGetArgument<Float> minRearPressure = new OptionalGetArgument<Float>("minRearPressure");
	private OptionalGetArgument<Float> maxRearPressure = new OptionalGetArgument<Float>("maxRearPressure");
	private OptionalGetArgument<Integer> loadIndex = new OptionalGetArgument<Integer>("loadIndex");
	private OptionalGetArgument<String> speedIndex = new OptionalGetArgument<String>("speedIndex");
		
	/**
	 * Protected so that subclasses can read it, as the update request does for the id.
	 */
	protected final APITyreSet tyreSet;
	private final String signature;

	public APIRestTyreSetRequest(final APITyreSet tyreSet,
			final String signature, final Class<T> tyreSetInstanceClass, final String service) {

		this.tyreSet = tyreSet;
		this.signature = signature;
		// The service name selects the endpoint: "update" gives "tyres/update".
		this.URL_SPECIFIC_PART_BIS = "tyres/" + service;
		
		setResponseParser(new APIRestTyreSetParser(tyreSetInstanceClass));
	}

	@Override
	public String getURLSpecificPart() {
		// With signature "abc" and service "add" this returns
		// "apir/1/myvm.json/private/abc/tyres/add".
		return URL_SPECIFIC_PART_PREFIX + URL_SPECIFIC_PART + signature + "/" + URL_SPECIFIC_PART_BIS;
	}

	@Override
	public Map<String, List<String>> getURLArguments() {

		// A fresh HashMap copy, so subclasses may add to the returned map without touching the
		// base class's map.
		final Map<String, List<String>> args = new HashMap<String, List<String>>(
				super.getURLArguments());

		List<String> diameter = new ArrayList<String>();
		List<String> width = new ArrayList<String>();
		List<String> ratio = new ArrayList<String>();
		List<String> purchaseDate = new ArrayList<String>();
		List<String> type = new ArrayList<String>();
		List<String> vehiculeId = new ArrayList<String>();
		List<String> numberOfTyres = new ArrayList<String>();
		List<String> mountingMichelinTyres = new ArrayList<String>();

		// The tyre set and its tyre must be non-null here, since their getters are called without
		// checks.
		APITyre tyre = tyreSet.getTyre();
		
		// Dimensions are turned into text by string concatenation and always sent, with no empty
		// check, unlike purchase date and vehicle id below.
		diameter.add(""+tyre.getDiameter());
		args.put(DIAMETER_KEY, diameter);

		width.add(""+tyre.getWidth());
		args.put(WIDTH_KEY, width);

		ratio.add(""+tyre.getAspectRatio());
		args.put(ASPECT_RATIO_KEY, ratio);

		String purchaseDateString = tyreSet.getPurchaseDate();

		// The purchase date is sent only when it is neither null nor empty; otherwise the key is
		// absent from the map.
		if (purchaseDateString != null && !purchaseDateString.equals("")) {
			purchaseDate.add(purchaseDateString);
			args.put(PURCHASE_DATE_KEY, purchaseDate);
		}
		
		// The vehicle id is left out when null but is sent even if empty.
		if (tyreSet.getVehicleId() != null) {
			vehiculeId.add(tyreSet.getVehicleId());
			args.put(VEHICLE_ID_KEY, vehiculeId);
		}

		// Type, number of tyres and the Michelin flag are always sent as their text form.
		type.add(""+tyreSet.getTyreType());
		args.put(TYPE_KEY, type);
		
		numberOfTyres.add(""+tyreSet.getNumberOfTyres());
		args.put(NUMBER_OF_TYRES_KEY, numberOfTyres);
		
		mountingMichelinTyres.add(""+tyreSet.getTyresAreCurrentlyMichelins());
		args.put(TYRES_ARE_MICHELIN_TYRES_KEY, mountingMichelinTyres);
		
		// Each call sets one optional holder from the tyre and passes it the map.
		addMinFrontPressure(args);
		addMaxFrontPressure(args);
		addMinRearPressure(args);
		addMaxRearPressure(args);
		addLoadIndex(args);
		addSpeedIndex(args);
				
		return args;
	}
	/**
	 * Add maxFrontPressure argument
	 * 
	 * @param args
	 *            args list
	 */
	void addMaxFrontPressure(final Map<String, List<String>> args) {

		// Called by getURLArguments; reads the tyre again from the tyre set, so the tyre set must
		// still return a non-null tyre here.
		maxFrontPressure.setValue(tyreSet.getTyre().getMaxFrontPressure());
		maxFrontPressure.add(args);
	}
	
	/**
	 * Add maxRearPressure argument
	 * 
	 * @param args
	 *            args list
	 */
	void addMaxRearPressure(final Map<String, List<String>> args) {
		
		maxRearPressure.setValue(tyreSet.getTyre().getMaxRearPressure());
		maxRearPressure.add(args);
	}
	
	/**
	 * Add minFrontPressure argument
	 * 
	 * @param args
	 *            args list
	 */
	void addMinFrontPressure(final Map<String, List<String>> args) {
		
		minFrontPressure.setValue(tyreSet.getTyre().getMinFrontPressure());
		minFrontPressure.add(args);
	}
	
	/**
	 * Add minRearPressure argument
	 * 
	 * @param args
	 *            args list
	 */
	void addMinRearPressure(final Map<String, List<String>> args) {
		
		minRearPressure.setValue(tyreSet.getTyre().getMinRearPressure());
		minRearPressure.add(args);
	}
	
	/**
	 * Add loadIndex argument
	 * 
	 * @param args
	 *            args list
	 */
	void addLoadIndex(final Map<String, List<String>> args) {
		
		loadIndex.setValue(tyreSet.getTyre().getLoadIndex());
		loadIndex.add(args);
	}
	
	/**
	 * Add speedIndex argument
	 * 
	 * @param args
	 *            args list
	 */
	void addSpeedIndex(final Map<String, List<String>> args) {
		
		speedIndex.setValue(tyreSet.getTyre().getSpeedIndex());
		speedIndex.add(args);
	}
}
