/*
 * Supplies the query arguments that every REST request shares: the encoding under two keys, a
 * callback and an auth key. Each one falls back to a default when the request has none of its own.
 * Per-request values sit in instance fields, while the defaults live in constants or in static
 * fields shared by every instance. The callback is also handed to an APIRestResponseParser,
 * whichever of the callback or the parser is set first.
 */
package com.telsavel.android.libvmapiclient.apirest.request;

import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Base class of the REST requests. Adds the charset, ie, callback and authKey parameters to the URL arguments.
 */
public abstract class APIRestRequest<T> extends APIRequest<T> {

    //////////////////////////////////////////////////
    //----------------- CONSTANTS ------------------//
    //////////////////////////////////////////////////

    public static final String DEFAULT_CALLBACK = "IamNotJs";
    public static final String DEFAULT_ENCODING = "UTF-8";
    public static final String DEFAULT_BASE_URL = "mrest.telsavel.com";

    public static final String VMAPIRestRequestCharsetKey = "charset";
    public static final String VMAPIRestRequestIeKey = "ie";
    public static final String VMAPIRestRequestCallBackKey = "callback";
    public static final String VMAPIRestRequestAuthKeyKey = "authKey";

    //////////////////////////////////////////////////////////////////
    //-------------- Common to all REST requests ------------------//
    //////////////////////////////////////////////////////////////////

    protected String encoding;
    protected String callback;
    protected String authKey;

    ////////////////////////////////////////////////////////
    //-------------- Basics implementations ------------------//
    ////////////////////////////////////////////////////////

    /**
     * To use if no authKey is set on the request
     */
    public static String defaultAuthKey = null;
    /**
     * Static and mutable, so reassigning it changes the base for every REST request whose
     * getURLBase is called afterwards.
     */
    public static String defaultUrlBase = DEFAULT_BASE_URL;

    /**
     * If authKey is set for the specific request, get the one specifically provided, else to the default or null
     */
    public String getAuthKey() {
        // Only null falls back to the default, so an empty string set on the request still
        // replaces defaultAuthKey.
        return (this.authKey == null) ? defaultAuthKey : this.authKey;
    }

    public String getCallback() {
        return (this.callback == null) ? DEFAULT_CALLBACK : this.callback;
    }

    public String getEncoding() {
        return (this.encoding == null) ? DEFAULT_ENCODING : this.encoding;
    }

    @Override public Map<String, List<String>> getURLArguments() {
        // Copies the parent's arguments into a fresh map so the puts below never touch the map the
        // parent returned. A parent entry under the same key is replaced.
        final HashMap<String, List<String>> lcArgs = new HashMap<String, List<String>>(super.getURLArguments());

        final List<String> lcEncoding = new ArrayList<String>();
        lcEncoding.add(getEncoding());
        lcArgs.put(VMAPIRestRequestCharsetKey, lcEncoding);
        // One list object is stored under both keys, so changing the list behind one key changes
        // the other too.
        lcArgs.put(VMAPIRestRequestIeKey, lcEncoding);

        String lcCallback = getCallback();
        // getCallback falls back to DEFAULT_CALLBACK, so this entry is added unless an override of
        // getCallback returns null.
        if (lcCallback != null) {
            List<String> lcCallbackList = new ArrayList<String>();
            lcCallbackList.add(lcCallback);
            lcArgs.put(VMAPIRestRequestCallBackKey, lcCallbackList);
        }

        String lcAuthKey = getAuthKey();
        // Left out entirely when neither this request nor defaultAuthKey holds a key.
        if (lcAuthKey != null) {
            List<String> lcAuthKeyList = new ArrayList<String>();
            lcAuthKeyList.add(lcAuthKey);
            lcArgs.put(VMAPIRestRequestAuthKeyKey, lcAuthKeyList);
        }

        return lcArgs;
    }

    @Override public String getURLBase() {
        return defaultUrlBase;
    }

    public void setAuthKey(final String in_authKey) {
        this.authKey = in_authKey;
    }

    public void setCallback(final String in_callback) {
        this.callback = in_callback;
        // instanceof is false for null, so a request with no parser yet is skipped here;
        // setResponseParser passes the callback on later.
        if (this.responseParser != null && this.responseParser instanceof APIRestResponseParser) {
            ((APIRestResponseParser) this.responseParser).setCallBackJS(this.callback);
        }
    }

    public void setEncoding(final String in_encoding) {
        this.encoding = in_encoding;
    }

    public void setResponseParser(final APIRestResponseParser<T> in_parser) {
        super.setResponseParser(in_parser);

        if (in_parser != null) {
            // Gives the new parser the effective callback, default included, so a parser attached
            // after setCallback still receives the value.
            in_parser.setCallBackJS(getCallback());
        }
    }
}
