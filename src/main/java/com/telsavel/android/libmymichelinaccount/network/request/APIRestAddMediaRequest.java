/*
 * Builds a POST request that uploads one JPEG image as a multipart body, and parses the reply into
 * the caller's result type with the parser set in the constructor. The path joins a version prefix
 * with the endpoint part. The URL arguments are the superclass arguments plus the device language.
 * getHttpRequest takes the POST built by the superclass and attaches the image entity, so the
 * bytes passed to the constructor go out in that call.
 */
package com.telsavel.android.libmymichelinaccount.network.request;

import com.telsavel.android.libmymichelinaccount.network.business.APIAddMedia;
import com.telsavel.android.libmymichelinaccount.network.parser.APIRestAddMediaParser;
import com.telsavel.android.libvmapiclient.apirest.request.APIRestPostRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;

/**
 * Defines a request to add a media (JPEG image) through the APIR
 */
public class APIRestAddMediaRequest<T extends APIAddMedia> extends APIRestPostRequest<T> {

    /** Url specific part */
    protected static String URL_SPECIFIC_PART = "media.json/add";

    /** Language param */
    public static final String LANGUAGE = "lg";

    private static final String URL_SPECIFIC_PART_PREFIX = "apir/1/";

    protected String callback;
    protected String authKey;

    /**
     * Byte[] content
     */
    protected byte[] data;

    /**
     * Constructor
     */
    public APIRestAddMediaRequest(byte[] content, Class<T> responseClass) {
        super();
        // The caller's array is stored as is, not copied. Any change to it before getHttpRequest
        // runs is what gets uploaded.
        data = content;
        // Fixes the response handling for this request: every reply goes through
        // APIRestAddMediaParser and becomes an instance of responseClass.
        setResponseParser(new APIRestAddMediaParser(responseClass));

    }

    @Override
    public String getURLSpecificPart() {
        // Yields "apir/1/media.json/add".
        return URL_SPECIFIC_PART_PREFIX + URL_SPECIFIC_PART;
    }

    @Override
    public Map<String, List<String>> getURLArguments() {
        // Copies the superclass arguments into a new map, so adding the language key leaves the
        // superclass map as it was. Any "lg" entry it already held is replaced.
        Map<String, List<String>> arguments = new HashMap<String, List<String>>(super.getURLArguments());

        List<String> languageArguments = new ArrayList<String>();
        // getISO3Language gives the three-letter code of the default locale, for example "fra" for
        // a French locale, sent as the only value of "lg".
        languageArguments.add(Locale.getDefault().getISO3Language());
        arguments.put(LANGUAGE, languageArguments);

        return arguments;
    }

    @Override
    public HttpUriRequest getHttpRequest() {
        // The cast assumes the superclass builds an HttpPost. Any other request type would throw
        // ClassCastException here.
        HttpPost httpPost = (HttpPost) super.getHttpRequest();
        setEntity(httpPost);
        return httpPost;
    }

    /**
     * Put a multipart entity holding the binary data on the request
     * @param httpPost The post request.
     */
    protected void setEntity(HttpPost httpPost) {
        final MultipartEntity entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE, "----------*****", null);

        // Add the data content file
        ByteArrayBody value = new ByteArrayBody(data, "image/jpeg", "image.jpg");
        // The single part is named "image.jpg" and labelled image/jpeg, whatever bytes data
        // actually holds.
        entity.addPart("image.jpg", value);
        httpPost.setEntity(entity);
    }
}
