package com.telsavel.android.viamichelinmobile.ui.utils.distance;

/**
 * <pre>
 * Interval de distance.
 *
 * min est compris.
 * max n'est pas compris.
 * 
 * </pre>
 */
public class DistanceInterval {

    private final double includedMinDistance;

    private final double excludedMaxDistance;

    /**
     * @param includedMinDistance
     * @param excludedMaxDistance
     */
    public DistanceInterval(double includedMinDistance, double excludedMaxDistance) {
        this.includedMinDistance = includedMinDistance;
        this.excludedMaxDistance = excludedMaxDistance;
    }

    /**
     * @param distance
     * @return
     */
    public boolean include(double distance) {
        // The interval is half-open, so adjacent intervals that share a bound never both match,
        // and a value on the bound goes to the upper one. NaN is never included, and min >= max
        // includes nothing.
        return (includedMinDistance <= distance) && (distance < excludedMaxDistance);
    }

}
