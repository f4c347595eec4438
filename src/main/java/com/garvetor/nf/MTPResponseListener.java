package com.garvetor.nf;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.garvetor.nf.errors.MTPBodyErrorFactory;

/**
 * Receives the parsed response of an MTPJsonRequest, or its failure as an MTPBodyError.
 */
public abstract class MTPResponseListener<T> {

    public abstract void onSuccess(T response);

    public abstract void onError(MTPBodyError error);

    /**
     * @return the Volley listener that hands each failure on to {@link #onError(MTPBodyError)}
     */
    public Response.ErrorListener getErrorListener() {
        return new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                onError(new MTPBodyErrorFactory(new Gson()).create(volleyError));
            }
        };
    }
}
