/*
 * Contract for a source of addresses: search reports results through a weakly held listener, and
 * cancelSearch abandons pending work.
 */
package com.telsavel.android.viamichelinmobile.search.business.address.engine;

import com.telsavel.android.viamichelinmobile.search.business.address.AddressSearchListener;

import java.lang.ref.WeakReference;

public interface AddressEngine {
	void search(String query, WeakReference<AddressSearchListener> listener);

	void cancelSearch();
}
