/*
 * Sends a new traffic event for a unique id through ReportService, built from the shared community
 * rest adapter. It retries failures through RetryWithDelay and wraps each returned Community in a
 * ReportResponse.
 */
package com.garvetor.community.observables;

import com.garvetor.community.model.Community;
import com.garvetor.community.model.instruction.Instructions;
import com.garvetor.community.observers.ReportResponse;
import com.garvetor.community.request.service.ReportService;
import com.garvetor.community.util.CommunityRestAdapter;

import rx.Observable;
import rx.functions.Func1;

public class ReportObservable {

    private final ReportService service = CommunityRestAdapter.make().create(ReportService.class);

    public Observable<ReportResponse> sendNewTrafficEvent(String uuId, Instructions instructions) {
        // Each call gets its own RetryWithDelay; once retries run out, the error goes to the
        // subscriber's onError.
        return service.sendNewTrafficEvent(uuId, instructions).retryWhen(new RetryWithDelay()).map(new Func1<Community, ReportResponse>() {
            @Override
            public ReportResponse call(Community community) {
                return new ReportResponse(community);
            }
        });
    }
}
