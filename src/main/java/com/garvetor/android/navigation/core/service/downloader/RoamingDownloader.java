/*
 * Requests roaming data around the current position and posts the result, or an error with no
 * travel option, on the event bus. executeRequest passes the location to launchRequest, which
 * cancels any request still held in lastRequest before building a new one, so only one roaming
 * request is tracked at a time. The request carries the default locale's language, the position,
 * its bearing and the stored global course. It also carries a network retry policy in addition to
 * the distance-and-delay policy built from the options.
 */
package com.garvetor.android.navigation.core.service.downloader;

import android.content.Context;
import android.location.Location;

import com.garvetor.android.itinerary.domain.MITRoaming;
import com.garvetor.android.itinerary.listener.RoamingRequestListener;
import com.garvetor.android.itinerary.request.RoamingRequestBuilder;
import com.garvetor.android.navigation.core.bus.BusEvent;
import com.garvetor.android.navigation.core.bus.BusProvider;
import com.garvetor.android.navigation.core.service.downloader.retry.DistanceAndDelayRetryPolicy;
import com.garvetor.android.navigation.core.service.downloader.retry.RetryPolicy;
import com.garvetor.android.navigation.core.utils.LanguageUtils;
import com.garvetor.nf.MTPBodyError;
import com.garvetor.nf.MTPRetryPolicy;

import java.util.Locale;

/**
 * Téléchargeur pour les calculs de roaming.
 */
public class RoamingDownloader extends Downloader<RoamingRequestOptions> implements RoamingRequestListener {

    /**
     * These values are passed to MTPRetryPolicy as a timeout of 5000, at most 10 retries and a
     * multiplier of 2.
     */
    private static final int REQUEST_TIMEOUT = 5000;
    private static final int RETRY_MULTIPLIER = 2;
    private static final int MAX_RETRY = 10;
    public static final float DEFAULT_GLOBAL_COURSE = -1f;

    /**
     * Starts at DEFAULT_GLOBAL_COURSE (-1) and is truncated to int when sent, so a course of 87.9
     * is sent as 87.
     */
    private float globalCourse = DEFAULT_GLOBAL_COURSE;

    public RoamingDownloader(Context context, BusProvider busProvider) {
        super(context, busProvider);
    }

    @Override
    protected void executeRequest(RoamingRequestOptions options) {
        launchRequest(options.getCurrentLocation());
    }

    @Override
    protected RetryPolicy createRetryPolicy(RoamingRequestOptions options) {
        return new DistanceAndDelayRetryPolicy(options.getCurrentLocation());
    }

    /**
     * Lance la requête de roaming.
     *
     * @param location Position courante
     */
    private void launchRequest(Location location) {
        Context context = getContext();
        // Without a context, nothing is cancelled, built or executed, and lastRequest keeps its
        // previous value.
        if (context != null) {
            if (isLastRequestNotNull()) {
                lastRequest.cancel();
            }
            lastRequest = new RoamingRequestBuilder(this)
                    .setLanguage(new LanguageUtils().getLanguage(Locale.getDefault()))
                    .setAuthenticationKey(defaultAuthKey)
                    .setCenter(location)
                    .setCap((int) location.getBearing())
                    .setGlobalCap((int) globalCourse)
                    .setRetryPolicy(new MTPRetryPolicy(REQUEST_TIMEOUT, MAX_RETRY, RETRY_MULTIPLIER))
                    .buildRequest();
            lastRequest.execute(context);
        }
    }

    @Override
    public void onError(MTPBodyError error) {
        if (isLastRequestNotNull()) {
            busProvider.post(new BusEvent.RequestErrorEvent(error, lastRequest.getUrl(), BusEvent.RequestErrorType.Roaming, null));
        }

        // The request is cleared and the parameterless onError runs before the retry policy is
        // notified. The itinerary and guidance downloaders use the opposite order.
        clearRequest();
        onError();
        if (retryPolicy != null) {
            retryPolicy.onError();
        }
    }

    @Override
    public void onSuccess(MITRoaming data, String additionalData) {
        if (isLastRequestNotNull()) {
            busProvider.post(new BusEvent.NewRoamingResponse(data, lastRequest.getUrl(), additionalData));
        }

        onSuccess();
    }
}
