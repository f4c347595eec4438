/*
 * Finds a formatting strategy by testing a distance against the intervals of a map supplied by the
 * subclass, falling back to the subclass default when none matches. Subclasses supply
 * getFormaterMap and getNullFormatStrategy, and getNumberFormatStrategy delegates to the private
 * lookup. Static helpers round numbers into text.
 */
package com.garvetor.android.navigation.ui.utils.distance;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Map;

public abstract class BaseApproximater<T> implements Approximater<T> {

    public static int ONE_KILOMETER_IN_METERS = 1000;
    public static int TWO_KILOMETERS_AND_A_HALF_IN_METERS = (int) (ONE_KILOMETER_IN_METERS * 2.5);
    public static int FIVE_KILOMETERS_IN_METERS = ONE_KILOMETER_IN_METERS * 5;

    public BaseApproximater() {
    }

    /**
     * Snaps value to the nearest multiple of precision, then formats it. For example, 1234 with
     * precision 100 and 1 digit gives 1200.0, and 2.46 with precision 0.1 gives 2.5.
     */
    public static String applyPrecisionAndNbDigits(double value, double precision, int nbDigits) {
        double result = Math.round(value / precision) * precision;

        return applyNbDigits(result, nbDigits);
    }

    /**
     * Rounds HALF_UP to nbDigits decimals. A whole result keeps one decimal when nbDigits is
     * positive, so 3.0 with 2 digits prints 3.0, not 3.00.
     */
    private static String applyNbDigits(double value, int nbDigits) {
        Math.round(value);
        BigDecimal bd = new BigDecimal(value);
        bd = bd.setScale(nbDigits, RoundingMode.HALF_UP);

        if (bd.stripTrailingZeros().scale() <= 0 && nbDigits > 0) {
            bd = bd.setScale(1, RoundingMode.HALF_UP);
        }

        return bd.toString();
    }

    @Override
    public T getNumberFormatStrategy(double distanceInMeter) {
        return findNumberFormaterStrategy(distanceInMeter);
    }

    private T findNumberFormaterStrategy(double distanceInMeter) {
        T getNumberFormatStrategy = null;
        // Every interval is tested, so if several include the distance, the one visited last wins,
        // in the map's iteration order.
        for (DistanceInterval distanceInterval : getFormaterMap().keySet()) {
            if (distanceInterval.include(distanceInMeter)) {
                getNumberFormatStrategy = getFormaterMap().get(distanceInterval);
            }
        }

        if (getNumberFormatStrategy == null) {
            getNumberFormatStrategy = getNullFormatStrategy();
        }

        return getNumberFormatStrategy;
    }

    abstract public T getNullFormatStrategy();

    abstract public Map<DistanceInterval, T> getFormaterMap();
}
