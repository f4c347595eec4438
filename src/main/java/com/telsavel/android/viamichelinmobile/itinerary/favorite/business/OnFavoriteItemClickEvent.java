/*
 * Carries the clicked row view from the favorites adapter through the UI bus to subscribers.
 */
package com.telsavel.android.viamichelinmobile.itinerary.favorite.business;

import android.view.View;

/**
 * On Favorite Item Click Event
 */
public class OnFavoriteItemClickEvent {
	private final View rootView;

	public OnFavoriteItemClickEvent(View view) {
		rootView = view;
	}

	public View getView() {
		return rootView;
	}
}
