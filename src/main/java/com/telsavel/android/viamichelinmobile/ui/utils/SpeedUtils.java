/*
 * Converts speeds between metric and imperial units using the two public factors below.
 */
package com.telsavel.android.viamichelinmobile.ui.utils;

import com.telsavel.android.viamichelinmobile.state.DistanceUnitNG;

public class SpeedUtils {

    public static final double MI_TO_KM = 1.60934;
    public static final double M_S_TO_KM_H = 3.6;

    /**
     * Reads the speed as km/h for METER and as mph for MILES, so 36 km/h gives 10 m/s and 10 mph
     * gives about 4.47 m/s. Any other unit returns 0.
     */
    public static float convertToMPerSec(final float speed, final DistanceUnitNG unit) {
        float result = 0.0f;
        if (unit == DistanceUnitNG.METER) {
            result = speed / (float) M_S_TO_KM_H;
        } else if (unit == DistanceUnitNG.MILES) {
            result = speed * (float) MI_TO_KM / (float) M_S_TO_KM_H;
        }
        return result;
    }

    /**
     * Any unit other than METER is treated as miles, so 100 km/h becomes round(62.14) = 62.
     */
    public static long convertSpeedKmPerHourToRoundedMilesPerHourIfNecessary(final double speedKmPerHour, final DistanceUnitNG unit){
        long speedRoundedInAppropriateUnit;
        if(unit==DistanceUnitNG.METER){
            speedRoundedInAppropriateUnit = Math.round(speedKmPerHour);
        }else{
            speedRoundedInAppropriateUnit = Math.round(speedKmPerHour/MI_TO_KM);
        }
        return speedRoundedInAppropriateUnit;
    }
}
