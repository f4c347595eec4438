/*
 * Wraps the Community returned after a traffic report, so report results have their own type.
 */
package com.garvetor.community.observers;

import com.garvetor.community.model.Community;

public class ReportResponse {

    private final Community community;

    public ReportResponse(Community community) {
        this.community = community;
    }

    public Community getCommunity() {
        return community;
    }
}
