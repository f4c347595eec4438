/*
 * Collects favorite items from the root's "folders" array, keeping only items whose final type is
 * among the categories given at construction. Each folder with a positive itemsCount and a name,
 * other than "mcm_home" and "mcm_work", has its "items" parsed one by one by parseItem. parseItem
 * reads itemType and, for POIs, picks a sub-parser from principalType, then stamps the refined
 * type on the result, which the category filter checks. Unlike the sibling parsers, null input
 * throws NullPointerException and a non-object throws ClassCastException.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.parser;

import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoritePOI;
import com.telsavel.android.libvmapiclient.michelinaccount.utils.JSONObjectUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class APIRestSpecificFavoritesParser<T extends APIFavoriteItem> extends APIRestResponseParser<List<T>> {
	

	
	private final static String FOLDERS = "folders";
	private final static String FOLDER_NAME = "name";
	private final static String FOLDER_ID = "folderId";
	private final static String PRINCIPAL_TYPE = "principalType";
	private final static String RESTAURANT_PRINCIPAL_TYPE = "restaurant";
	private final static String HOTEL_PRINCIPAL_TYPE = "accomodation";
	private final static String GUIDE_PRINCIPAL_TYPE = "tourism";
	private final static String GUIDE_SECOND_TYPE = "greenGuide";
	private final static String HOTEL_SECOND_TYPE = "hotel";
	private final static String ITEMS = "items";
	private final static String ITEM_COUNT = "itemsCount";
	private final static String ITEM_ID = "itemId";
	private final static String ITEM_TYPE = "itemType";
	
	/**
	 * Compared with the refined type set in parseItem, so a list holding only POI does not match
	 * restaurant, hotel or tourism items.
	 */
	private final List<APIFavoriteItem.ItemType> categories;
	private final Class<T> itemInstanceClass;

	public APIRestSpecificFavoritesParser(Class<T> itemInstanceClass, final List<APIFavoriteItem.ItemType> favoritesCategories) {
		super();
		this.categories = favoritesCategories;
		this.itemInstanceClass = itemInstanceClass;
	}

	@Override
	protected List<T> handleResponseJSONObject(Object inJsonObject) throws Exception {
		if (inJsonObject == null) {
			throw new NullPointerException("JSONObject may not be null");
		}

		if (!(inJsonObject instanceof JSONObject)) {
			throw new ClassCastException("Expected JSONObject instead of " + inJsonObject.getClass().getSimpleName() + inJsonObject.toString());
		}

		// Retrieve the root object (dictionary)
		final JSONObject dicRoot = (JSONObject) inJsonObject;

		// Always returned non-null; a root without "folders" gives an empty list.
		final List<T> pois = new ArrayList<T>();

		if (dicRoot.has(FOLDERS)) {
			// Retrieve the list of folders we received (array)
			final JSONArray jsonFolders = dicRoot.getJSONArray(FOLDERS);

			final int numberOfFolders = jsonFolders.length();
			for (int i = 0; i < numberOfFolders; i++) {

				final JSONObject aFolder = jsonFolders.getJSONObject(i);
				
				// A folder is read only when itemsCount is present and above zero and a name
				// exists; folders with a count of 0 are skipped without looking at their items.
				String folderName = null;
				// Test of the folder name
				if (aFolder.has(ITEM_COUNT) && aFolder.getInt(ITEM_COUNT) > 0 && 
				   (JSONObjectUtils.getStringIfKeyExists(aFolder, FOLDER_NAME) != null)){
					
					folderName = JSONObjectUtils.getStringIfKeyExists(aFolder, FOLDER_NAME);
					// Home and work folders are skipped
					if(!folderName.equals("mcm_home") && !folderName.equals("mcm_work")){
						// Retrieve the list of favorites (array)
						final JSONArray jsonItems = aFolder.getJSONArray(ITEMS);
						final int numberOfItems = jsonItems.length();
						for (int j = 0; j < numberOfItems; j++) {

							final JSONObject aItem = jsonItems.getJSONObject(j);

							final APIFavoriteItem item = parseItem(aItem);

							if (item != null && categories.contains(item.getItemType())){	
								// Unchecked cast to T; the concrete class is whatever the chosen
								// sub-parser built.
								pois.add((T) item);
							}
						}
					}
				}
			}
		}
		return pois;
	}

	public APIFavoriteItem parseItem(JSONObject jsonItem) throws Exception {

		APIFavoritePOI itemToReturn = null;
		// Upper-casing with a fixed locale keeps the enum lookup independent of the device locale;
		// an itemType naming no enum constant makes valueOf throw IllegalArgumentException.
		final APIFavoriteItem.ItemType itemType = APIFavoriteItem.ItemType.valueOf(jsonItem.getString(ITEM_TYPE).toUpperCase(Locale.FRANCE));

		switch(itemType){
		case POI:
			// principalType is matched ignoring case: "restaurant", "accomodation" and "tourism"
			// choose dedicated parsers, and anything else or a missing key falls back to the
			// generic POI parser.
			if(jsonItem.has(PRINCIPAL_TYPE) && jsonItem.getString(PRINCIPAL_TYPE).equalsIgnoreCase(RESTAURANT_PRINCIPAL_TYPE)) {
				
				itemToReturn = new APIRestFavoriteRestaurantParser().handleResponseJSONObject(jsonItem);
				// The type is set after parsing, overriding whatever the sub-parser stored.
				itemToReturn.setItemType(APIFavoriteItem.ItemType.RESTAURANT);
				
			} else if(jsonItem.has(PRINCIPAL_TYPE) && jsonItem.getString(PRINCIPAL_TYPE).equalsIgnoreCase(HOTEL_PRINCIPAL_TYPE)) {

				itemToReturn = new APIRestFavoriteHotelParser().handleResponseJSONObject(jsonItem);
				itemToReturn.setItemType(APIFavoriteItem.ItemType.HOTEL);

			} else if(jsonItem.has(PRINCIPAL_TYPE) && jsonItem.getString(PRINCIPAL_TYPE).equalsIgnoreCase(GUIDE_PRINCIPAL_TYPE)) {

				itemToReturn = new APIRestFavoriteTourismParser().handleResponseJSONObject(jsonItem);
				itemToReturn.setItemType(APIFavoriteItem.ItemType.TOURISM);

			} else {
				
				itemToReturn = new APIRestFavoritePoiParser<>().handleResponseJSONObject(jsonItem);
				itemToReturn.setItemType(APIFavoriteItem.ItemType.POI);

			}
			break;
		case ITI:
			itemToReturn = new APIRestFavoriteItineraryParser().handleResponseJSONObject(jsonItem);
			itemToReturn.setItemType(APIFavoriteItem.ItemType.ITI);
			break;
		// Any other enum value yields null, which the caller drops.
		default:
			itemToReturn = null;
			break;
		}

		return itemToReturn;
	}
}
