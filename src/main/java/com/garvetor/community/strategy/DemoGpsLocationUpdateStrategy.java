/*
 * Decides from two Android Location fixes, or from a timer, whether to send a position or collect
 * a new one. Sending needs the fixes' timestamps to be more than 120000 ms apart; collecting needs
 * them at least 500 m apart or their bearings more than 45 degrees apart. A null fix makes each
 * location check false.
 */
package com.garvetor.community.strategy;

import android.location.Location;

public class DemoGpsLocationUpdateStrategy implements  GpsLocationUpdateStrategy {

    private static final int DISTANCE_TO_SEND_LOCATION = 500;
    private static final int ANGLE_TO_SEND_LOCATION = 45;

    private static long MAX_DURATION_BETWEEN_TWO_REQUESTS_IN_NS = 120 * 1000;


    public DemoGpsLocationUpdateStrategy() {
    }

    @Override
    public boolean shouldSendNewPosition(Location lastLocation, Location currentLocation) {

        boolean result = false;

        if (lastLocation != null && currentLocation != null) {
            long elapsedTimeSinceLastUpdateInMs = currentLocation.getTime() - lastLocation.getTime();

            // Strictly greater: a gap of exactly 120000 ms, or a negative gap when the current fix
            // is older, gives false.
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
        // Both values are compared in milliseconds against System.currentTimeMillis(); a
        // lastSendTime 10 s ago with senderTimer 5000 gives true.
        return (currentTime - lastSendTime > senderTimer) ;
    }
    private boolean isDistanceGreaterThan500m(Location oldLocation, Location newLocation) {
        boolean result = false;

        if (newLocation != null && oldLocation != null) {

            Float distance = oldLocation.distanceTo(newLocation);

            if (distance > 0 && distance >= DISTANCE_TO_SEND_LOCATION) {
                result = true;
            }
        }
        return result;
    }

    private boolean hasBearingChangedMoreThan45degrees(Location lastLocation, Location currentlocation) {
        boolean result = false;

        if (currentlocation != null && lastLocation != null) {
            float opResult = getAbsoluteValue(lastLocation.getBearing()) - getAbsoluteValue(currentlocation.getBearing());

            // Measures the angle the short way round: bearings 350 and 10 give 340, and min(340,
            // 20) is 20, so false.
            if (Math.min(getAbsoluteValue(opResult), 360 - getAbsoluteValue(opResult)) > ANGLE_TO_SEND_LOCATION) {
                result = true;
            }
        }

        return result;
    }

    private float getAbsoluteValue(float value) {
        return  Math.abs(value);
    }
}
