package com.garvetor.nf;

import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the URL of an MTP request: a base URL, then path segments, then query parameters.
 * Path segments keep ':' and ',' (the servers' coordinate and list separators) unencoded.
 */
public class MTPUrlBuilder {

    private static final String PATH_ALLOWED_CHARS = ":,;";

    private final String baseUrl;
    private List<String> pathParams = new ArrayList<>();
    private MTPQueryParams queryParams = new MTPQueryParams();

    public MTPUrlBuilder(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public MTPUrlBuilder addPathParams(String pathParam) {
        pathParams.add(pathParam);
        return this;
    }

    public MTPUrlBuilder setPathParams(List<String> pathParams) {
        this.pathParams = new ArrayList<>(pathParams);
        return this;
    }

    public MTPUrlBuilder setQueryParams(MTPQueryParams queryParams) {
        this.queryParams = queryParams;
        return this;
    }

    public MTPUrlBuilder addQueryParams(String key, String value) {
        queryParams.putParam(key, value);
        return this;
    }

    public String build() {
        StringBuilder url = new StringBuilder(baseUrl);
        for (String pathParam : pathParams) {
            if (url.charAt(url.length() - 1) != '/') {
                url.append('/');
            }
            url.append(Uri.encode(String.valueOf(pathParam), PATH_ALLOWED_CHARS));
        }
        char separator = url.indexOf("?") < 0 ? '?' : '&';
        for (String[] param : queryParams.getParams()) {
            url.append(separator).append(Uri.encode(param[0])).append('=').append(Uri.encode(String.valueOf(param[1])));
            separator = '&';
        }
        return url.toString();
    }

    @Override
    public String toString() {
        return build();
    }
}
