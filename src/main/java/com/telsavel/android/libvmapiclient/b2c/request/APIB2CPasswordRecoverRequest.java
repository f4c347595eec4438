/*
 * Asks for a password recovery by appending the email to a URL given by the caller. The reply is
 * read as a Boolean through APIB2CPasswordRecoverParser.
 */
package com.telsavel.android.libvmapiclient.b2c.request;

import com.telsavel.android.libvmapiclient.b2c.parser.APIB2CPasswordRecoverParser;

public class APIB2CPasswordRecoverRequest extends APIB2CRequest<Boolean> {

    private final String url;
    private final String email;

    public APIB2CPasswordRecoverRequest(final String in_url, final String in_email) {
        this.url = in_url;
        this.email = in_email;
        setResponseParser(new APIB2CPasswordRecoverParser());
    }

    @Override
    public String getRequestURL() {
        // The email is appended as given, with no separator or URL escaping added.
        return this.url + this.email;
    }
}
