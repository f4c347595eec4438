/*
 * Binds favourite rows on top of the shared itinerary adapter. Taps on a row's steps or its trash
 * icon become bus events carrying the row view, and the fragment works out the position when it
 * handles the event.
 */
package com.telsavel.android.viamichelinmobile.ui.itinerary.search.favouritehistory

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import com.telsavel.android.viamichelinmobile.R
import com.telsavel.android.viamichelinmobile.global.increaseTouchArea
import com.telsavel.android.viamichelinmobile.itinerary.favorite.business.OnFavoriteItemClickEvent
import com.telsavel.android.viamichelinmobile.ui.common.utils.BusUiProvider

class FavoriteItineraryRecyclerViewAdapterNG(context: Context, itiElements: List<ItiFormElementsNG>) : ItiElementsRecyclerViewAdapterNG(context, itiElements.toMutableList())  {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        val deleteButton: ImageView = holder.itemView.findViewById(R.id.trash)
        val steps = holder.itemView.findViewById<LinearLayout>(R.id.steps)
        deleteButton.visibility = View.VISIBLE
        // Click listeners are set on every bind and replace those left from the item the view
        // showed before.
        deleteButton.increaseTouchArea(10)
        deleteButton.setOnClickListener { BusUiProvider.getInstance().post(OnDeleteItemClickEvent(holder.itemView)) }
        steps.setOnClickListener { BusUiProvider.getInstance().post(OnFavoriteItemClickEvent(holder.itemView)) }
    }
}
