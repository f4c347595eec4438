package com.garvetor.nf;

import com.android.volley.Request;

/**
 * The HTTP methods of an MTPJsonRequest, with their Volley values.
 */
public enum MTPHttpMethods {
    GET(Request.Method.GET),
    POST(Request.Method.POST);

    private final int method;

    MTPHttpMethods(int method) {
        this.method = method;
    }

    public int getMethod() {
        return method;
    }
}
