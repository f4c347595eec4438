/*
 * Requests the road sheet for the current travel and publishes it on the bus with postSticky
 * rather than post. It follows the same build, store and execute sequence as the other itinerary
 * downloaders. It does not override createRetryPolicy, and on error it calls clearRequest before
 * the parameterless onError instead of notifying a retry policy.
 */
package com.garvetor.android.navigation.core.service.downloader;

import android.content.Context;

import com.garvetor.android.itinerary.domain.MITRoadSheet;
import com.garvetor.android.itinerary.listener.RoadSheetListener;
import com.garvetor.android.itinerary.request.RoadSheetRequestBuilder;
import com.garvetor.android.navigation.core.bus.BusEvent;
import com.garvetor.android.navigation.core.bus.BusProvider;
import com.garvetor.nf.MTPBodyError;

import java.util.List;

public class RoadSheetDownloader extends AbstractItineraryDownloader<ItineraryRequestOptions> implements RoadSheetListener {

    public RoadSheetDownloader(Context context, BusProvider busProvider) {
        super(context, busProvider);
    }

    @Override
    protected void executeRequest(ItineraryRequestOptions options) {
        RoadSheetRequestBuilder builder = configureBuilder(new RoadSheetRequestBuilder(this), options);
        this.lastRequest = builder.buildRequest();
        lastRequest.execute(getContext());
    }

    @Override
    public void onSuccess(List<MITRoadSheet> data, String additionalData) {
        if (isLastRequestNotNull()) {
            if (data.size() != 0) {
                busProvider.postSticky(new BusEvent.NewMITRoadSheetResponse(data, lastRequest.getUrl(), additionalData));
            } else {
                // An empty list becomes an error with code -1. The return keeps the parameterless
                // onSuccess from also running, so only the error path finishes this request.
                onError(new MTPBodyError(-1, "Empty result"));
                return;
            }
        }

        onSuccess();
    }

    @Override
    public void onError(MTPBodyError error) {
        if (isLastRequestNotNull()) {
            busProvider.post(new BusEvent.RequestErrorEvent(error, lastRequest.getUrl(), BusEvent.RequestErrorType.RoadSheet, travelRequestOption));
        }

        clearRequest();
        onError();
    }
}
