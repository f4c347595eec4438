package com.garvetor.nf;

import com.android.volley.RetryPolicy;

import java.util.HashMap;

/**
 * Builds an MTPJsonRequest: its URL, the class that its JSON answer is read into, its listener and
 * its Volley settings. Subclasses build the URL of one server API and call {@link #buildRequest()}.
 *
 * @param <T> the class of the parsed answer
 */
public class MTPRequestBuilder<T> {

    /** The priorities of a request, named as Volley's */
    public enum MTPRequestPriority {
        LOW,
        NORMAL,
        HIGH,
        IMMEDIATE
    }

    private MTPUrlBuilder urlBuilder;
    private String url;
    private Class<T> clazz;
    private MTPResponseListener<T> listener;
    private Object tag;
    private MTPHeaders headers = new MTPHeaders();
    private MTPHttpMethods httpMethod = MTPHttpMethods.GET;
    private MTPRequestPriority priority = MTPRequestPriority.NORMAL;
    private RetryPolicy retryPolicy;
    private HashMap<String, String> postParams;

    public MTPRequestBuilder<T> setUrlBuilder(MTPUrlBuilder urlBuilder) {
        this.urlBuilder = urlBuilder;
        return this;
    }

    public MTPRequestBuilder<T> setUrl(String url) {
        this.url = url;
        return this;
    }

    public MTPRequestBuilder<T> setClazz(Class<T> clazz) {
        this.clazz = clazz;
        return this;
    }

    public MTPRequestBuilder<T> setListener(MTPResponseListener<T> listener) {
        this.listener = listener;
        return this;
    }

    public MTPRequestBuilder<T> setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public MTPRequestBuilder<T> setHeaders(MTPHeaders headers) {
        this.headers = headers;
        return this;
    }

    public MTPRequestBuilder<T> setHttpMethod(MTPHttpMethods httpMethod) {
        this.httpMethod = httpMethod;
        return this;
    }

    public MTPRequestBuilder<T> setPriority(MTPRequestPriority priority) {
        this.priority = priority;
        return this;
    }

    public MTPRequestBuilder<T> setRetryPolicy(MTPRetryPolicy retryPolicy) {
        this.retryPolicy = retryPolicy;
        return this;
    }

    public MTPRequestBuilder<T> setPostParams(HashMap<String, String> postParams) {
        this.postParams = postParams;
        return this;
    }

    /**
     * @return the request, ready to execute; its URL is the URL builder's when one is set, else the
     * URL set with {@link #setUrl(String)}
     */
    public MTPJsonRequest<T> buildRequest() {
        String requestUrl = urlBuilder != null ? urlBuilder.build() : url;
        if (requestUrl == null) {
            throw new IllegalStateException("A url or url builder must be set");
        }
        if (clazz == null) {
            throw new IllegalStateException("The class of the response must be set");
        }
        if (listener == null) {
            throw new IllegalStateException("A listener must be set");
        }
        MTPJsonRequest<T> request = new MTPJsonRequest<>(requestUrl, clazz, headers, listener, httpMethod.getMethod());
        request.setPriority(priority);
        if (postParams != null) {
            request.setPostParams(postParams);
        }
        if (retryPolicy != null) {
            request.setRetryPolicy(retryPolicy);
        }
        if (tag != null) {
            request.setTag(tag);
        }
        return request;
    }
}
