/*
 * Turns a Volley request failure into an MTPBodyError subtype, choosing one of three paths. A
 * connection failure becomes NoConnectionError. A failure with a server response has its body
 * parsed as JSON into MTPError through the injected Gson. A failure with no response becomes
 * NoNetworkResponseError.
 */
package com.garvetor.nf.errors;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.garvetor.nf.MTPBodyError;

public class MTPBodyErrorFactory {

    private static final int ERROR_CODE = 400;

    private Gson gson;


    public MTPBodyErrorFactory(Gson gson) {
        this.gson = gson;
    }

    public MTPBodyError create(VolleyError volleyError) {
        MTPBodyError mtpBodyError = null;
        String errorMessage = volleyError.getMessage();

        // Tested first, so a connection failure is reported as such whatever else it carries. The
        // name is fully qualified because this package declares its own NoConnectionError.
        if (volleyError instanceof com.android.volley.NoConnectionError) {
            mtpBodyError = new NoConnectionError(ERROR_CODE, errorMessage);
        } else if (volleyError.networkResponse != null) {
            mtpBodyError = createErrorWithResponse(volleyError);
        } else {
            mtpBodyError = new NoNetworkResponseError(ERROR_CODE, errorMessage);
        }

        return mtpBodyError;
    }

    private MTPBodyError createErrorWithResponse(VolleyError volleyError) {
        MTPBodyError mtpBodyError = null;

        try {
            // Decodes the body with the platform default charset. Any exception from here through
            // the Gson call, such as malformed JSON, yields a ParseExceptionError with the
            // response's HTTP status instead of the fixed 400.
            String response = new String(volleyError.networkResponse.data);
            MTPError mtpError = gson.fromJson(response, MTPError.class);
            // Gson gives null for an empty body, which falls through to a generic 500 ServerError.
            if (mtpError != null) {
                mtpBodyError = mtpError;
            } else {
                mtpBodyError = createGenericError();
            }
        } catch (Exception exception) {
            mtpBodyError = new ParseExceptionError(volleyError.networkResponse.statusCode, "Server Error");
        }

        return mtpBodyError;
    }

    private MTPBodyError createGenericError() {
        return new ServerError(500, "Server Error");
    }
}
