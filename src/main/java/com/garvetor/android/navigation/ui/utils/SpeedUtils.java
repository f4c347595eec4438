/*
 * Speed conversions between km/h, mph and m/s, chosen by DistanceUnit.
 */
package com.garvetor.android.navigation.ui.utils;

import com.garvetor.android.navigation.core.domain.option.DistanceUnit;

public class SpeedUtils {

    public final static double M_S_TO_KM_H = 3.6;
    public final static double MI_TO_KM = 1.60934;

    /**
     * For example, 100 km/h gives 100 for METER, and for any other unit gives 100 / 1.60934 ≈
     * 62.14, rounded to 62.
     */
    public static long convertSpeedKmPerHourToRoundedMilesPerHourIfNecessary(double speedInKmh,
                                                                             DistanceUnit distanceUnit) {
        if (distanceUnit == DistanceUnit.METER) {
            return Math.round(speedInKmh);
        } else {
            return Math.round(speedInKmh / (MI_TO_KM));
        }
    }

    /**
     * For example, 36 km/h gives 10 m/s, and 60 mph gives 60 × 1.60934 / 3.6 ≈ 26.82; any other
     * unit yields 0.
     */
    public static float convertToMPerSec(float speed, DistanceUnit unit) {
        return unit == DistanceUnit.METER ? speed / 3.6f
                : unit == DistanceUnit.MILES ? speed * (float) MI_TO_KM / 3.6f : 0f;
    }
}
