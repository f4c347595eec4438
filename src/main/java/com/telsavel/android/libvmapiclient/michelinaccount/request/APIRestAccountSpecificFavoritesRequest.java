/*
 * Reads the account's favorite folders and passes the requested item categories, together with the
 * element class, to the parser that builds the result list.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestSpecificFavoritesParser;

import java.util.List;

/**
 * Favorites display request
 * 
 */
public class APIRestAccountSpecificFavoritesRequest<T extends APIFavoriteItem> extends APIRestAccountFoldersRequest<List<T>> {

	public APIRestAccountSpecificFavoritesRequest(Class<T> classInstance, String signature, List<APIFavoriteItem.ItemType> favoritesCategories ) {
		super(signature);
		setResponseParser(new APIRestSpecificFavoritesParser(classInstance, favoritesCategories));
	}

	/**
	 * Null is harmless because readRef stays "folder", so the base class never sends a field list.
	 */
	@Override
	protected String getPoiMpmFieldsList() {
		// Not used
		return null;
	}
}
