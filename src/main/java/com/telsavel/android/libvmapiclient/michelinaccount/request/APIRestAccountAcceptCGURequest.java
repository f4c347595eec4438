package com.telsavel.android.libvmapiclient.michelinaccount.request;

import com.telsavel.android.libmymichelinaccount.business.MMAAccount;

/**
 * Partial update of an account to accept CGUs for example
 * 
 */

public class APIRestAccountAcceptCGURequest extends APIRestAccountUpdateRequest<MMAAccount> {

	/**
	 * Uses the same update endpoint and optin arguments as APIRestAccountUpdateRequest.
	 */
	public APIRestAccountAcceptCGURequest(MMAAccount account) {
		super(account, MMAAccount.class);
	}

	/**
	 * Without a password, a partial update never resends it.
	 */
	@Override
	protected boolean isPasswordRequired() {
		// Not needed
		return false;
	}

}
