/*
 * Reads an account from "apir/1/myvm.json/private". Every argument comes from the base class,
 * including the password because isPasswordRequired returns true, and the response is parsed into
 * the given account class.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APIAccount;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestAccountParser;

import java.util.List;
import java.util.Map;

/**
 * Access request to read an account information
 * 
 */

public class APIRestAccountReadRequest<T extends APIAccount> extends APIRestAccountAbstractRequest<T> {

	private static final String URL_SPECIFIC_PART_PREFIX = "apir/1/";
	/**
	 * Not final, so any assignment changes the path for every instance of this class.
	 */
	protected static String URL_SPECIFIC_PART = "myvm.json/private";

	public APIRestAccountReadRequest(T account, Class<T> accountClass) {
		super();
		this.account = account;
		setResponseParser(new APIRestAccountParser(accountClass));
	}

	@Override
	public String getURLSpecificPart() {
		return URL_SPECIFIC_PART_PREFIX + URL_SPECIFIC_PART;
	}

	@Override
	public Map<String, List<String>> getURLArguments() {
		return super.getURLArguments();
	}

	@Override
	protected boolean isPasswordRequired() {
		// The password is sent only if the account holds a non-null one.
		return true;
	}
}
