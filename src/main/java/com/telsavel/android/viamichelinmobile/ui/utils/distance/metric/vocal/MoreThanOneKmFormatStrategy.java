/*
 * Kilometre strategy that reuses OneKmFormatStrategy's rounding with the kilometre plural resource
 * fixed, and divides by ONE_KILOMETER_IN_METERS unless another divider is given.
 */
package com.telsavel.android.viamichelinmobile.ui.utils.distance.metric.vocal;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.ui.utils.distance.BaseApproximater;

public class MoreThanOneKmFormatStrategy extends OneKmFormatStrategy {

    public MoreThanOneKmFormatStrategy(int step) {
        this(step, BaseApproximater.ONE_KILOMETER_IN_METERS);
    }

    public MoreThanOneKmFormatStrategy(int step, int divider){
        super(step, divider, R.plurals.traffic_event_kilometer_plurals);
    }
}
