/*
 * Applies time, distance and bearing thresholds to pairs of Android Location fixes. A position is
 * to be sent when the second fix's timestamp is more than 120000 ms after the first. A new one is
 * to be collected when the fixes are at least 500 m apart or their bearings differ by more than 45
 * degrees. Null fixes give false.
 */
package com.garvetor.community.strategy;

import android.location.Location;

public class DistanceAndBearingGpsUpdateStrategy implements GpsLocationUpdateStrategy {

    private static final int DISTANCE_TO_SEND_LOCATION = 500;
    private static final int ANGLE_TO_SEND_LOCATION = 45;

    private static long MAX_DURATION_BETWEEN_TWO_REQUESTS_IN_NS = 120 * 1000;


    @Override
    public boolean shouldSendNewPosition(Location lastLocation, Location currentLocation) {

        boolean result = false;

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
        return isDistanceGreaterThan500m(lastLocation, currentLocation) ||
                hasBearingChangedMoreThan45degrees(lastLocation, currentLocation);
    }

    @Override
    public boolean shouldCollectNewPositionWithTimer(long senderTimer, long lastSendTime) {
        long currentTime = System.currentTimeMillis();
        // Strict comparison: an elapsed time equal to senderTimer gives false.
        return (currentTime - lastSendTime > senderTimer) ;
    }

    private boolean isDistanceGreaterThan500m(Location oldLocation, Location newLocation) {
        boolean result = false;

        if (newLocation != null && oldLocation != null) {

            // distanceTo returns metres, so fixes 600 m apart give true even with no change of
            // bearing.
            Float distance = oldLocation.distanceTo(newLocation);

            if (distance > 0 && distance >= DISTANCE_TO_SEND_LOCATION) {
                result = true;
            }
        }
        return result;
    }

    private boolean hasBearingChangedMoreThan45degrees(Location previousLocation, Location currentlocation) {
        boolean result = false;

        if (currentlocation != null && previousLocation != null) {
            // The difference of the two bearings, taken the short way round, must exceed 45. For
            // example 100 and 140 give 40, so false.
            float opResult = getAbsoluteValue(previousLocation.getBearing()) - getAbsoluteValue(currentlocation.getBearing());
            // Folds a difference above 180 onto the shorter arc: bearings 350 and 10 give 340,
            // folded to 20, which is not above 45; a difference of exactly 180 is kept as is.
            if (getAbsoluteValue(opResult) > 180) {
                opResult = 360 - getAbsoluteValue(opResult);
            }

            if (getAbsoluteValue(opResult) > ANGLE_TO_SEND_LOCATION) {
                result = true;
            }
        }

        return result;
    }

    private float getAbsoluteValue(float value) {
        return  Math.abs(value);
    }
}
