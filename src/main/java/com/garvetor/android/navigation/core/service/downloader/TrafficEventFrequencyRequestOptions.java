/*
 * Empty options for the traffic event frequency request: getCurrentLocation returns null and the
 * request is never retried.
 */
package com.garvetor.android.navigation.core.service.downloader;

import android.location.Location;

public class TrafficEventFrequencyRequestOptions implements RequestOptions {

    public TrafficEventFrequencyRequestOptions() {}

    @Override
    public Location getCurrentLocation() {
        return null;
    }

    @Override
    public boolean shouldRetry() {
        return false;
    }
}
