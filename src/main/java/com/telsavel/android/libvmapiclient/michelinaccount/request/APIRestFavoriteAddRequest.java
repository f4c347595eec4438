/*
 * Builds the request that adds a favourite to one folder of the account, using the secret key and
 * folder id in the path. Which constructor is used decides both the response parser and the
 * arguments. With the POI constructor, getURLArguments sends the id as "adnId" or as "poiId" plus
 * a fixed "productId", depending on the restOrTourism flag. With the address constructor, it sends
 * "locId" if the item has an id, otherwise each non-null location field, and it always sends
 * "name".
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoritePOI;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIPoi;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestFavoriteFolderAllContentParser;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestFavoriteFolderContentParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * APIRest Request permettant d'ajouter un favori dans un dossier d'un compte MyMichelin.
 * 
 * 
 */
public class APIRestFavoriteAddRequest extends APIRestAccountFoldersRequest<List<APIFavoriteItem>> {

	protected static final String POI_ADN_ID = "adnId";
	protected static final String POI_ID = "poiId";
	protected static final String POI_PRODUCT_ID = "productId";
	protected static final String LOC_ID = "locId";
	protected static final String FOLDER_ID = "folderId";

	protected final static String URL_SPECIFIC_PART = "myvm.json/private/";
	private static final String URL_SPECIFIC_PART_PREFIX = "apir/2/";
	protected final static String URL_SPECIFIC_PART_TWO = "/fav-folders/";
	protected final static String URL_SPECIFIC_PART_THREE = "/poi/create";

	/**
	 * Account secret key, placed in the URL path right after "myvm.json/private/".
	 */
	private String signature;
	private String folderId;


	private APIPoi rest;
	/**
	 * Only the POI constructor sets adn_id or poi_id, and it sets at most one of them; the address
	 * constructor leaves both null.
	 */
	private String adn_id; //rest
	private String poi_id;

	private boolean restOrTourism;
	/**
	 * A non-null addressPoi makes getURLArguments take the address branch instead of the id
	 * branch.
	 */
	private APIFavoritePOI addressPoi;



	/**
	 * Construit une APIRestRequest pour ajouter un restaurant ou un site touristique dans un dossier d'un compte MyMichelin.
	 * 
	 * @param secretKey
	 *            accountSecretKey
	 * @param folderId
	 *            folderId
	 * @param poi
	 *            poi
	 * @param poi_id
	 *            poi_id
	 * @param restOrTourism
	 *            restOrTourism
	 */
	public APIRestFavoriteAddRequest(String secretKey, String folderId, APIPoi poi, String poi_id, boolean restOrTourism) {

		super(secretKey);

		this.signature = secretKey;
		this.folderId = folderId;
		this.rest = poi;
		this.restOrTourism = restOrTourism;
		// When true, the id is stored as adn_id and later sent as "adnId". When false, it is
		// stored as poi_id and sent as "poiId" together with "productId".
		if(restOrTourism){
			this.adn_id = poi_id;
		}else{
			this.poi_id = poi_id;
		}


		this.setResponseParser(new APIRestFavoriteFolderContentParser());
	}

	/**
	 * Construit une APIRestRequest pour ajouter une adresse dans un dossier d'un compte MyMichelin.
	 * 
	 * @param secretKey
	 *            accountSecretKey
	 * @param folderId
	 *            folderId
	 * @param poi
	 *            addressPoi
	 */
	public APIRestFavoriteAddRequest(String secretKey, String folderId, APIFavoritePOI poi) {
		super(secretKey);

		this.signature = secretKey;
		this.folderId = folderId;
		this.restOrTourism = false;
		this.addressPoi = poi;


		this.setResponseParser(new APIRestFavoriteFolderAllContentParser());
	}


	@Override
	protected String getPoiMpmFieldsList() {
		return null;
	}


	@Override
	public String getURLSpecificPart() {
		// For a key "abc" and folder "12", this gives
		// "apir/2/myvm.json/private/abc/fav-folders/12/poi/create".
		return (URL_SPECIFIC_PART_PREFIX+URL_SPECIFIC_PART+signature+URL_SPECIFIC_PART_TWO+folderId+URL_SPECIFIC_PART_THREE);
	}





	@Override
	public Map<String, List<String>> getURLArguments() {
		final Map<String, List<String>> args = new HashMap<String, List<String>>(super.getURLArguments());

		// A null addressPoi means the POI constructor was used.
		if(addressPoi==null){

			List<String> rests = new ArrayList<String>();

			// The rests list is shared between both id branches, but only one id is ever set, so
			// it holds a single value. An id that is null or empty adds no argument at all.
			if(adn_id!=null && adn_id.toString().length()>0){
				rests.add(adn_id);
				args.put(POI_ADN_ID, rests);
			}

			if(poi_id!=null && poi_id.toString().length()>0){
				List<String> productId = new ArrayList<String>();
				// Every "poiId" request carries this same fixed "productId" value.
				productId.add("166802");
				args.put(POI_PRODUCT_ID, productId);
				rests.add(poi_id);
				args.put(POI_ID, rests);
			}
		}else{
			// A non-empty item id takes priority: only "locId" is sent, and the location fields
			// below are skipped.
			if(addressPoi.getItemId()!=null && addressPoi.getItemId().toString().length()>0){
				List<String> paramsId = new ArrayList<String>();
				paramsId.add(addressPoi.getItemId());
				args.put(LOC_ID, paramsId);
			}else 
				if(addressPoi.getLocation()!=null){
					if(addressPoi.getLocation().getLocation()!=null){
						List<String> lat = new ArrayList<String>();
						lat.add(String.valueOf(addressPoi.getLocation().getLocation().getLatitude()));
						args.put("latitude", lat);	
					}

					if(addressPoi.getLocation().getLocation()!=null){
						List<String> lon = new ArrayList<String>();
						lon.add(String.valueOf(addressPoi.getLocation().getLocation().getLongitude()));
						args.put("longitude", lon);	
					}

					if(addressPoi.getLocation().getCountryISOCode()!=null){
						List<String> country = new ArrayList<String>();
						country.add(String.valueOf(addressPoi.getLocation().getCountryISOCode()));
						args.put("countryISOCode", country);	
					}

					if(addressPoi.getLocation().getCityLabel()!=null){
						List<String> cityLabel = new ArrayList<String>();
						cityLabel.add(String.valueOf(addressPoi.getLocation().getCityLabel()));
						args.put("cityLabel", cityLabel);	
					}

					if(addressPoi.getLocation().getZipCode()!=null){
						List<String> zipCode = new ArrayList<String>();
						zipCode.add(String.valueOf(addressPoi.getLocation().getZipCode()));
						args.put("zipCode", zipCode);	
					}

					if(addressPoi.getLocation().getStreetLabel()!=null){
						List<String> streetLabel = new ArrayList<String>();
						streetLabel.add(String.valueOf(addressPoi.getLocation().getStreetLabel()));
						args.put("streetLabel", streetLabel);	
					}

					if(addressPoi.getLocation().getStreetNumber()!=null){
						List<String> streetNumber = new ArrayList<String>();
						streetNumber.add(String.valueOf(addressPoi.getLocation().getStreetNumber()));
						args.put("streetNumber", streetNumber);	
					}
				}

			// "name" is sent in every address case. If the name is null, String.valueOf turns it
			// into the text "null".
			List<String> names = new ArrayList<String>();
			names.add(String.valueOf(addressPoi.getName()));
			args.put("name", names);	
		}

		return args;
	}


}
