/*
 * Sends a position only when two Location fixes have timestamps more than 120000 ms apart, and
 * never asks for a new fix to be collected. Both collect checks return false whatever their
 * arguments, so only the send check drives updates.
 */
package com.garvetor.community.strategy;

import android.location.Location;

public class SimpleGpsLocationUpdateStrategy implements  GpsLocationUpdateStrategy {

    private static long MAX_DURATION_BETWEEN_TWO_REQUESTS_IN_NS = 120 * 1000;

    public SimpleGpsLocationUpdateStrategy() {

    }

    @Override
    public boolean shouldSendNewPosition(Location lastLocation, Location currentLocation) {

        boolean result = false;

        // Either fix being null means no send.
        if (lastLocation != null && currentLocation != null) {
            long elapsedTimeSinceLastUpdateInMs = currentLocation.getTime() - lastLocation.getTime();

            if (elapsedTimeSinceLastUpdateInMs > MAX_DURATION_BETWEEN_TWO_REQUESTS_IN_NS) {
                result = true;
            }
        }
        return result;
    }

    @Override
    public boolean shouldCollectNewPosition(Location lastLocation, Location currentLocation) {
        return false;
    }

    @Override
    public boolean shouldCollectNewPositionWithTimer(long senderTimer, long lastSendTime) {
        return false;
    }
}
