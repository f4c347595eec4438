package com.garvetor.android.navigation.core.business;

import com.garvetor.android.navigation.core.utils.SpeedConverter;

public class SpeedVerificator {
    public static final float MINIMUM_SPEED_FOR_COMPASS_KM_PER_HOUR = 5f;
    SpeedConverter speedConverter = new SpeedConverter();


    /**
     * From the MINIMUM_SPEED_FOR_COMPASS_KM_PER_HOUR constant, verified if the bearing can be considered accurate
     *
     * @param speed the current speed in meters per second
     * @return true if the speed is sufficient
     */
    public boolean isTrustSpeedForBearing(double speed) {
        // The comparison uses the rounded value, so a speed that rounds up to 5 km/h counts as
        // sufficient.
        double roundedSpeedKmPerHour = speedConverter.convertSpeedMetersPerSecondToRoundedKmPerHour(speed);
        return roundedSpeedKmPerHour >= MINIMUM_SPEED_FOR_COMPASS_KM_PER_HOUR;

    }
}
