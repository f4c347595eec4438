/*
 * Returns the ApproximatedDistance given at construction on every call, whatever distance is
 * passed.
 */
package com.telsavel.android.viamichelinmobile.ui.utils.distance;

import com.telsavel.android.viamichelinmobile.ui.vocable.ApproximatedDistance;

public class FixedFormaterStrategy implements NumberFormaterStrategy {

    private ApproximatedDistance approximateDistance;

    /**
     * @param approximateDistance
     */
    public FixedFormaterStrategy(ApproximatedDistance approximateDistance) {
        this.approximateDistance = approximateDistance;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public ApproximatedDistance format(double distance) {
        // The distance is not read, so the print imperial map uses this for its lowest band.
        return approximateDistance;
    }

}
