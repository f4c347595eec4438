/*
 * Callback through which an address engine hands back one bundle of results.
 */
package com.telsavel.android.viamichelinmobile.search.business.address;

import com.telsavel.android.viamichelinmobile.search.business.address.model.AddressBundle;

public interface AddressSearchListener {
	void onAddressFound(AddressBundle bundle);
}
