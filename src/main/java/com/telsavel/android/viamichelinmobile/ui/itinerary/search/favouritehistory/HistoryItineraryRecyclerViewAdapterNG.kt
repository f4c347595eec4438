/*
 * Binds history rows on the shared itinerary adapter, posts a bus event with the tapped row view
 * when a row is clicked, and hides the trash icon on every bind.
 */
package com.telsavel.android.viamichelinmobile.ui.itinerary.search.favouritehistory

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.itinerary.history.business.events.OnHistoryItemClickEvent
import com.telsavel.android.viamichelinmobile.ui.common.utils.BusUiProvider

class HistoryItineraryRecyclerViewAdapterNG(context: Context, itiElements: List<ItiFormElementsNG>) : ItiElementsRecyclerViewAdapterNG(context, itiElements.toMutableList()) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        holder.itemView.setOnClickListener {
            BusUiProvider.getInstance().post(OnHistoryItemClickEvent(it))
        }
        // History rows keep the trash icon from the shared row layout out of sight, so they offer
        // no delete control.
        holder.itemView.findViewById<ImageView>(R.id.trash).visibility = View.GONE
    }
}
