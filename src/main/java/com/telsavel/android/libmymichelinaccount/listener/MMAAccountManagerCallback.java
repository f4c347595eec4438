/*
 * Callback pair that tells the caller whether fetching the account succeeded or failed.
 */
package com.telsavel.android.libmymichelinaccount.listener;

public interface MMAAccountManagerCallback {

	public void onFetchAccountSuccess();

	public void onFetchAccountFailed();
}
