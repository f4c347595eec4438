/*
 * Suggestion row: it keeps the base text binding and address click, then hides the title and shows
 * a fixed default icon. No delete listener is passed, so any delete icon stays unwired.
 */
package com.telsavel.android.viamichelinmobile.search.ui.viewHolders;

import android.view.View;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.OnAddressClickListener;
import com.telsavel.android.viamichelinmobile.search.business.address.model.Address;

public class CompletionViewHolder extends AddressViewHolder {

	public CompletionViewHolder(View itemView,
	                            final OnAddressClickListener itemClickListener) {

		super(itemView, itemClickListener, null);
	}

	@Override
	public void bind(Address item) {
		// The base bind still sets the title text; the title is only hidden afterwards.
		super.bind(item);

		// Hide title
		titleView.setVisibility(View.GONE);

		// Default left icon
		iconView.setImageResource(R.drawable.ic_algolia_default);
	}
}
