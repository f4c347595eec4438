/*
 * Confirms a sign-up by calling a URL given by the caller with the signature appended. The result
 * is read as the Boolean under the JSON key result.
 */
package com.telsavel.android.libvmapiclient.b2c.request;

import com.telsavel.android.libvmapiclient.b2c.parser.APIB2CSignUpConfirmationParser;

public class APIB2CSignUpConfirmationRequest extends APIB2CRequest<Boolean> {

    private final String url;
    private final String signature;

    public APIB2CSignUpConfirmationRequest(final String in_url, final String in_signature) {
        this.url = in_url;
        this.signature = in_signature;
        setResponseParser(new APIB2CSignUpConfirmationParser());
    }

    @Override
    public String getRequestURL() {
        // The two parts are joined as given: a prefix ending in a slash plus signature abc gives
        // that prefix followed by abc.
        return this.url + this.signature;
    }
}
