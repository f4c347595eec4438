/*
 * Turns a distance in meters into display text and a unit for metric readouts. The static map
 * pairs four consecutive DistanceInterval ranges with one formatting strategy each.
 * BaseApproximater receives that map through getFormaterMap, and getNullFormatStrategy gives it a
 * fallback that yields an empty distance and unit. Below the first kilometre the strategies answer
 * in meters, and from there on in kilometres.
 */
package com.telsavel.android.viamichelinmobile.ui.utils.distance.metric.print;

import com.telsavel.android.viamichelinmobile.ui.utils.distance.BaseApproximater;
import com.telsavel.android.viamichelinmobile.ui.utils.distance.DistanceInterval;
import com.telsavel.android.viamichelinmobile.ui.utils.distance.NumberFormaterStrategy;
import com.telsavel.android.viamichelinmobile.ui.vocable.ApproximatedDistance;

import java.util.LinkedHashMap;
import java.util.Map;

public class PrintMetricApproximater extends BaseApproximater<NumberFormaterStrategy> {

    /**
     * LinkedHashMap keeps the intervals in the ascending order they are put in, and being static
     * the map is shared by every instance.
     */
    private static final Map<DistanceInterval, NumberFormaterStrategy> formaterMap = new LinkedHashMap<>();

    static {
        formaterMap.put(new DistanceInterval(0, 10), new LessThan10m());
        formaterMap.put(new DistanceInterval(10, 995), new LessThanOneKm());
        formaterMap.put(new DistanceInterval(995, 19951), new Between1KmOr20Km());
        formaterMap.put(new DistanceInterval(19951, Long.MAX_VALUE), new MoreThan20Km());
    }

    @Override
    public Map<DistanceInterval, NumberFormaterStrategy> getFormaterMap() {
        return formaterMap;
    }

    @Override
    public NumberFormaterStrategy getNullFormatStrategy() {
        // A new fallback is created on each call, and its empty strings make
        // ApproximatedDistance.toString return an empty string.
        return new NumberFormaterStrategy() {
            @Override
            public ApproximatedDistance format(double distance) {
                return new ApproximatedDistance("", "");
            }
        };
    }


    private static class LessThan10m implements NumberFormaterStrategy {

        @Override
        public ApproximatedDistance format(double distance) {
            String tenMeters = applyPrecisionAndNbDigits(10, 10, 0);
            // Up to one meter the distance itself is rounded, beyond it is shown as ten meters
            String formatedDistance = distance <= 1 ? applyPrecisionAndNbDigits(distance, 10, 0) : tenMeters;
            return new ApproximatedDistance(formatedDistance, "m");
        }
    }

    private static class LessThanOneKm implements NumberFormaterStrategy {

        @Override
        public ApproximatedDistance format(double distance) {
            return new ApproximatedDistance(
                    applyPrecisionAndNbDigits(distance, 10, 0),
                    "m");
        }
    }

    private static class Between1KmOr20Km implements NumberFormaterStrategy {

        @Override
        public ApproximatedDistance format(double distance) {
            return new ApproximatedDistance(
                    applyPrecisionAndNbDigits(Math.max(distance, 1000) / 1000, 0.1, 1),
                    "km");
        }
    }

    private static class MoreThan20Km implements NumberFormaterStrategy {
        @Override
        public ApproximatedDistance format(double distance) {
            return new ApproximatedDistance(
                    applyPrecisionAndNbDigits(distance / 1000, 1, 0),
                    "km");
        }
    }
}
