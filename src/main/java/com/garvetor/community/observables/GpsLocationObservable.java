/*
 * Sends the GPS trace for a unique id through GpsLocationService, built from the shared community
 * rest adapter, and retries failures with delays.
 */
package com.garvetor.community.observables;

import com.garvetor.community.model.Community;
import com.garvetor.community.model.instruction.Instructions;
import com.garvetor.community.request.service.GpsLocationService;
import com.garvetor.community.util.CommunityRestAdapter;

import rx.Observable;

public class GpsLocationObservable {

    private final GpsLocationService service = CommunityRestAdapter.make().create(GpsLocationService.class);

    public Observable<Community> sendGpsTrace(String uuId, Instructions instructions){
        // No mapping is applied here, so subscribers receive the raw Community.
        return service.updateGPSTrace(uuId, instructions).retryWhen(new RetryWithDelay());
    }
}
