/*
 * Builds the query arguments shared by B2C requests: a charset, a callback and a lang value. The
 * charset and callback use defaults when unset, and lang is read from the device's default locale
 * each time the map is built. Unlike the REST base, it sends no ie or authKey entry. The base host
 * comes from a static field shared by every instance.
 */
package com.telsavel.android.libvmapiclient.b2c.request;

import com.telsavel.android.libvmapiclient.APIRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * All TelsaVel B2C requests extend this class.
 *
 * It adds a Language management, a Charset management and Callback management in order to handle all B2C webservices.
 */
public abstract class APIB2CRequest<T> extends APIRequest<T> {

    //////////////////////////////////////////////////
    //----------------- CONSTANTS ------------------//
    //////////////////////////////////////////////////

    public static final String DEFAULT_ENCODING_VALUE = "UTF-8";
    public static final String DEFAULT_CALLBACK_VALUE = "IamNotJs";
    public static final String URL_BASE = "telsavel.fr";

    public static final String ENCODING_KEY = "charset";
    public static final String CALLBACK_KEY = "callback";
    public static final String LANGUAGE = "lang";


    //////////////////////////////////////////////////////////////////
    //-------------- Common attributes to all B2C requests ------------------//
    //////////////////////////////////////////////////////////////////

    /** Encoding */
    protected String encoding;
    /** Callback used in iFrame requests */
    protected String callback;

    ///////////////////////////////////
    //-------------- Basics implementations n° 1 ------------------//
    ///////////////////////////////////

    /** Default URL base */
    public static String defaultUrlBase = URL_BASE;

    /**
     * Reads the static defaultUrlBase, so reassigning it changes the base for every B2C request
     * built afterwards.
     */
    @Override public String getURLBase() {
        return defaultUrlBase;
    }

    /**
     * Supplies no specific URL part; the two request subclasses in this package build their whole
     * address in getRequestURL.
     */
    @Override public String getURLSpecificPart() {
        return null;
    }

    public void setEncoding(final String in_encoding) {
        this.encoding = in_encoding;
    }

    public String getEncoding() {
        // Only null falls back to UTF-8, so an empty string set through setEncoding is sent as is.
        return (this.encoding == null) ? DEFAULT_ENCODING_VALUE : this.encoding;
    }

    public String getCallback() {
        return (this.callback == null) ? DEFAULT_CALLBACK_VALUE : this.callback;
    }


    ///////////////////////////////////////////////////
    //---------------- Basics implementations n° 2 -------------//
    ///////////////////////////////////////////////////

    @Override public Map<String, List<String>> getURLArguments() {
        // Copies the parent's arguments into a new map, so the puts below override same-named
        // parent entries without altering the parent's map.
        final Map<String, List<String>> urlArguments = new HashMap<String, List<String>>(super.getURLArguments());

        // Encoding
        final List<String> encoding = new ArrayList<String>();
        encoding.add(getEncoding());
        urlArguments.put(ENCODING_KEY, encoding);

        // Callback
        String lcCallback = getCallback();
        // getCallback falls back to DEFAULT_CALLBACK, so this entry is present unless an override
        // returns null.
        if (lcCallback != null) {
            List<String> lcCallbackList = new ArrayList<String>();
            lcCallbackList.add(lcCallback);
            urlArguments.put(CALLBACK_KEY, lcCallbackList);
        }

        // Language
        List<String> language = new ArrayList<String>();
        // Gives the three-letter ISO 639-2 code of the default locale at call time; for example, a
        // French default locale yields fra. Locale.getISO3Language throws MissingResourceException
        // when no three-letter code exists.
        language.add(Locale.getDefault().getISO3Language());
        urlArguments.put(LANGUAGE, language);

        return urlArguments;
    }

}
