/*
 * Turns a login response wrapped in an "IamNotJs(...)" call into an MMAAccount and reports it
 * through the given AccountLoginCallback. The constructor does all the work: it strips the
 * wrapper, builds a JSONObject, and calls handleResponseJSONObject. That method reads the account
 * under "tU", or the message under "error" when "tU" is absent. Parse failures, including a
 * missing signature or a malformed wrapper, reach the callback through onError instead of escaping
 * the constructor.
 */
package com.telsavel.android.libmymichelinaccount.network.parser;

import com.telsavel.android.libmymichelinaccount.business.MMAAccount;
import com.telsavel.android.libmymichelinaccount.network.request.APIRestAccountLoginPostRequest;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIAccount;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json interpreter for account objects
 * 
 */
public class AccountParser<T extends APIAccount> {

	public static final String VALIDATED_TERMS_OF_USE_VERSION = "termsVersion";
	public static final String REQUIRED_TERMS_OF_USE_VERSION = "requiredTermsVersion";
	public static final String REQUIRED_TERMS_OF_USE_URL = "requiredTermsURL";

	public static final String FIRST_NAME = "zP";
	public static final String BIRTH_DATE = "pJ";
	public static final String PHONE_NUMBER = "NG";

	/**
	 * Must be set before parsing starts, because handleResponseJSONObject reports through it.
	 */
	APIRestAccountLoginPostRequest.AccountLoginCallback accountLoginCallback;

	public static final String callBackJS = "IamNotJs";

	public AccountParser(final APIRestAccountLoginPostRequest.AccountLoginCallback callback, String stringResult) {
		super();

		accountLoginCallback = callback;

		// callBackJS has 8 characters, so the substring starts at index 9, past the prefix and its
		// opening bracket, and the last character is dropped. A response shorter than 10
		// characters throws StringIndexOutOfBoundsException, and one of exactly 10 yields an empty
		// string that fails as JSON.
		try {
			// strip the "IamNotJs(" prefix and the trailing ")"
			String lcEntityString = stringResult.substring(callBackJS.length() + 1, stringResult.length() - 1);
			handleResponseJSONObject(new JSONObject(lcEntityString));
		} catch (JSONException e) {
			// Both catches end in onError. The second one handles bad substring bounds and the
			// missing-signature exception.
			accountLoginCallback.onError(e);
		} catch (Exception e) {
			accountLoginCallback.onError(e);
		}
	}

