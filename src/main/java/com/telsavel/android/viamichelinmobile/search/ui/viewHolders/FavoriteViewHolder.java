/*
 * Favorite row: because a delete listener is passed, the base bind wires the delete icon to report
 * the item. This class then sets the favorite icon, shows the delete icon and hides the title.
 */
package com.telsavel.android.viamichelinmobile.search.ui.viewHolders;

import android.view.View;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.OnAddressClickListener;
import com.telsavel.android.viamichelinmobile.common.OnDeleteFavClickListener;
import com.telsavel.android.viamichelinmobile.search.business.address.model.Address;

public class FavoriteViewHolder extends AddressViewHolder {

	public FavoriteViewHolder(View itemView,
	                          final OnAddressClickListener itemClickListener,
	                          final OnDeleteFavClickListener deleteFavClickListener) {

		super(itemView, itemClickListener, deleteFavClickListener);
	}

	@Override
	public void bind(Address item) {
		// The layout must contain the delete icon, because deleteRow is used here without the null
		// check that addClickListener makes.
		super.bind(item);

		// Corresponding icon
		iconView.setBackgroundResource(R.drawable.result_fav);

		// Display delete icon
		deleteRow.setVisibility(View.VISIBLE);

		// Hide title
		titleView.setVisibility(View.GONE);
	}
}
