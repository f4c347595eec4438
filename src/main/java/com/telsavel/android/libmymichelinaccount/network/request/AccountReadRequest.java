/*
 * Fetches an account's private data by putting its signature at the end of the request path, for
 * example "apir/10/myvm.json/private/" followed by the signature. The reply is parsed into an
 * APIAccount through APIRestAccountParser.
 */
package com.telsavel.android.libmymichelinaccount.network.request;

import com.telsavel.android.libvmapiclient.apirest.request.APIRestRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIAccount;
import com.telsavel.android.libvmapiclient.michelinaccount.parser.APIRestAccountParser;

import java.util.List;
import java.util.Map;

/**
 * Defines a request to get a account information from the APIR,
 * identified by the account signature
 */
public class AccountReadRequest extends APIRestRequest<APIAccount> {
	protected static final String URL_SPECIFIC_PART = "myvm.json/private";

	private final String signature;

	private static final String URL_SPECIFIC_PART_PREFIX = "apir/10/";

	public AccountReadRequest(APIAccount account) {
		// The signature is read once, here. Later changes to the account don't alter the path, and
		// a null signature would appear as the text "null" in it.
		signature = account.getSignature();
		setResponseParser(new APIRestAccountParser(APIAccount.class));
	}
 	
    @Override
    public String getURLSpecificPart() {
       return URL_SPECIFIC_PART_PREFIX + URL_SPECIFIC_PART + "/" + signature;
    }
	 
    @Override
    public Map<String, List<String>> getURLArguments() {
        Map<String, List<String>> arguments = super.getURLArguments();

        return arguments;
    }
}
