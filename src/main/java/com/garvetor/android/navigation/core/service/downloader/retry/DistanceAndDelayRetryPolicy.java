/*
 * Decides whether a failed download may be retried: once more than 5000 ms have passed since the
 * reference location or, failing that, once LocationUtils.calculcateLength gives more than 50 from
 * it. Each allowed retry and each onError call moves that reference forward, so the next retry is
 * measured from there.
 */
package com.garvetor.android.navigation.core.service.downloader.retry;

import android.location.Location;

import com.garvetor.android.navigation.core.utils.LocationUtils;

/**
 * Implement {@link RetryPolicy} by using the distance and delay form a previous location
 */
public class DistanceAndDelayRetryPolicy implements RetryPolicy {

    private static final int TIME_BEFORE_RETRY_IN_MS = 5000;
    private static final int DISTANCE_BEFORE_RETRY = 50;

    private Location previousLocation;
    private Location locationOfRetry;

    /**
     * Constructor
     *
     * @param previousLocation location of the previous retry
     */
    public DistanceAndDelayRetryPolicy(Location previousLocation) {
        this.previousLocation = previousLocation;
    }

    @Override
    public boolean shouldRetry(Location locationOfRetry) {

        this.locationOfRetry = locationOfRetry;
        // A null location on either side makes isTimeUp return true, so the distance check is
        // skipped. Example: reference at time 10000 and retry at 14000 gives 4000, not over 5000,
        // so only a distance above 50 allows it; exactly 5000 does not count.
        boolean mustRetry = isTimeUp(locationOfRetry, previousLocation) || isDistanceReached(locationOfRetry, previousLocation);

        if (mustRetry) {
            previousLocation = locationOfRetry;
        }

        return mustRetry;
    }

    private boolean isTimeUp(Location locationOfRetry, Location previousLocation) {
        if (previousLocation == null || locationOfRetry == null) {
            return true;
        }
        long timeDifference = locationOfRetry.getTime() - previousLocation.getTime();
        return timeDifference > TIME_BEFORE_RETRY_IN_MS;
    }

    private boolean isDistanceReached(Location currentLocation, Location lastLocation) {
        double currentDistance = LocationUtils.calculcateLength(lastLocation, currentLocation);
        return lastLocation == null || currentLocation == null
                || currentDistance > DISTANCE_BEFORE_RETRY;
    }

    @Override
    public void onError() {
        //save the retry location
        if (locationOfRetry != null) {
            previousLocation = locationOfRetry;
        }
    }
}
