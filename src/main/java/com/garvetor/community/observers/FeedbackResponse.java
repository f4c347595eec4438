/*
 * Wraps the Community returned after feedback, so feedback results have their own type.
 */
package com.garvetor.community.observers;

import com.garvetor.community.model.Community;

public class FeedbackResponse {

    private final Community community;

    public FeedbackResponse(Community community) {
        this.community = community;
    }

    public Community getCommunity() {
        return community;
    }
}
