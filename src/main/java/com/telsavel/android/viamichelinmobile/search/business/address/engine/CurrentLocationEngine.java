/*
 * Single-address engine for the current location, packaging its results as a
 * CurrentLocationBundle.
 */
package com.telsavel.android.viamichelinmobile.search.business.address.engine;

import com.telsavel.android.viamichelinmobile.search.business.address.model.AddressBundle;
import com.telsavel.android.viamichelinmobile.search.business.address.model.CurrentLocationAddress;
import com.telsavel.android.viamichelinmobile.search.business.address.model.CurrentLocationBundle;

import java.util.List;

public class CurrentLocationEngine extends SingleAddressEngine<CurrentLocationAddress> {

	/**
	 * Package-private so a chosen address can be passed in; create supplies a new
	 * CurrentLocationAddress.
	 */
	CurrentLocationEngine(CurrentLocationAddress address) {
		super(address);
	}

	public static CurrentLocationEngine create() {
		return new CurrentLocationEngine(new CurrentLocationAddress());
	}

	/**
	 * Supplies the CurrentLocationBundle that wraps this engine's addresses.
	 */
	@Override
	protected AddressBundle<CurrentLocationAddress> createAddressBundle(List<CurrentLocationAddress> addresses) {
		return new CurrentLocationBundle(addresses);
	}
}
