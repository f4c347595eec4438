/*
 * Wraps the feedback REST call. It builds a FeedbackService from the shared community rest
 * adapter, resubscribes on failure through RetryWithDelay, and wraps each returned Community in a
 * FeedbackResponse.
 */
package com.garvetor.community.observables;

import com.garvetor.community.model.Community;
import com.garvetor.community.model.instruction.Instructions;
import com.garvetor.community.observers.FeedbackResponse;
import com.garvetor.community.request.service.FeedbackService;
import com.garvetor.community.util.CommunityRestAdapter;

import rx.Observable;
import rx.functions.Func1;

public class FeedbackObservable {

    private final FeedbackService service = CommunityRestAdapter.make().create(FeedbackService.class);

    public Observable<FeedbackResponse> sendFeedback(String uuId, Instructions instructions) {
        // Each call gets a new RetryWithDelay, so one send's retries do not use up another's
        // budget; an error after the last retry reaches the subscriber.
        return service.sendGPSTraceWithFeedback(uuId, instructions).retryWhen(new RetryWithDelay()).map(new Func1<Community, FeedbackResponse>() {
            @Override
            public FeedbackResponse call(Community community) {
                return new FeedbackResponse(community);
            }
        });
    }
}
