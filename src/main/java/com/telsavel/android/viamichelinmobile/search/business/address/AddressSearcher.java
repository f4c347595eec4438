/*
 * Sends one query to a set of address engines, first cancelling each engine's running search.
 */
package com.telsavel.android.viamichelinmobile.search.business.address;

import com.telsavel.android.viamichelinmobile.search.business.address.engine.AddressEngine;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class AddressSearcher {

	List<AddressEngine> engines = Collections.emptyList();

	public AddressSearcher(AddressEngine... engines) {
		// The varargs list is fixed-size.
		this(Arrays.asList(engines));
	}

	public AddressSearcher(List<AddressEngine> engines) {
		this.engines = engines;
	}

	/**
	 * Each engine gets its own weak reference, so the caller must keep the listener strongly
	 * reachable or results are dropped.
	 */
	public void searchAddress(final String query, final AddressSearchListener listener) {
		cancelSearch();
		for (AddressEngine engine : engines) {
			engine.search(query, new WeakReference<>(listener));
		}
	}

	public void cancelSearch() {
		for (AddressEngine engine : engines) {
			engine.cancelSearch();
		}
	}
}
