package com.garvetor.nf;

import java.util.HashMap;
import java.util.Map;

/**
 * The HTTP headers that an MTPJsonRequest sends.
 */
public class MTPHeaders {

    private final Map<String, String> headers = new HashMap<>();

    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public String toString() {
        return headers.toString();
    }
}
