/*
 * Builds the request that saves an itinerary into a folder, with the secret key and folder id in
 * the "apir/10/" path. getURLArguments starts from the parent's arguments and adds a "name" made
 * of the departure and arrival city labels. It then adds a "stepList" that encodes the departure,
 * stage and arrival location ids in order, and finally lets the itinerary write its own details
 * into the same map. The response is parsed by APIRestFavoriteFolderItineraryAddContentParser.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItinerary;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteLocation;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestFavoriteFolderItineraryAddContentParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * APIRest Request permettant d'ajouter un itineraire dans les favoris du compte.
 * 
 * 
 */
public class APIRestFavoriteItineraryAddRequest extends APIRestAccountFoldersRequest<List<APIFavoriteItem>> {


	protected final static String URL_SPECIFIC_PART = "myvm.json/private/";
	private static final String URL_SPECIFIC_PART_PREFIX = "apir/10/";
	protected final static String URL_SPECIFIC_PART_TWO = "/fav-folders/";
	protected final static String URL_SPECIFIC_PART_THREE = "/iti/create";



	private String signature;
	private String folderId;
	/**
	 * getURLArguments dereferences this itinerary, its departure, its arrival and its stage list,
	 * so none of them may be null when the arguments are built.
	 */
	private APIFavoriteItinerary itinerary;;


	/**
	 * Construit une APIRestRequest pour ajouter un itineraire dans les favoris du compte.
	 * 
	 * @param secretKey
	 * @param folderId
	 * @param poi
	 */
	public APIRestFavoriteItineraryAddRequest(String secretKey, String folderId, APIFavoriteItinerary poi) {

		super(secretKey);

		this.signature = secretKey;
		this.folderId = folderId;
		this.itinerary = poi;


		this.setResponseParser(new APIRestFavoriteFolderItineraryAddContentParser());
	}



	@Override
	protected String getPoiMpmFieldsList() {
		return null;
	}


	@Override
	public String getURLSpecificPart() {
		// For key "abc" and folder "12", this gives
		// "apir/10/myvm.json/private/abc/fav-folders/12/iti/create".
		return (URL_SPECIFIC_PART_PREFIX+URL_SPECIFIC_PART+signature+URL_SPECIFIC_PART_TWO+folderId+URL_SPECIFIC_PART_THREE);
	}



	@Override
	public Map<String, List<String>> getURLArguments() {
		final Map<String, List<String>> args = new HashMap<String, List<String>>(super.getURLArguments());

		List<String> param = new ArrayList<String>();
		// For departure "Paris" and arrival "Lyon", the name is "Paris - Lyon".
		param.add(itinerary.getDeparture().getCityLabel()+" - "+itinerary.getArrival().getCityLabel());
		args.put("name", param);
		// The itinerary's own details are written last, so any key it writes again replaces the
		// value set here.
		serializeSteps(args, this.itinerary);

		itinerary.serializeFavItineraryDetails(args);

		return args;
	}

	/**
	 * Joins the location ids with ";", each prefixed by "3:e:". Departure "A", stages "B" and "C",
	 * and arrival "D" give "3:e:A;3:e:B;3:e:C;3:e:D". With no stages the result is "3:e:A;3:e:D".
	 */
	private void serializeSteps(Map<String, List<String>> args, APIFavoriteItinerary itinerary) {
		String params = "3:e:"+itinerary.getDeparture().getLocId()+";";

		for (APIFavoriteLocation stage : itinerary.getStages()) {
			params += "3:e:"+stage.getLocId()+";";
		}

		params += "3:e:"+itinerary.getArrival().getLocId();

		List<String> param = new ArrayList<String>();
		param.add(params);
		args.put("stepList", param);
	}

	/**
	 * Writes each non-null field under the prefix plus a suffix; a prefix "departure" gives keys
	 * such as "departureLocId" and "departureCityLabel". The zip code goes under "Postcode" and
	 * the country code under "Country". Longitude and latitude are both written only when the
	 * inner location object is present.
	 */
	private void serializeFavLocation(Map<String, List<String>> args, APIFavoriteLocation location, String prefix) {
		if (location.getLocId() != null){
			List<String> param = new ArrayList<String>();
			param.add(location.getLocId());
			args.put(prefix + "LocId", param);
		}

		if (location.getLocation() != null) {
			List<String> param = new ArrayList<String>();
			param.add(String.valueOf(location.getLocation().getLongitude()));
			args.put(prefix + "Longitude", param);
			List<String> param2 = new ArrayList<String>();
			param2.add(String.valueOf(location.getLocation().getLatitude()));
			args.put(prefix + "Latitude", param2);
		}
		if (location.getCountryISOCode() != null){
			List<String> param = new ArrayList<String>();
			param.add(location.getCountryISOCode());
			args.put(prefix + "Country", param);
		}
		if (location.getCityLabel() != null){
			List<String> param = new ArrayList<String>();
			param.add(location.getCityLabel());
			args.put(prefix + "CityLabel", param);
		}
		if (location.getZipCode() != null) {
			List<String> param = new ArrayList<String>();
			param.add(location.getZipCode());
			args.put(prefix + "Postcode", param);
		}
		if (location.getStreetLabel() != null) {
			List<String> param = new ArrayList<String>();
			param.add(location.getStreetLabel());
			args.put(prefix + "StreetLabel", param);
		}
		if (location.getStreetNumber() != null) {
			List<String> param = new ArrayList<String>();
			param.add(location.getStreetNumber());
			args.put(prefix + "StreetNumber", param);
		}
	}


}