	/**
	 * Parses the account and notifies the callback
	 *
	 * @param inJsonObject json object to parse
	 * @throws Exception if the object is not a JSONObject or a mandatory field is missing
	 */
	protected void handleResponseJSONObject(Object inJsonObject) throws Exception {

		// A null object gives onFinish(null), not an error; the constructor never passes null
		// here.
		if (inJsonObject != null) {

			if (!(inJsonObject instanceof JSONObject)) {
				throw new JSONException("Expected JSONObject instead of " + inJsonObject.getClass().getSimpleName() + inJsonObject.toString());
			}

			JSONObject dictRoot = (JSONObject) inJsonObject;
			JSONObject jsonObjectAccount;

			// If "tU" is absent, the response must hold "error" with "errorMsg"; otherwise
			// getJSONObject throws and the constructor reports that JSONException instead.
			if (dictRoot.has("tU")) {
				jsonObjectAccount = dictRoot.getJSONObject("tU");

				MMAAccount account = new MMAAccount();

				// Optional fields are copied only when present and otherwise keep the account's
				// defaults, while zip code, birth date and both phone fields are explicitly set to
				// null when absent.
				if (jsonObjectAccount.has("email")) {
					account.setEmail(jsonObjectAccount.getString("email"));
				}
				if (jsonObjectAccount.has( FIRST_NAME)) {
					account.setFirstName(jsonObjectAccount.getString( FIRST_NAME));
				}
				if (jsonObjectAccount.has("name")) {
					account.setLastName(jsonObjectAccount.getString("name"));
				}
				if (jsonObjectAccount.has("description")) {
					account.setUserDescription(jsonObjectAccount.getString("description"));
				}
				if (jsonObjectAccount.has("creation")) {
					account.setCreationDate(jsonObjectAccount.getString("creation"));
				}
				if (jsonObjectAccount.has("lastUpdate")) {
					account.setLastUpdate(jsonObjectAccount.getString("lastUpdate"));
				}
				if (jsonObjectAccount.has("pseudo")) {
					account.setPseudo(jsonObjectAccount.getString("pseudo"));
				}
				if (jsonObjectAccount.has("address")) {
					account.setPostalAddress(jsonObjectAccount.getString("address"));
				}
				account.setZipcode((jsonObjectAccount.has("cityPostcode"))?jsonObjectAccount.getString("cityPostcode"):null);
                account.setBirthDate((jsonObjectAccount.has(BIRTH_DATE))?jsonObjectAccount.getString(BIRTH_DATE):null);


				// Signature is the only required field; when it is missing, this message replaces
				// the JSON error and parsing stops before onFinish.
				try {
					account.setSignature(jsonObjectAccount.getString("signature"));
				} catch (Exception e) {
					throw new Exception("Missing mandatory field Signature");
				}

				if (jsonObjectAccount.has("tY")) {
					account.setCustomerId(jsonObjectAccount.getString("tY"));
				}
				if (jsonObjectAccount.has("title")) {
					// getInt throws if title isn't numeric, which aborts the whole parse.
					account.setTitle(jsonObjectAccount.getInt("title"));
				}

                account.setPhoneNumber((jsonObjectAccount.has(PHONE_NUMBER))? jsonObjectAccount.getString(PHONE_NUMBER) : null);
                account.setCountryCodePhoneNumber((jsonObjectAccount.has("countryCodePhoneNumber"))?jsonObjectAccount.getString("countryCodePhoneNumber"):null);

				if (jsonObjectAccount.has("photo")) {
					// Each urlList entry needs "sizeCat" and "value"; a missing key, or a missing
					// "urlList" under "photo", aborts the parse.
					JSONArray urls =  jsonObjectAccount.getJSONObject("photo").getJSONArray("urlList");
					for (int i = 0; i < urls.length(); i++)	{
						account.addPictureUrl(urls.getJSONObject(i).getString("sizeCat"), urls.getJSONObject(i).getString("value"));
					}
				}

				if(jsonObjectAccount.has("newsletter")) {
					JSONObject newsletter = jsonObjectAccount.getJSONObject("newsletter");

					// Each opt-in flag is read on its own, so a newsletter object without them
					// leaves both unset.
					if(newsletter.has("optinME")) {
						account.setOptinME(newsletter.getBoolean("optinME"));
					}
					if(newsletter.has("optinPO")) {
						account.setOptinPO(newsletter.getBoolean("optinPO"));
					}

				}

				if(jsonObjectAccount.has(VALIDATED_TERMS_OF_USE_VERSION)){
					account.setTermsAcceptance(jsonObjectAccount.getInt(VALIDATED_TERMS_OF_USE_VERSION));
				}

				if(jsonObjectAccount.has(REQUIRED_TERMS_OF_USE_VERSION)){
					account.setRequiredTermsAcceptance(jsonObjectAccount.getInt(REQUIRED_TERMS_OF_USE_VERSION));
				}

				if(jsonObjectAccount.has(REQUIRED_TERMS_OF_USE_URL)){
					account.setRequiredTermsAcceptanceUrl(jsonObjectAccount.getString(REQUIRED_TERMS_OF_USE_URL));
				}

				// Reached only after every field has been read, so a failure partway through never
				// delivers a half-filled account.
				accountLoginCallback.onFinish(account);
			} else {
				jsonObjectAccount = dictRoot.getJSONObject("error");
				Exception e = new Exception(jsonObjectAccount.getString("errorMsg"));
				accountLoginCallback.onError(e);
			}

		} else {
			accountLoginCallback.onFinish(null);
		}

	}
}
