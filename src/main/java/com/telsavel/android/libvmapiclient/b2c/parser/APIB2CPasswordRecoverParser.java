/*
 * Decides whether a password-recovery reply reports success by matching its UTF-8 body text
 * against a pattern.
 */
package com.telsavel.android.libvmapiclient.b2c.parser;

import com.telsavel.android.libvmapiclient.APIResponseParser;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;

public class APIB2CPasswordRecoverParser implements APIResponseParser<Boolean> {

    /**
     * (?s) lets the dot span newlines, and matches() must cover the whole body, hence the .* on
     * both sides. The quotes around result are optional.
     */
    @Override
    public Boolean handleResponseEntity(final HttpEntity in_entity) throws Exception {
        // Read response body as UTF-8
        final String lcCharEnc = EntityUtils.toString(in_entity, "UTF-8");

        // Success when the response contains {"result":"OK"}
        return lcCharEnc.matches("(?s).*\\{\\s*\"?result\"?\\s*:\\s*\"OK\"\\s*\\}.*");
    }
}
