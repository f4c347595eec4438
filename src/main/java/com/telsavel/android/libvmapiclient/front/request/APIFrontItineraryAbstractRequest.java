/*
 * Base for itinerary requests that share one URL layout and one set of routing query arguments.
 * These are built from an APIItineraryOptions and an ordered list of locations. Subclasses supply
 * the type segment through getTypeInfos and may override getItineraryIndex or getSteps. The
 * options and step list set in the constructor or through the setters are read every time the URL
 * or arguments are built. Both must therefore be non-null by then.
 */
package com.telsavel.android.libvmapiclient.front.request;

import com.telsavel.android.libvmapiclient.business.APIItineraryOptions;
import com.telsavel.android.libvmapiclient.business.APILocation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class APIFrontItineraryAbstractRequest<T> extends APIFrontRequest<T> {
	/**
	 * Copied into the request version by the constructor.
	 */
	private static String VERSION_V3 = "3";
	/**
	 * Path prefix; getURLSpecificPart appends the version right after it with no extra separator.
	 */
	protected static final String URL_SPECIFIC_PART = "iti/";
	protected static final String ItiRequestDistUnitKey = "distUnit";
	protected static final String ItiRequestMultipleItiKey = "multipleIti";
	protected static final String ItiRequestItiIndexKey = "itiIdx";
	protected static final String ItiRequestCurrencyKey = "currency";
	protected static final String ItiRequestFuelTypeKey = "gast";
	protected static final String ItiRequestCarCategoryKey = "vehl";
	protected static final String ItiRequestWithCaravanKey = "wCaravan";
	protected static final String ItiRequestFavMotorwaysKey = "favMotorways";
	protected static final String ItiRequestAvoidBordersKey = "avoidBorders";
	protected static final String ItiRequestAvoidTollsKey = "avoidTolls";
	protected static final String ItiRequestAvoidCCZKey = "avoidCCZ";
	protected static final String ItiRequestAvoidORCKey = "avoidORC";
	protected static final String ItiRequestCourse = "course"; 
	protected static final String env = "env";
	protected static final String ItiRequestWithTraffic = "withTraffic";

	/**
	 * Read, not copied, at each URL and argument build, so changing the options or list after
	 * construction changes the next request.
	 */
	protected APIItineraryOptions mItineraryOptions;
	protected List<APILocation> mLocationSteps;
	protected int mPolylineLevelCount;

	/**
	 * Forces version "3"; the polyline level count is only stored here.
	 */
	public APIFrontItineraryAbstractRequest(int polylineLevelCount,List<APILocation> locationSteps, APIItineraryOptions itineraryOptions) {
		super();
		this.vmAPIFrontRequestVersionValue = VERSION_V3;
		this.mItineraryOptions = itineraryOptions;
		this.mLocationSteps = locationSteps;
		this.mPolylineLevelCount = polylineLevelCount;

	}
	public APIItineraryOptions getItinenaryOptions() {
		return mItineraryOptions;
	}
	public void setItineraryOptions(APIItineraryOptions aItineraryOptions) {
		this.mItineraryOptions = aItineraryOptions;
	}
	public List<APILocation> getLocationSteps() {
		return mLocationSteps;
	}
	public void setLocationSteps(List<APILocation> aLocationSteps) {
		this.mLocationSteps = aLocationSteps;
	}
	@Override
	public String getURLSpecificPart() {
		// Layout is iti/version/authKey/language/typeInfos/vehicle/itineraryType/steps, with the
		// steps segment last and not followed by a slash.
		StringBuilder lcBuilder = new StringBuilder(URL_SPECIFIC_PART);
		lcBuilder.append(getVersion()).append("/");
		lcBuilder.append(getAuthKey()).append("/");
		lcBuilder.append(getServerLanguage()).append("/");
		lcBuilder.append(getTypeInfos()).append("/");
		lcBuilder.append(getVeht()).append("/");
		lcBuilder.append(getItit()).append("/");
		lcBuilder.append(getSteps());
		return lcBuilder.toString();

	}

	/**
	 * Vehicle type from the options, written as a plain integer.
	 */
	protected String  getVeht(){
		return String.valueOf(mItineraryOptions.getTypeOfVehicule());
	}

	protected String getItit(){
		return String.valueOf(mItineraryOptions.getItineraryType());
	}

	/**
	 * Path segment supplied by each concrete request, placed between the language and the vehicle
	 * type.
	 */
	protected abstract String getTypeInfos();
	protected String getSteps(){
		return getStepsArgumentString();
	}

	/**
	 * Sent as "itiIdx"; 0 unless a subclass overrides it.
	 */
	protected int getItineraryIndex(){
		return 0;
	}
	@Override
	public Map<String, List<String>> getURLArguments() {
		Map<String, List<String>> arguments = new HashMap<String, List<String>>();
		List<String> isUniqueItinerary = new ArrayList<String>();
		// More than two steps send multipleIti=false, and two or fewer send true; for example
		// origin, via and destination (three steps) give "false".
		if (mLocationSteps.size() > 2) {
			isUniqueItinerary.add("false");
		} else {
			isUniqueItinerary.add("true");
		}
		arguments.put(ItiRequestMultipleItiKey, isUniqueItinerary);
		List<String> itiIdx = new ArrayList<String>();
		itiIdx.add(String.valueOf(getItineraryIndex()));
		arguments.put(ItiRequestItiIndexKey , itiIdx);
		List<String> distUnit = new ArrayList<String>();
		distUnit.add(mItineraryOptions.getDistanceUnit());
		arguments.put(ItiRequestDistUnitKey , distUnit);
		List<String> currency = new ArrayList<String>();
		currency.add(mItineraryOptions.getCurrency());
		arguments.put(ItiRequestCurrencyKey , currency);
		// Fuel type and car category are sent only for vehicle type 0; any other vehicle type
		// omits both arguments.
		if (mItineraryOptions.getTypeOfVehicule() == 0){
			List<String> gast = new ArrayList<String>();
			gast.add(String.valueOf(mItineraryOptions.getFuelType()));
			arguments.put(ItiRequestFuelTypeKey , gast);
			List<String> vehl = new ArrayList<String>();
			vehl.add(String.valueOf(mItineraryOptions.getCategoryOfCar()));
			arguments.put(ItiRequestCarCategoryKey , vehl);
		}
		// These option flags are always sent, as the strings "true" or "false".
		List<String> wCaravan = new ArrayList<String>();
		wCaravan.add(String.valueOf(mItineraryOptions.isCarCaravan()));
		arguments.put(ItiRequestWithCaravanKey , wCaravan);
		List<String> favMotorways = new ArrayList<String>();
		favMotorways.add(String.valueOf(mItineraryOptions.isFavoursMotorways()));
		arguments.put(ItiRequestFavMotorwaysKey , favMotorways);
		List<String> avoidBorders = new ArrayList<String>();
		avoidBorders.add(String.valueOf(mItineraryOptions.isAvoidBorderCrossings()));
		arguments.put(ItiRequestAvoidBordersKey , avoidBorders);
		List<String> avoidTolls = new ArrayList<String>();
		avoidTolls.add(String.valueOf(mItineraryOptions.isAvoidTolls()));
		arguments.put(ItiRequestAvoidTollsKey , avoidTolls);
		List<String> avoidCCZ = new ArrayList<String>();
		avoidCCZ.add(String.valueOf(mItineraryOptions.isAvoidCongestionChargeZones()));
		arguments.put(ItiRequestAvoidCCZKey , avoidCCZ);
		List<String> avoidORC = new ArrayList<String>();
		avoidORC.add(String.valueOf(mItineraryOptions.isAvoidOffroadConnections()));
		arguments.put(ItiRequestAvoidORCKey , avoidORC);

		// Course is added only when it differs from COURSE_NOT_SET_VALUE.
		int course = mItineraryOptions.getCourse();
		if (course != APIItineraryOptions.COURSE_NOT_SET_VALUE){
			List<String> courseList = new ArrayList<String>();
			courseList.add(String.valueOf(course));
			arguments.put(ItiRequestCourse , courseList);
		}

		// A null env omits the argument; otherwise its string value is sent unchanged.
		String env = mItineraryOptions.getEnv();
		if (env != null){
			List<String> envValue = new ArrayList<String>();
			envValue.add(String.valueOf(env));
			arguments.put(APIFrontItineraryAbstractRequest.env , envValue);
		}

		// Always sent, so the server receives an explicit false when traffic is not wanted.
		List<String> withTraffic = new ArrayList<String>();
		withTraffic.add(String.valueOf(mItineraryOptions.isWithTraffic()));
		arguments.put(ItiRequestWithTraffic , withTraffic);


		return arguments;
	}

	/**
	 * Joins every step with commas and no trailing comma; for example (2.35, 48.85) then (4.83,
	 * 45.76) gives "1:e:2.35:48.85,1:e:4.83:45.76", and an empty list gives an empty string.
	 */
	private String getStepsArgumentString(){
		StringBuilder lcBuilder = new StringBuilder();
		boolean lcFirst = true;

		for (APILocation lcLocation : mLocationSteps) {
			if (!lcFirst){
				lcBuilder.append(",");
			} else {
				lcFirst = false;
			}

			// Every step gets the same "1:e:" prefix, followed by longitude then latitude.
			lcBuilder.append("1:e:");
			lcBuilder.append(lcLocation.getLongitude());
			lcBuilder.append(":");
			lcBuilder.append(lcLocation.getLatitude());
		}

		return lcBuilder.toString();
	}

}
