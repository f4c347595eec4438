/*
 * Builds one account object of a caller-chosen APIAccount subtype from a JSON response whose
 * account data sits under the "tU" key. handleResponseJSONObject first checks the input shape,
 * then either throws with the server's error message or creates an instance by reflection and
 * copies each present field onto it. Most optional fields are set only when their key exists,
 * while a few are explicitly cleared to null when missing. A null input yields a null result, and
 * a missing "signature" aborts the parse.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.parser;

import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIAccount;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIRestAccountParser<T extends APIAccount> extends APIRestResponseParser<T> {

    /**
     * Class instantiated once per parse; it needs an accessible no-argument constructor for
     * newInstance.
     */
    Class<T> accountInstancesClass;

    static public final String REQUIRED_TERMS_OF_USE_VERSION = "requiredTermsVersion";
    static public final String REQUIRED_TERMS_OF_USE_URL = "requiredTermsURL";
    static public final String VALIDATED_TERMS_OF_USE_VERSION = "termsVersion";

    /**
     * Public so other classes can use the same key names; the strings are used exactly as they
     * stand.
     */
    public static final String PHONE_NUMBER = "NG";
    public static final String FIRST_NAME = "zP";
    public static final String BIRTH_DATE = "pJ";


    public  APIRestAccountParser(final Class<T> accountInstancesClass){
        super();
        this.accountInstancesClass= accountInstancesClass;
    }

    @Override
    protected T handleResponseJSONObject(final Object inJsonObject) throws Exception {

        JSONObject dictRoot;
        JSONObject dictAccount;
        T theAccount = null;

        // A null input leaves no root and so no account, making the method return null instead of
        // throwing.
        if (inJsonObject != null) {
            if (inJsonObject instanceof JSONObject) {
                dictRoot = (JSONObject)inJsonObject;
            } else {
                // A non-JSONObject input raises a JSONException here, whereas the favorites parser
                // raises a ClassCastException for the same case.
                throw new JSONException("Expected JSONObject instead of " + inJsonObject.getClass().getSimpleName() + inJsonObject.toString());
            }
        } else {
            dictRoot = null;
        }

        if ((dictRoot != null)) {
            // A root without "tU" is treated as an error reply: its "error" object must exist and
            // carry "errorMsg", which becomes the thrown Exception's message; if either is
            // missing, getJSONObject or getString throws a JSONException instead.
            if (!dictRoot.has("tU")) {
                dictAccount = dictRoot.getJSONObject("error");
                throw (new Exception(dictAccount.getString("errorMsg")));
            } else {
                dictAccount = dictRoot.getJSONObject("tU");
            }
        } else {
            dictAccount = null;
        }

        if (dictAccount != null) {


            // Fields whose keys are absent and that are not explicitly cleared below keep whatever
            // default the new instance has.
            theAccount = accountInstancesClass.newInstance();

            // initialisation des données du compte en fonction du retour json.
            if (dictAccount.has("email")) {
                theAccount.setEmail(dictAccount.getString("email"));
            }

            if (dictAccount.has(FIRST_NAME)) {
                theAccount.setFirstName(dictAccount.getString(FIRST_NAME));
            }

            if (dictAccount.has("name")) {
                theAccount.setLastName(dictAccount.getString("name"));
            }

            if (dictAccount.has("description")) {
                theAccount.setUserDescription(dictAccount.getString("description"));
            }

            if (dictAccount.has("creation")) {
                theAccount.setCreationDate(dictAccount.getString("creation"));
            }

            if (dictAccount.has("lastUpdate")) {
                theAccount.setLastUpdate(dictAccount.getString("lastUpdate"));
            }

            if (dictAccount.has("pseudo")) {
                theAccount.setPseudo(dictAccount.getString("pseudo"));
            }

            if (dictAccount.has("address")) {
                theAccount.setPostalAddress(dictAccount.getString("address"));
            }

            // Unlike the fields above, zip code, birth date, phone number and its country code are
            // set to null when their keys are missing, so these four setters are called for every
            // account.
            if (dictAccount.has("cityPostcode")) {
                theAccount.setZipcode(dictAccount.getString("cityPostcode"));
            } else {
                theAccount.setZipcode(null);
            }

            if (dictAccount.has(BIRTH_DATE)) {
                theAccount.setBirthDate(dictAccount.getString(BIRTH_DATE));
            } else {
                theAccount.setBirthDate(null);
            }

            // la signature est un champ obligatoire
            try {
                // getString throws when the key is absent or null; the catch replaces any such
                // error with a fixed message, so the original JSONException is not passed on.
                theAccount.setSignature(dictAccount.getString("signature"));
            } catch (Exception e) {
                throw new Exception("Missing mandatory field Signature");
            }

            // dans le champ 'tY' on retrouve le Customer Id du user
            if (dictAccount.has("tY")) {
                theAccount.setCustomerId(dictAccount.getString("tY"));
            }

            if (dictAccount.has("title")) {
                // The title is read as an int, so a value getInt cannot convert throws a
                // JSONException and ends the parse.
                theAccount.setTitle(dictAccount.getInt("title"));
            }

            if (dictAccount.has(PHONE_NUMBER)) {
                theAccount.setPhoneNumber(dictAccount.getString(PHONE_NUMBER));
            } else {
                theAccount.setPhoneNumber(null);
            }

            if (dictAccount.has("countryCodePhoneNumber")) {
                String newValue = dictAccount.getString("countryCodePhoneNumber");
                theAccount.setCountryCodePhoneNumber(newValue);
            } else {
                theAccount.setCountryCodePhoneNumber(null);
            }

            // on va parser les photos ici
            if(dictAccount.has("photo")) {

                // Once "photo" exists it must contain a "urlList" array; each element supplies a
                // "sizeCat" and a "value" string, passed as one pair to addPictureUrl. For
                // example, two elements give two addPictureUrl calls in array order.
                JSONObject dictPhotoContainer = dictAccount.getJSONObject("photo");
                JSONArray dictUrlListContainer = dictPhotoContainer.getJSONArray("urlList");
                JSONObject dictPhotoUrl;

                for (int i = 0; i < dictUrlListContainer.length(); i++) {
                    dictPhotoUrl=dictUrlListContainer.getJSONObject(i);
                    theAccount.addPictureUrl(dictPhotoUrl.getString("sizeCat"),dictPhotoUrl.getString("value"));
                }

            }


            // Each opt-in flag is set only when its key is present, and its value must be a
            // boolean or a string getBoolean accepts.
            if(dictAccount.has("newsletter")) {

                JSONObject dictNewsletterOptIns = dictAccount.getJSONObject("newsletter");

                if (dictNewsletterOptIns.has("optinME")) {
                    theAccount.setOptinME(dictNewsletterOptIns.getBoolean("optinME"));
                }

                if (dictNewsletterOptIns.has("optinPO")) {
                    theAccount.setOptinPO(dictNewsletterOptIns.getBoolean("optinPO"));
                }

        }

        // These terms reads still sit inside the null check on the account object, so they run
        // only when "tU" was found; both versions are read as ints and the URL as a string.
        if (dictAccount.has(VALIDATED_TERMS_OF_USE_VERSION)) {
            theAccount.setTermsAcceptance(dictAccount.getInt(VALIDATED_TERMS_OF_USE_VERSION));
        }

        if (dictAccount.has(REQUIRED_TERMS_OF_USE_VERSION)) {
            theAccount.setRequiredTermsAcceptance(dictAccount.getInt(REQUIRED_TERMS_OF_USE_VERSION));
        }

        if (dictAccount.has(REQUIRED_TERMS_OF_USE_URL)) {
            String url = dictAccount.getString(REQUIRED_TERMS_OF_USE_URL);
            theAccount.setRequiredTermsAcceptanceUrl(url);
        }
    }

    // Null comes back only for a null input; every other path either throws or returns a filled
    // account.
    return theAccount;

    }
}
