/*
 * Requests several alternative itineraries and reports the outcome on the event bus.
 * executeRequest builds the request through the shared configureBuilder step, stores it in
 * lastRequest and runs it, with this object as the listener that receives onSuccess or onError. A
 * non-empty result is posted as a multiple-itineraries event with the request URL. An empty list
 * is turned into an error, and every error also notifies the retry policy created from the
 * request's current location.
 */
package com.garvetor.android.navigation.core.service.downloader;

import android.content.Context;

import com.garvetor.android.itinerary.domain.MITItinerary;
import com.garvetor.android.itinerary.listener.MultipleItineraryListener;
import com.garvetor.android.itinerary.request.MultipleItineraryRequestBuilder;
import com.garvetor.android.navigation.core.bus.BusEvent;
import com.garvetor.android.navigation.core.bus.BusProvider;
import com.garvetor.android.navigation.core.service.downloader.retry.DistanceAndDelayRetryPolicy;
import com.garvetor.android.navigation.core.service.downloader.retry.RetryPolicy;
import com.garvetor.nf.MTPBodyError;

import java.util.List;

/**
 * Téléchargeur d'itinéraire.
 */
public class ItineraryDownloader extends AbstractItineraryDownloader<ItineraryRequestOptions>
    implements MultipleItineraryListener {

    /**
     * Constructeur de l'ItineraryDownloader.
     *
     * @param context Contexte
     * @param busProvider Bus d'évènements
     */
    public ItineraryDownloader(Context context, BusProvider busProvider) {
        super(context, busProvider);
    }

    @Override
    protected void executeRequest(ItineraryRequestOptions options) {
        MultipleItineraryRequestBuilder builder = configureBuilder(new MultipleItineraryRequestBuilder(this), options);
        // The request is stored before it executes because both callbacks read its URL through
        // lastRequest.
        this.lastRequest = builder.buildRequest();
        lastRequest.execute(getContext());
    }

    @Override
    protected RetryPolicy createRetryPolicy(ItineraryRequestOptions options) {
        return new DistanceAndDelayRetryPolicy(options.getCurrentLocation());
    }

    @Override
    public void onSuccess(List<MITItinerary> data, String additionalData) {
        if (isLastRequestNotNull()) {
            // An empty list goes through onError with code -1, so an error event is posted and the
            // retry policy is notified. Since there is no return, the parameterless onSuccess
            // below still runs afterwards.
            if (data.size() != 0) {
                busProvider.post(new BusEvent.NewMultipleItinerariesResponse(data, lastRequest.getUrl(), additionalData));
            } else {
                onError(new MTPBodyError(-1, "Empty result"));
            }
        }

        onSuccess();
    }

    @Override
    public void onError(MTPBodyError error) {
        if (isLastRequestNotNull()) {
            busProvider.post(new BusEvent.RequestErrorEvent(error, lastRequest.getUrl(),
                    BusEvent.RequestErrorType.Itinerary, travelRequestOption));
        }
        if (retryPolicy != null) {
            retryPolicy.onError();
        }

        onError();
    }
}
