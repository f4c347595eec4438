/*
 * Base for response parsers. handleResponse passes the raw response object straight to the
 * subclass's handleResponseJSONObject and lets any exception it throws propagate to the caller.
 */
package com.garvetor.poi.vm.parser;

import com.garvetor.android.itinerary.parser.MTPResponseParser;

public abstract class MTPJsonParser<T> implements MTPResponseParser<T> {
    public MTPJsonParser() {
    }

    protected abstract T handleResponseJSONObject(Object object) throws Exception;

    @Override
    public T handleResponse(Object response) throws Exception {
        return this.handleResponseJSONObject(response);
    }
}
