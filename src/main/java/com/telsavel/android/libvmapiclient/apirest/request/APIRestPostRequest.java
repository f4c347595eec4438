/*
 * Sends REST requests as HTTP POST. The request object is an HttpPost aimed at the URL the parent
 * class builds, and the URL arguments are exactly the ones the parent supplies.
 */
package com.telsavel.android.libvmapiclient.apirest.request;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;

public abstract class APIRestPostRequest<T> extends APIRestRequest<T> {

    public static final String VM_API_FRONT_REQUEST_VERSION_KEY = "version";
    public static final String VM_API_FRONT_REQUEST_VERSION_VALUE = "1.0";

    @Override public Map<String, List<String>> getURLArguments() {
        final HashMap<String, List<String>> lcArgs = new HashMap<String, List<String>>(super.getURLArguments());

        return lcArgs;
    }

    /**
     * No entity is attached here, so the POST carries no body of its own.
     */
    @Override
    public HttpUriRequest getHttpRequest() {
        return new HttpPost(super.getRequestURL());
    }
}
