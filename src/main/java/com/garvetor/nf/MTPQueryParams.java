package com.garvetor.nf;

import org.apache.http.NameValuePair;

import java.util.ArrayList;
import java.util.List;

/**
 * The query parameters of an MTP request, in the order they were put. A key may be put several
 * times: each value is sent.
 */
public class MTPQueryParams {

    static final String AUTH_KEY = "authKey";

    private final List<String[]> params = new ArrayList<>();

    public MTPQueryParams putParam(String key, String value) {
        params.add(new String[]{key, value});
        return this;
    }

    /**
     * Puts each pair, in the list's order.
     */
    public MTPQueryParams putParams(List<NameValuePair> pairs) {
        for (NameValuePair pair : pairs) {
            putParam(pair.getName(), pair.getValue());
        }
        return this;
    }

    /**
     * Puts the key that every MTP server reads the authentication key from.
     */
    public MTPQueryParams setAuthentication(String authKey) {
        return putParam(AUTH_KEY, authKey);
    }

    /**
     * Puts the parameters that every MTP request sends: plain (not obfuscated) UTF-8 answers.
     */
    public MTPQueryParams addDefaultParams() {
        putParam("obfuscation", "false");
        putParam("charset", "utf-8");
        putParam("ie", "utf-8");
        return this;
    }

    List<String[]> getParams() {
        return params;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        for (String[] param : params) {
            builder.append(builder.length() == 0 ? "" : "&").append(param[0]).append('=').append(param[1]);
        }
        return builder.toString();
    }
}
