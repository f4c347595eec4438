/*
 * Contact row: it uses the base text and click binding, then the icon shows the item's own photo
 * drawable instead of a fixed resource.
 */
package com.telsavel.android.viamichelinmobile.search.ui.viewHolders;

import android.view.View;

import com.telsavel.android.viamichelinmobile.common.OnAddressClickListener;
import com.telsavel.android.viamichelinmobile.search.business.address.model.Address;

public class ContactViewHolder extends AddressViewHolder {

	public ContactViewHolder(View itemView,
	                         final OnAddressClickListener itemClickListener) {

		// No delete listener is passed, so only the row click is wired.
		super(itemView, itemClickListener, null);
	}

	@Override
	public void bind(Address item) {
		super.bind(item);

		// Avatar
		iconView.setImageDrawable(item.getPhoto());
	}
}
