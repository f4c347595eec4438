package com.telsavel.android.viamichelinmobile.itinerary.history.business;

import android.content.Context;
import android.view.View;

import com.garvetor.android.navigation.ui.common.utils.BusUiProvider;
import com.telsavel.android.viamichelinmobile.common.database.models.ItiElements;
import com.telsavel.android.viamichelinmobile.itinerary.history.business.events.OnHistoryItemClickEvent;

import java.util.List;

/**
 * Shows the itinerary history using the inherited binding; a row click is posted on the UI bus,
 * where HistoryListFragment picks the history entry from the clicked view.
 */
public class HistoryItineraryRecyclerViewAdapter extends ItiElementsRecyclerViewAdapter implements View.OnClickListener {
	public HistoryItineraryRecyclerViewAdapter(Context context, List<ItiElements> itiElementsList) {
		super(context, itiElementsList);
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		holder.itemView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		BusUiProvider.getInstance().post(new OnHistoryItemClickEvent(v));
	}
}
