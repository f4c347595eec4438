/*
 * Collects favorite items across every folder of a "folders" response, taking at most one item
 * from each folder. handleResponseJSONObject walks the folders, hands each selected item to
 * parseItem, and relabels items from the two home and work folders with the folder name. parseItem
 * picks a concrete item parser from the item's "itemType" and, for points of interest, its
 * "principalType". The result is null for a null input, an "error" reply or a missing "folders"
 * key.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.parser;

import android.util.Log;

import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoritePOI;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIRestFavoriteFolderAllContentParser extends APIRestResponseParser<List<APIFavoriteItem>> {

    private static final String FOLDERS = "folders";
    private static final String ITEMS = "items";

    private static final String ITEM_TYPE = "itemType";
    private static final String PRINCIPAL_TYPE = "principalType";
    private static final String GUIDE_SECOND_TYPE = "greenGuide";
    private static final String GUIDE_PRINCIPAL_TYPE = "tourism";
    private static final String HOTEL_SECOND_TYPE = "hotel";
    private static final String HOTEL_PRINCIPAL_TYPE = "accomodation";
    private static final String RESTAURANT_PRINCIPAL_TYPE = "restaurant";

    @Override
    protected List<APIFavoriteItem> handleResponseJSONObject(final Object inJsonObject) throws Exception {

        List<APIFavoriteItem> items = null;

        if (inJsonObject != null) {
            if (inJsonObject instanceof JSONObject) {
                final JSONObject dicRoot = (JSONObject)inJsonObject;
                if (!dicRoot.has("error")) {
                    if (dicRoot.has(FOLDERS)) {
                        items = new ArrayList<APIFavoriteItem>();
                        final JSONArray jsonFolders = dicRoot.getJSONArray(FOLDERS);

                        for (int i = 0; i < jsonFolders.length(); i++) {

                            // get item list contained in the folder
                            final JSONObject aFolder = jsonFolders.getJSONObject(i);
                            // Every folder must have an "items" array and a "name" string; either
                            // missing throws a JSONException that discards all items gathered so
                            // far.
                            final JSONArray jsonItems = aFolder.getJSONArray(ITEMS);
                            final String name = aFolder.getString("name");

                            // only the first item of each folder is kept
                            final int numberOfItems = Math.min(1, jsonItems.length());
                            for(int j=0;j<numberOfItems;j++) {
                                final JSONObject aItem = jsonItems.getJSONObject(j);
                                final APIFavoriteItem item = parseItem(aItem);
                                // Only items from folders named "mcm_home" or "mcm_work" take the
                                // folder's name; others keep the name their own parser set. A null
                                // item from parseItem skips the rename but is still added to the
                                // list.
                                if (item != null && name != null && (name.equals("mcm_home") || name
                                    .equals("mcm_work"))) {
                                    // set the name
                                    item.setName(name);
                                }
                                items.add(item);
                            }

                        }

                        Log.i("TAG", " FINISH items count ="+items.size());

                    }
                }
            } else {
                throw new JSONException("Expected JSONObject instead of " + inJsonObject.getClass().getSimpleName() + inJsonObject.toString());
            }
        }

        return items;
    }

    protected APIFavoriteItem parseItem(final JSONObject jsonItem) throws Exception {

        APIFavoriteItem item = null;

        // The type string is upper-cased with a French locale, so "poi" and "Poi" both become POI;
        // valueOf throws IllegalArgumentException for any text that is not an ItemType constant
        // name.
        final String itemTypeString = jsonItem.getString(ITEM_TYPE).toUpperCase(Locale.FRANCE);
        final APIFavoriteItem.ItemType itemType = APIFavoriteItem.ItemType.valueOf(itemTypeString);

        switch (itemType) {
        case ITI:
            item = new APIRestFavoriteItineraryParser().handleResponseJSONObject(jsonItem);
            break;
        case POI:
            // verify if we have at least matched a restaurant type
            if (jsonItem.has(PRINCIPAL_TYPE) && jsonItem.getString(PRINCIPAL_TYPE).equalsIgnoreCase(RESTAURANT_PRINCIPAL_TYPE)) {
                item = new APIRestFavoriteRestaurantParser().handleResponseJSONObject(jsonItem);
            }
            // verify if we have at least matched a hotel type
            else if (jsonItem.has(PRINCIPAL_TYPE) && jsonItem.getString(PRINCIPAL_TYPE).equalsIgnoreCase(HOTEL_PRINCIPAL_TYPE)) {
                item = new APIRestFavoriteHotelParser().handleResponseJSONObject(jsonItem);
            } else if (jsonItem.has(PRINCIPAL_TYPE) && jsonItem.getString(PRINCIPAL_TYPE).equalsIgnoreCase(GUIDE_PRINCIPAL_TYPE)) {
                item = (APIFavoritePOI)new APIRestFavoriteTourismParser().handleResponseJSONObject(jsonItem);
            } else {
                item = new APIRestFavoritePoiParser<APIFavoritePOI>().handleResponseJSONObject(jsonItem);
                item.setItemType(APIFavoriteItem.ItemType.POI);
            }
            break;
        // Any other ItemType value leaves the item null.
        default:
            break;
        }

        return item;

    }
}
