/*
 * Adds "callback=jsonp" to each request after all the base interceptor's parameters.
 */
package com.garvetor.rest;

/**
 * A basic request interceptor for MTPRest Services
 */
@Deprecated
public class MTPRestRequestInterceptor extends MTPRestBaseRequestInterceptor {

    public MTPRestRequestInterceptor(String authKey) {
        super(authKey);
    }

    @Override
    public void intercept(RequestFacade request) {
        super.intercept(request);
        request.addQueryParam("callback", "jsonp");
    }

}
