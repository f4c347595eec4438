/*
 * Receives either the fetched terms of use or the exception that ended the request.
 */
package com.telsavel.android.libmymichelinaccount.listener;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APITermsOfUse;

public interface TermsOfUseRequestListener {

	public void onTermsReceived(APITermsOfUse terms);

	public void onTermsRequestError(Exception e);
}
