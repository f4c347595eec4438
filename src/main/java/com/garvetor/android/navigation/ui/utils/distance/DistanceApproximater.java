/*
 * Turns a distance in meters into an ApproximatedDistance for display or for speech in the chosen
 * unit. Each call picks one of four approximaters (print or vocal, metric or imperial) and asks it
 * for the strategy whose interval covers the value. That strategy then builds the result.
 */
package com.garvetor.android.navigation.ui.utils.distance;

import android.content.Context;

import com.garvetor.android.navigation.core.domain.option.DistanceUnit;
import com.garvetor.android.navigation.ui.utils.distance.imperial.print.PrintImperialApproximater;
import com.garvetor.android.navigation.ui.utils.distance.imperial.vocal.VocalImperialApproximater;
import com.garvetor.android.navigation.ui.utils.distance.metric.print.PrintMetricApproximater;
import com.garvetor.android.navigation.ui.utils.distance.metric.vocal.VocalMetricApproximater;
import com.garvetor.android.navigation.ui.vocable.ApproximatedDistance;

public class DistanceApproximater {

    /**
     * Feet per meter, so 100 m becomes about 328.08 ft.
     */
    public static final double METER_IN_FEET = 3.2808399;
    /**
     * Five times ONE_MILE_IN_FEET, that is 5 × 5280.
     */
    public static final int FIVE_MILE_IN_FEET = 26400;
    public static final int ONE_MILE_IN_FEET = 5280;
    public static final double ONE_FEET_IN_MILES = 0.0;

    public static final double MI_TO_KM = 1.60934;

    // ------------------
    // Static methods
    // ------------------

    public static double convertMetersToMiles(double meters) {
        // Divides by 1000, then by MI_TO_KM, so 1609.34 m gives 1.0 mile.
        double distance_km = meters / 1000.0;
        return distance_km / MI_TO_KM;
    }

    public static double convertMilesToMeters(double distance_mi) {
        // Inverse of convertMetersToMiles, so 2 miles gives 3218.68 m.
        return MI_TO_KM * distance_mi * 1000.0;
    }
    // ------------------
    // Member variables
    // ------------------

    static final Approximater<NumberFormaterStrategy> printMetricApproximater = new PrintMetricApproximater();
    /**
     * The four approximaters are created once, when the class loads, and are shared by every
     * instance.
     */
    static final Approximater<NumberFormaterStrategy> printImperialApproximater = new PrintImperialApproximater();
    static final Approximater<VocalFormaterStrategy> vocalMetricApproximater = new VocalMetricApproximater();
    static final Approximater<VocalFormaterStrategy> vocalImperialApproximater = new VocalImperialApproximater();

    // ------------------
    // Constructor
    // ------------------
    public DistanceApproximater() {
    }

    // ------------------
    // Methods
    // ------------------
    public ApproximatedDistance getApproximatedDistanceForPrint(double distanceInMeter, DistanceUnit distanceUnit) {
        Approximater<NumberFormaterStrategy> approximater;
        // Any unit other than METER, null included, takes the imperial branch.
        if (distanceUnit == DistanceUnit.METER) {
            approximater = printMetricApproximater;
        } else {
            approximater = printImperialApproximater;
        }

        // Both print approximaters receive the distance in meters, unconverted.
        NumberFormaterStrategy numberFormatStrategy = approximater.getNumberFormatStrategy(distanceInMeter);

        return numberFormatStrategy.format(distanceInMeter);
    }

    public ApproximatedDistance getApproximatedDistanceForSpeech(Context ctx, double distanceInMeter, DistanceUnit distanceUnit) {
        double value;
        Approximater<VocalFormaterStrategy> approximater;
        if (distanceUnit == DistanceUnit.METER) {
            approximater = vocalMetricApproximater;
            value = distanceInMeter;
        } else {
            approximater = vocalImperialApproximater;
            // The vocal imperial intervals and strategy receive feet despite their distanceInMeter
            // parameter names, so 1000 m arrives as about 3280.84.
            value = distanceInMeter * METER_IN_FEET;
        }

        VocalFormaterStrategy vocalFormaterStrategy = approximater.getNumberFormatStrategy(value);

        return vocalFormaterStrategy.format(ctx, value);

    }

}
