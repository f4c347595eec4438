package com.telsavel.android.viamichelinmobile.ui.utils.distance;

import java.math.BigDecimal;
import java.util.Map;

/**
 * <pre>
 * Classe de base pour les approximateur de distance.
 * 
 * voir {@link DistanceApproximater}
 * </pre>
 */
public abstract class BaseApproximater<T> implements Approximater<T> {

    /** 1 Kilomètre en metre. */
    public static int ONE_KILOMETER_IN_METERS = 1000;

    /** 2.5 Kilomètre en metre. */
    public static int TWO_KILOMETERS_AND_A_HALF_IN_METERS = 2500;

    /** 5 Kilomètre en metre. */
    public static int FIVE_KILOMETERS_IN_METERS = 5000;

    /**
     * Applique la précision et le nombre de chiffres après la virgule demandé.
     * 
     * @param distance
     * @param precision
     * @param scale
     * @return
     */
    public static String applyPrecisionAndNbDigits(double distance, double precision, int scale) {
        // 1. applique la précision (ie. "arrondit").
        double calculatedDistance = Math.round(distance / precision) * precision;

        // 2. passe en texte avec x chiffres significatifs (remplis avec des
        // "0" en commencant par après la virgule).
        return applyNbDigits(calculatedDistance, scale);
    }

    /**
     * Called after the precision step of applyPrecisionAndNbDigits. It pads with zeros up to scale
     * digits. When scale is above zero and the value is whole, one decimal is kept instead: 1.00
     * with scale 2 gives "1.0", 0.50 gives "0.50", and 21 with scale 0 gives "21".
     */
    private static String applyNbDigits(double distance, int scale) {
        Math.round(distance);
        BigDecimal bigDecimal = new BigDecimal(distance);
        // Example: 0.43 with precision 0.05 arrives as 0.45, and half-up rounding to two places
        // prints "0.45".
        BigDecimal setScale = bigDecimal.setScale(scale, BigDecimal.ROUND_HALF_UP);
        if (setScale.stripTrailingZeros().scale() <= 0 && scale > 0) {
            setScale = setScale.setScale(1, BigDecimal.ROUND_HALF_UP);
        }
        return setScale.toString();
    }

    public T getNumberFormatStrategy(double distance) {
        return findNumberFormaterStrategy(distance);
    }

    private T findNumberFormaterStrategy(double calculatedDistance) {
        T numberFormaterStrategy = null;
        // If several intervals include the distance, the last one in map order wins. With a
        // LinkedHashMap that is insertion order.
        for (DistanceInterval distanceInterval : getFormaterMap().keySet()) {
            if (distanceInterval.include(calculatedDistance)) {
                numberFormaterStrategy = getFormaterMap().get(distanceInterval);
            }
        }
        // No interval matched, as for negative or NaN distances, so the fallback is used and
        // callers never receive null.
        return numberFormaterStrategy == null ? getNullFormatStrategy() : numberFormaterStrategy;
    }

    /**
     * Keys are half-open intervals in the same unit as the distance given to
     * getNumberFormatStrategy.
     */
    public abstract Map<DistanceInterval, T> getFormaterMap();

    /**
     * Used when no interval includes the distance. Callers call format on the result directly.
     */
    public abstract T getNullFormatStrategy();

}
