/*
 * Updates an existing account at a path built from its signature, so signature "abc" gives
 * "apir/10/myvm.json/private/abc/update". On top of the base account arguments it always sends the
 * opt-in flags, the newsletter language and the terms version. The password is never included
 * because isPasswordRequired returns false.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.request;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APIAccount;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestAccountParser;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Modify an existing account
 * 
 */

public class APIRestAccountUpdateRequest<T extends APIAccount> extends APIRestAccountAbstractRequest<T> {

	public static final String OPTIN_MICHELIN_EUROPE = "optinME";  
	public static final String OPTIN_PARTNERS_OFFERS = "optinPO";  
	public static final String OPTIN_MICHELIN_EUROPE_ALL = "allOptin";
	public static final String OPTIN_MICHELIN_EUROPE_ALLOW = "allowOptin";    

	private static final String URL_SPECIFIC_PART_PREFIX = "apir/10/";
	/**
	 * Not final; reassigning it, or URL_SPECIFIC_PART_BIS, changes the path for every instance.
	 */
	protected static String URL_SPECIFIC_PART = "myvm.json/private";
	protected static String URL_SPECIFIC_PART_BIS = "update";

	public APIRestAccountUpdateRequest(T account, Class<T> accountClass) {
		super();
		this.account = account;
		setResponseParser(new APIRestAccountParser(accountClass));
	}

	@Override
	public String getURLSpecificPart() {
		// Requires a non-null account; a null signature would appear as the text null in the path.
		return URL_SPECIFIC_PART_PREFIX + URL_SPECIFIC_PART + "/" + account.getSignature() + "/" + URL_SPECIFIC_PART_BIS;
	}

	@Override
	public Map<String, List<String>> getURLArguments() {
		final Map<String, List<String>> args = super.getURLArguments();
		final List<String> optinMEArg = new ArrayList<String>(), optinPOArg = new ArrayList<String>();
		// The same list is stored under optinME, allowOptin and allOptin, so all three always
		// carry the same value; for example, an opted-in account sends "true" under each key.
		optinMEArg.add(String.valueOf(account.isOptinME()));
		optinPOArg.add(String.valueOf(account.isOptinPO()));
		args.put(OPTIN_MICHELIN_EUROPE, optinMEArg);
		args.put(OPTIN_MICHELIN_EUROPE_ALLOW, optinMEArg);
		args.put(OPTIN_MICHELIN_EUROPE_ALL, optinMEArg);
		args.put(OPTIN_PARTNERS_OFFERS, optinPOArg);

		final List<String> optinLanguage = new ArrayList<String>();
		optinLanguage.add(getServerLanguage());
		// Sends the same value as the base "lang" argument.
		args.put(NEWSLETTERS_LANGUAGE, optinLanguage);

		final List<String> newArgument = new ArrayList<String>();
		newArgument.add(String.valueOf(account.getTermsAcceptance()));
		args.put(TERMS_VERSION, newArgument);

		return args;
	}
	
	@Override
	protected boolean isPasswordRequired() {
		// The password is left out even when the account has one set.
		return false;
	}
}
