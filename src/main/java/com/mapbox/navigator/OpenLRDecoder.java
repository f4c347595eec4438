/*
 * Java handle to a native OpenLR decoder: the static block loads the native library first, the
 * constructor hands itself and a cache to native initialize, and decode reports results through a
 * DecodeCallback.
 */
package com.mapbox.navigator;

import java.util.List;

public class OpenLRDecoder {
    protected long peer;

    public OpenLRDecoder(CacheHandle cache) {
        initialize(this, cache);
    }

    private native void initialize(OpenLRDecoder self, CacheHandle cache);

    public native void decode(List base64OpenLr, Standard format, DecodeCallback callback);

    protected native void finalize() throws Throwable;

    static {
        NavNativeStaticInitializer.loadRequiredDependencies();
    }

    protected OpenLRDecoder(long peer) {
        this.peer = peer;
    }
}
