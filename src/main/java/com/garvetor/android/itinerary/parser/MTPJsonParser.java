/*
 * Adapts the untyped response for subclasses by casting it to String; any other type fails with
 * ClassCastException.
 */
package com.garvetor.android.itinerary.parser;

public abstract class MTPJsonParser<T> implements MTPResponseParser<T> {
	
    protected abstract T handleResponseJSONObject(String stringResponse) throws Exception;

    @Override
    public T handleResponse(Object response) throws Exception {
        return handleResponseJSONObject((String) response);
    }

}
