/*
 * Turns a terms-of-use response into a list of version and URL objects of a caller-chosen
 * APITermsOfUse subtype, one per entry of the "entity" array, in array order. Any "error" key
 * makes the whole call throw with the full response text.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.parser;

import android.util.Log;

import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APITermsOfUse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class APIRestAccountTermsOfUseParser<T extends APITermsOfUse>  extends APIRestResponseParser<List<T>> {


    private final Class<T> termsOfUseInstancesClass;

    private static final String ERROR_KEY = "error";
    private static final String ENTITY_KEY = "entity";

    public APIRestAccountTermsOfUseParser(final Class<T> accountInstanceClass) {
        termsOfUseInstancesClass = accountInstanceClass;

    }

    public Class<T> getTermsOfUseInstancesClass() {
        return termsOfUseInstancesClass;
    }


    @Override
    public List<T> handleResponseJSONObject(final Object inJsonObject) throws Exception {
        List<T> termsOfUseVersions = new ArrayList<T>();

        // The input is cast without a type check, so a non-JSONObject input raises a
        // ClassCastException and a null one a NullPointerException at the has call below.
        JSONObject jsonRootObject = (JSONObject)inJsonObject;
        if (jsonRootObject.has(ERROR_KEY)) {
            throw new Exception("Webservice error : " + jsonRootObject.toString());
        }

        if (jsonRootObject.has(ENTITY_KEY)) {
            JSONArray versionInfoList = jsonRootObject.getJSONArray(ENTITY_KEY);
            for (int i = 0; i < versionInfoList.length(); i++) {
                // Each entry is an array read by position: index 0 holds the version as a string,
                // index 1 the URL. For example, ["3", u] gives version 3, while ["v3", u] logs an
                // error, keeps version -1 and still adds the entry.
                JSONArray versionInfo = versionInfoList.getJSONArray(i);
                String versionStr = versionInfo.getString(0);
                int version = -1;
                try {
                    version = Integer.parseInt(versionStr);
                } catch (Exception e) {
                    Log.e("entity", "Terms of Use version is not a number");
                }
                String url = versionInfo.getString(1);
                T termsOfUse = termsOfUseInstancesClass.newInstance();
                termsOfUse.setVersion(version);
                termsOfUse.setUrl(url);
                termsOfUseVersions.add(termsOfUse);
            }
        }

        // An absent "entity" key gives an empty list rather than null.
        return termsOfUseVersions;
    }
}
