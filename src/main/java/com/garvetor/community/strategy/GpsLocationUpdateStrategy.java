package com.garvetor.community.strategy;

import android.location.Location;

/**
 * Decides when a GPS fix is collected and when it is sent. Implementations here return false when
 * either location is null, and never throw.
 */
public interface GpsLocationUpdateStrategy {
    /**
     * Define if a position has to be sent
     * @param lastLocation
     * @param currentLocation
     * @return true if position has to be sent, false otherwise
     */
    boolean shouldSendNewPosition(Location lastLocation, Location currentLocation);

    /**
     * Define is we need to collect new gps location
     * @param lastLocation
     * @param currentLocation
     * @return true if is necessary to collect new gps location, false otherwise
     */
    boolean shouldCollectNewPosition(Location lastLocation, Location currentLocation);

    /**
     * Define is we need collecting a new gps location
     * @param senderTimer
     * @param lastSendTime
     * @return true if is necessary to collect new gps location, false otherwise
     */
    boolean shouldCollectNewPositionWithTimer(long senderTimer, long lastSendTime);
}
