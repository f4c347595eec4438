/*
 * Current-location row: bind skips the base text binding and only wires the row click to report
 * the item, so the Address's name and address are never shown.
 */
package com.telsavel.android.viamichelinmobile.search.ui.viewHolders;

import android.view.View;

import com.telsavel.android.viamichelinmobile.common.OnAddressClickListener;
import com.telsavel.android.viamichelinmobile.search.business.address.model.Address;

public class CurrentLocationViewHolder extends AddressViewHolder {
	public CurrentLocationViewHolder(View itemView,
	                                 final OnAddressClickListener itemClickListener) {

		super(itemView, itemClickListener, null);
	}

	@Override
	public void bind(Address item) {
		addClickListener(item);
	}
}
