/*
 * Builds the request that deletes items from the account's favourites, with the secret key in the
 * path "apir/10/myvm.json/private/<key>/fav-folders/item/delete". The items are sent as one
 * "itemList" value, where each id is tagged by its type and joined with "-". The parser installed
 * by the constructor returns null for any response, so the Boolean result carries no data. The
 * nested listener interface declares success, error and cancel callbacks, but this class never
 * calls it.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import android.content.Context;

import com.telsavel.android.libvmapiclient.APIResponseParser;
import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteHotel;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItinerary;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoritePOI;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteRestaurant;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteTourism;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;

/**
 * APIRest Request permettant de suprrimer un item dans les favoris.
 * 
 * 
 */
public class APIRestFavoritesDeleteRequest extends APIRestRequest<Boolean> {

	public interface FavoritesDeleteRequestListener {

		public void onSuccess(boolean in_hasNewMapsData);

		public void onError(Exception in_exception);

		public void onCancel();

	}

	protected final static String URL_SPECIFIC_PART = "myvm.json/private/";
	protected final static String URL_SPECIFIC_PART_BIS = "/fav-folders/item/delete";
	private static final String URL_SPECIFIC_PART_PREFIX = "apir/10/";

	protected static final String ITEMS = "itemList";

	private final String signature;

	/**
	 * Items to delete; they are turned into the single "itemList" string only when the arguments
	 * are built.
	 */
	private List<APIFavoriteItem> ids_toDelete;

	/**
	 * Construit une APIRestRequest pour suppimer un item dans les favoris.
	 * 
	 * @param context
	 * @param secretKey
	 *            accountSecretKey
	 * @param ids_toDelete
	 *            tableau d'ids des items à supprimer
	 */
	public APIRestFavoritesDeleteRequest(Context context, String secretKey, List<APIFavoriteItem> ids_toDelete) {
		this.signature = secretKey;
		this.ids_toDelete = ids_toDelete;

		this.setResponseParser(new APIResponseParser<Boolean>() {

			@Override
			public Boolean handleResponseEntity(HttpEntity in_entity) throws Exception {
				return null;
			}

		});
	}


	@Override
	public String getURLSpecificPart() {
		return (URL_SPECIFIC_PART_PREFIX+URL_SPECIFIC_PART+signature+URL_SPECIFIC_PART_BIS);
	}

	@Override
	public Map<String, List<String>> getURLArguments() {
		final Map<String, List<String>> args = new HashMap<String, List<String>>(super.getURLArguments());
		List<String> names = new ArrayList<String>();


		// A null list sends no "itemList". An empty list sends "itemList" with an empty string.
		if(ids_toDelete!=null){
			names.add(getAllFormattedIds(ids_toDelete));
			args.put(ITEMS, names);
		}

		return args;
	}

	/**
	 * A "-" is added before every item after the first, counted by cpt. A restaurant with id "5"
	 * followed by an itinerary with id "9" gives "poi_5-iti_9". An item matching none of the
	 * listed types adds no text but still counts, so a list of restaurant 5, such an item, then
	 * hotel 6 gives "poi_5--poi_6".
	 */
	private String getAllFormattedIds(List<APIFavoriteItem> ids_toDelete) {
		int cpt = 0;

		String ids = "";
		for (APIFavoriteItem fav : ids_toDelete) {
			if(cpt > 0) ids += "-";

			// The types are tested in order and the first match sets the tag. Every listed type
			// except the itinerary is tagged "poi_".
			if(fav instanceof APIFavoriteRestaurant){
				ids += "poi_"+fav.getItemId();
			}else if(fav instanceof APIFavoriteHotel){
				ids += "poi_"+fav.getItemId();
			}else if(fav instanceof APIFavoriteTourism){
				ids += "poi_"+fav.getItemId();
			}else if(fav instanceof APIFavoriteItinerary){
				ids += "iti_"+fav.getItemId();
			}else if(fav instanceof APIFavoritePOI){
				ids += "poi_"+fav.getItemId();
			}

			cpt++;
		}

		return ids;
	}
}
