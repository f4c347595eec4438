/*
 * Shows favorite itineraries using the inherited list binding and, for every bound row, sets this
 * adapter as the click listener. A tap then posts an OnFavoriteItemClickEvent carrying the tapped
 * row view on the UI bus.
 */
package com.telsavel.android.viamichelinmobile.itinerary.favorite;

import android.content.Context;
import android.view.View;

import com.garvetor.android.navigation.ui.common.utils.BusUiProvider;
import com.telsavel.android.viamichelinmobile.common.database.models.ItiElements;
import com.telsavel.android.viamichelinmobile.itinerary.favorite.business.OnFavoriteItemClickEvent;
import com.telsavel.android.viamichelinmobile.itinerary.history.business.ItiElementsRecyclerViewAdapter;

import java.util.List;

public class FavoriteItineraryRecyclerViewAdapter extends ItiElementsRecyclerViewAdapter implements View.OnClickListener {
	public FavoriteItineraryRecyclerViewAdapter(Context context, List<ItiElements> itiElementsList) {
		super(context, itiElementsList);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		// One shared listener serves every row, so nothing here tells the row's position apart.
		holder.itemView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the view is sent, so subscribers must work out which favorite was clicked from that
		// view.
		BusUiProvider.getInstance().post(new OnFavoriteItemClickEvent(v));
	}
}
