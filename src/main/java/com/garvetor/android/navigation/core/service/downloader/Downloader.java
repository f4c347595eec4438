/*
 * Base for downloaders that post their results on a bus. doRequest blocks new work after destroy,
 * while a request is in flight, or when a retry policy refuses the current location. It creates
 * that policy lazily on the first request whose options ask for one, then delegates to
 * executeRequest. Subclasses store the running request in lastRequest and call onSuccess or
 * onError to release the in-flight flag. The context is held weakly, so getContext may return
 * null.
 */
package com.garvetor.android.navigation.core.service.downloader;

import android.content.Context;

import com.garvetor.android.navigation.core.bus.BusProvider;
import com.garvetor.android.navigation.core.bus.BusUser;
import com.garvetor.android.navigation.core.service.downloader.retry.RetryPolicy;
import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPJsonRequest;

import java.lang.ref.WeakReference;

public abstract class Downloader<T extends RequestOptions> extends BusUser implements IDownloader<T> {
    private WeakReference<Context> contextWeakReference;
    protected MTPJsonRequest lastRequest;
    /**
     * Static, so one key is shared by every downloader and must be assigned before any request is
     * built.
     */
    public static String defaultAuthKey;
    protected boolean destroyed = false;
    protected boolean isRequesting;

    protected Downloader(Context context, BusProvider busProvider) {
        super(busProvider);
        this.contextWeakReference = new WeakReference<>(context);
    }

    public Context getContext() {
        return contextWeakReference.get();
    }

    protected RetryPolicy retryPolicy;


    @Override
    public void doRequest(T options) {
        // A call made while another request is in flight is dropped, not queued.
        if (destroyed || isRequesting || (retryPolicy!=null && !retryPolicy.shouldRetry(options.getCurrentLocation()))) {
            MLog.d("Downloader", "NOT execute request");
            return;
        }
        manageRetryPolicy(options);
        MLog.d("Downloader", "execute request");
        executeRequest(options);
        // The flag stays set until onSuccess, onError or cancelRequest clears it.
        isRequesting = true;
    }

    private void manageRetryPolicy(T options) {
        // The policy is created once and then reused. The base factory returns null, so only
        // subclasses that override createRetryPolicy get a policy.
        if (retryPolicy == null && options.shouldRetry()) {
            retryPolicy = createRetryPolicy(options);
        }
    }

    /**
     * Template method used to start a request
     * @param options the request options
     */
    protected abstract void executeRequest(T options);


    /**
     * marks this downloader as destroyed and cancels any pending request
     */
    @Override
    public void destroy() {
        destroyed = true;
        cancelRequest();
    }

    @Override
    public void cancelRequest() {
        // With no stored request, nothing is cancelled and the in-flight flag is left as it is.
        if (isLastRequestNotNull()) {
            lastRequest.cancel();
            clearRequest();
        }
    }

    @Override
    public boolean isRequesting() {
        return isRequesting;
    }


    protected void clearRequest() {
        lastRequest = null;
        isRequesting = false;
    }

    boolean isLastRequestNotNull() {
        return lastRequest != null;
    }

    MTPJsonRequest getLastRequest() {
        return lastRequest;
    }

    protected void onSuccess() {
        clearRequest();
    }

    protected void onError() {
        // Unlike onSuccess, this keeps lastRequest and only releases the in-flight flag.
        isRequesting = false;
    }

    protected RetryPolicy createRetryPolicy(T options) {
        return null;
    }
}
