package com.telsavel.android.libvmapiclient.michelinaccount.request;

import android.net.Uri;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APIAccount;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestAccountParser;

import java.util.List;
import java.util.Map;

/**
 * This class is in charge of building the specific request to retrieve APIAccount from Michelin account server for login purpose.
 * 
 * @param <T>
 *            Must extend APIAccount.
 */
public class APIRestAccountLoginRequest<T extends APIAccount> extends APIRestAccountAbstractRequest<T> {

	/**
	 * The specific URL part prefix to make a request to my accounts.
	 */
	private static final String URL_SPECIFIC_PART_PREFIX = "apir/1/";

	/**
	 * The specific URL part to make a request to my accounts.
	 */
	protected static String URL_SPECIFIC_PART = "myvm.json/login";

	/**
	 * APIRestAccountLoginRequest constructor.
	 * 
	 * @param account
	 * @param accountInformationClass
	 */
	public APIRestAccountLoginRequest(T account, Class<T> accountInformationClass) {
		this.account = account;
		setResponseParser(new APIRestAccountParser(accountInformationClass));
	}

	@Override
	public String getURLSpecificPart() {
		return URL_SPECIFIC_PART_PREFIX + URL_SPECIFIC_PART + "/" + Uri.encode(this.account.getEmail()) + "/" + Uri.encode(this.account.getPassword());
	}

	@Override
	public Map<String, List<String>> getURLArguments() {
		return super.getURLArguments();
	}

	@Override
	protected boolean isPasswordRequired() {
		return true;
	}

}
