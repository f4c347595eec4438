/*
 * Converts speeds between km/h and m/s.
 */
package com.garvetor.android.navigation.core.utils;

public class SpeedConverter
{
    public static final double M_S_TO_KM_H = 3.6;

    public SpeedConverter( )
    {
    }

    public double convertKMperHourToToRoundedmPersecond( final double pKMperHour )
    {
        // Uses the rounded factor 0.28 in place of 1/3.6 ≈ 0.2778, so 100 km/h gives 28 m/s.
        return pKMperHour * 0.28;
    }

    public double convertSpeedMetersPerSecondToRoundedKmPerHour( final double pSpeedMetersPerSecond )
    {
        return pSpeedMetersPerSecond * M_S_TO_KM_H;
    }
}
