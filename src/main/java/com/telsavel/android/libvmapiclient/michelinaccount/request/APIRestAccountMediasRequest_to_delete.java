/*
 * Builds the same favorite-folder path as the folders request, embedding the account signature,
 * and passes the base URL arguments through unchanged. The constructor is protected and installs
 * no response parser, so instances come from subclasses or this package.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIMedia;

import java.util.List;
import java.util.Map;

/**
 * Base for medias access request
 * 
 */
public class APIRestAccountMediasRequest_to_delete<T extends APIMedia> extends APIRestRequest<T> {

	private static final String URL_SPECIFIC_PART_PREFIX = "apir/2/";
	private static final String URL_SPECIFIC_PART = "myvm.json/private/";
	private static final String URL_SPECIFIC_PART_BIS = "-folders";
	private static final String FOLDER_TYPE = "fav";
	private final String accountSignature;

	protected APIRestAccountMediasRequest_to_delete(String accountSignature) {
		super();
		this.accountSignature = accountSignature;
	}

	@Override
	public String getURLSpecificPart() {
		// With signature "abc", this gives "apir/2/myvm.json/private/abc/fav-folders".
		return URL_SPECIFIC_PART_PREFIX + URL_SPECIFIC_PART + getAccountSignature() + "/" + FOLDER_TYPE + URL_SPECIFIC_PART_BIS;
	}

	protected String getAccountSignature() {
		return accountSignature;
	}

	@Override
	public Map<String, List<String>> getURLArguments() {
		// Adds nothing to the superclass arguments.
		return super.getURLArguments();
	}
}
