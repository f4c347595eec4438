package com.telsavel.android.libvmapiclient.front.request;

import com.telsavel.android.libvmapiclient.APIRequest;
import com.telsavel.android.libvmapiclient.url.APIURL;

import java.util.List;
import java.util.Map;

/**
 * Superclass to use Telsavel Front Server request. <br />
 * All Telsavel front server requests have an authentication key, a server host located in APIURL class, a specific
 * url part pointing on a specific software module and automatically a set of arguments dealing with software version
 * and language.
 * 
 * @see com.telsavel.android.libvmapiclient.url.APIURL
 * 
 */
public abstract class APIFrontRequest<T> extends APIRequest<T>{

    /** The key used for the version parameter in url */
    public static final String VMAPIFrontRequestVersionKey = "version";

    /** Default authentication key of the requests */
    public static String defaultAuthKey = "authKey";

    /** The version of the request */
    protected String vmAPIFrontRequestVersionValue = "1";

    /**
     * All Telsavel front requests share the same url base, taken from APIURL.
     * 
     * @return the base url
     */
    @Override
    public String getURLBase() {
        // Read on every call, so changing APIURL.defaultUrlBase affects all front requests,
        // including ones already built.
        return APIURL.defaultUrlBase;
    }
    
    /**
     * Gets the authentication key for the request.
     * 
     * @return the auth key
     */
    protected String getAuthKey() {
        // Returns the shared static key, read at call time. Assigning defaultAuthKey changes it
        // for every front request already created. Subclasses can override this for a per-request
        // key.
        return defaultAuthKey;
    }

    /**
     * Gets the version of current server interface implementation
     * 
     * @return the version of this software module
     */
    public String getVersion() {
        // Subclasses either set the field in their constructor (geocoding "2", pod "3") or
        // override this method (guidance and traffic events return "4").
        return vmAPIFrontRequestVersionValue;
    }

    /**
     * Encapsulate here all arguments used in the url
     * 
     * @return a hash table of key->value elements
     */
    @Override
    public Map<String, List<String>> getURLArguments() {
        // Returns null, not an empty map. Wrapping this result in new HashMap(...) throws
        // NullPointerException.
        return null;
    }

}
