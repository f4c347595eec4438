/*
 * Immutable event object that carries the APIFavoritePOI to add to favourites, fixed at
 * construction.
 */
package com.telsavel.android.viamichelinmobile.poi.poipanel;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoritePOI;

public class AddAddressToFavoriteEvent {
	private final APIFavoritePOI poi;

	public AddAddressToFavoriteEvent(final APIFavoritePOI poi) {
		this.poi = poi;
	}

	public APIFavoritePOI getPoi() {
		return poi;
	}
}
