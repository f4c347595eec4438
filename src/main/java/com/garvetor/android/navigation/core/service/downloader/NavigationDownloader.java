/*
 * Requests turn-by-turn guidance instructions for one itinerary and reports the outcome on the
 * event bus. executeRequest builds the request through configureBuilder, adds the selected
 * itinerary index, keeps the request in lastRequest and runs it with this object as the listener.
 * Success posts the instruction list with the request URL and does not check for emptiness.
 * Failure posts a guidance error event, notifies the retry policy if one exists, then calls the
 * parameterless onError.
 */
package com.garvetor.android.navigation.core.service.downloader;

import android.content.Context;

import com.garvetor.android.itinerary.domain.instruction.MITBaseInstruction;
import com.garvetor.android.itinerary.listener.GuidanceListener;
import com.garvetor.android.itinerary.request.GuidanceRequestBuilder;
import com.garvetor.android.navigation.core.bus.BusEvent;
import com.garvetor.android.navigation.core.bus.BusProvider;
import com.garvetor.android.navigation.core.service.downloader.retry.DistanceAndDelayRetryPolicy;
import com.garvetor.android.navigation.core.service.downloader.retry.RetryPolicy;
import com.garvetor.nf.MTPBodyError;

import java.util.List;

/**
 * Téléchargeur du guidage.
 */
public class NavigationDownloader extends AbstractItineraryDownloader<ItineraryRequestOptions> implements GuidanceListener {

    public NavigationDownloader(Context context, BusProvider busProvider) {
        super(context, busProvider);
    }

    @Override
    protected void executeRequest(ItineraryRequestOptions options) {
        GuidanceRequestBuilder builder = configureBuilder(new GuidanceRequestBuilder(this), options);
        // getTravelRequestOption() must be non-null here, because its guidance-selected index
        // picks which itinerary the instructions are requested for.
        builder.setItineraryIndex(options.getTravelRequestOption().getGuidanceSelectedIndex());
        this.lastRequest = builder.buildRequest();
        lastRequest.execute(getContext());
    }

    @Override
    protected RetryPolicy createRetryPolicy(ItineraryRequestOptions options) {
        return new DistanceAndDelayRetryPolicy(options.getCurrentLocation());
    }

    @Override
    public void onSuccess(List<MITBaseInstruction> data, String additionalData) {
        if (isLastRequestNotNull()) {
            busProvider.post(new BusEvent.NewGuidanceResponse(data, lastRequest.getUrl(), additionalData));
        }

        onSuccess();
    }

    @Override
    public void onError(MTPBodyError error) {
        if (isLastRequestNotNull()) {
            busProvider.post(new BusEvent.RequestErrorEvent(error, lastRequest.getUrl(),
                    BusEvent.RequestErrorType.Guidance, travelRequestOption));
        }
        if (retryPolicy != null) {
            retryPolicy.onError();
        }

        onError();
    }
}
