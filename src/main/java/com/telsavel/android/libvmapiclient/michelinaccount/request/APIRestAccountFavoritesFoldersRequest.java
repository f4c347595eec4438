/*
 * Reads the account's favorite folders through the folder base request, with a favorites parser
 * bound to the given element class producing the list result.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFolder;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestAccountFavoritesParser;

import java.util.List;

/**
 * Favorites display request
 * 
 */
public class APIRestAccountFavoritesFoldersRequest<T extends APIFolder> extends APIRestAccountFoldersRequest<List<T>> {

	public APIRestAccountFavoritesFoldersRequest(Class<T> classInstance, String signature) {
		super(signature);
		setResponseParser(new APIRestAccountFavoritesParser(classInstance));
	}

	/**
	 * Null is harmless because readRef stays "folder", so the base class never asks for POI
	 * fields.
	 */
	@Override
	protected String getPoiMpmFieldsList() {
		// Not used
		return null;
	}
}
