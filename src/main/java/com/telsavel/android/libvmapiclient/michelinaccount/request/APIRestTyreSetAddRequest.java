/*
 * Requests the addition of a tyre set by passing the "add" service name to the shared base, so the
 * URL ends in "tyres/add".
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APITyreSet;

public class APIRestTyreSetAddRequest<T extends APITyreSet> extends
		APIRestTyreSetRequest<T> {

	public APIRestTyreSetAddRequest(final APITyreSet tyreSet,
			final String signature, final Class<T> tyreSetInstanceClass) {
		
		super(tyreSet, signature, tyreSetInstanceClass, "add");
	}
}
