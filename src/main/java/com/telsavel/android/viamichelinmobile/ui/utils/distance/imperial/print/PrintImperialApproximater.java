/*
 * Picks how to print a distance in metres as miles. getNumberFormatStrategy converts metres to
 * miles so the inherited lookup can match the mile intervals in formaterMap; the chosen strategy
 * then receives the original metres, converts them to miles again and rounds them with
 * applyPrecisionAndNbDigits. Below 0.05 mi a fixed 0.05 is shown; up to 1 mi the value rounds to
 * 0.05 with two decimals, up to 20 mi to 0.1 with one, and beyond that to whole miles.
 */
package com.telsavel.android.viamichelinmobile.ui.utils.distance.imperial.print;

import com.telsavel.android.viamichelinmobile.ui.utils.distance.BaseApproximater;
import com.telsavel.android.viamichelinmobile.ui.utils.distance.DistanceApproximater;
import com.telsavel.android.viamichelinmobile.ui.utils.distance.DistanceInterval;
import com.telsavel.android.viamichelinmobile.ui.utils.distance.FixedFormaterStrategy;
import com.telsavel.android.viamichelinmobile.ui.utils.distance.NumberFormaterStrategy;
import com.telsavel.android.viamichelinmobile.ui.vocable.ApproximatedDistance;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <pre>
 * Approximater de distance en mode imperial. 
 * 
 * Supporte les distances en miles. 
 * </pre>
 */
public class PrintImperialApproximater extends BaseApproximater<NumberFormaterStrategy> {

    private static class Between1MiOr20Mi implements NumberFormaterStrategy {

        @Override
        public ApproximatedDistance format(double calculatedDistance) {
            // Example: 2000 m is about 1.2427 mi, which rounds to 12 tenths and prints as 1.2.
            final double precision = 0.1;
            double calculatedDistance2 = DistanceApproximater.convertMetersToMiles(calculatedDistance);
            String formatedNumber = applyPrecisionAndNbDigits(calculatedDistance2, precision, 1);
            return new ApproximatedDistance(formatedNumber, UNIT_MI);
        }
    }

    private static class LessThanOneMi implements NumberFormaterStrategy {

        public static final double PRECISION = 0.05;

        @Override
        public ApproximatedDistance format(double calculatedDistance) {
            // Example: 500 m is about 0.3107 mi, which rounds to 6 steps of 0.05; the two-digit
            // scale keeps it as 0.30.
            final double precision = PRECISION;
            double calculatedDistance2 = DistanceApproximater.convertMetersToMiles(calculatedDistance);
            String formatedNumber = applyPrecisionAndNbDigits(calculatedDistance2, precision, 2);
            return new ApproximatedDistance(formatedNumber, UNIT_MI);
        }
    }

    private static class MoreThan20Km implements NumberFormaterStrategy {

        @Override
        public ApproximatedDistance format(double calculatedDistance) {
            // Example: 40000 m is about 24.85 mi, which rounds to 25 and prints with no decimals.
            final double precision = 1;
            double calculatedDistance2 = DistanceApproximater.convertMetersToMiles(calculatedDistance);
            String formatedNumber = applyPrecisionAndNbDigits(calculatedDistance2, precision, 0);
            return new ApproximatedDistance(formatedNumber, UNIT_MI);
        }
    }

    /** Mile. */
    public static final String UNIT_MI = "mi";

    /**
     * La correspondance distance (miles) -> strategy
     */
    private static final Map<DistanceInterval, NumberFormaterStrategy> formaterMap = new LinkedHashMap<DistanceInterval, NumberFormaterStrategy>();

    static {

        formaterMap.put(new DistanceInterval(0, 0.05), new FixedFormaterStrategy(new ApproximatedDistance(
                String.valueOf(0.05), UNIT_MI)));
        formaterMap.put(new DistanceInterval(0.05, 1), new LessThanOneMi());
        formaterMap.put(new DistanceInterval(1, 20), new Between1MiOr20Mi());
        formaterMap.put(new DistanceInterval(20, Long.MAX_VALUE), new MoreThan20Km());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public NumberFormaterStrategy getNumberFormatStrategy(double distance) {
        // Intervals are in miles but the strategy's format is called with metres, so this
        // conversion serves the lookup only.
        return super.getNumberFormatStrategy(DistanceApproximater.convertMetersToMiles(distance));
    }

    @Override
    public Map<DistanceInterval, NumberFormaterStrategy> getFormaterMap() {
        return formaterMap;
    }

    @Override
    public NumberFormaterStrategy getNullFormatStrategy() {
        // Reached when no interval matches, such as for a negative distance; it prints an empty
        // number and unit.
        return new NumberFormaterStrategy() {

            @Override
            public ApproximatedDistance format(double calculatedDistance) {
                return new ApproximatedDistance("", "");
            }
        };
    }

}
