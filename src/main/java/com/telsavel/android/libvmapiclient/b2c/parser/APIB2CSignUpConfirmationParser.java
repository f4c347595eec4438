/*
 * Turns an already parsed JSON response into the boolean held under its result key.
 */
package com.telsavel.android.libvmapiclient.b2c.parser;

import com.telsavel.android.libvmapiclient.APIJSONParser;

import org.json.JSONException;
import org.json.JSONObject;

public class APIB2CSignUpConfirmationParser extends APIJSONParser<Boolean> {

    /**
     * getBoolean throws JSONException when result is absent or not a boolean. Any input that is
     * not a JSONObject, such as a JSONArray, is rejected with the same exception type.
     */
    @Override
    protected Boolean handleResponseJSONObject(final Object inJsonObject) throws Exception {
        // Init data to feed
        final Boolean lcResult;
        // Check input
        if (inJsonObject == null) {
            // A null input gives null rather than false, so the result can be true, false or null.
            lcResult = null;
        } else if (inJsonObject instanceof JSONObject) {
            // Extract data
            final boolean lcResultJSON = ((JSONObject) inJsonObject).getBoolean("result");
            // Feed data
            lcResult = lcResultJSON;
        } else {
            // Exception
            throw new JSONException("Expected JSONObject instead of " + inJsonObject.getClass().getSimpleName());
        }

        return lcResult;
    }
}
