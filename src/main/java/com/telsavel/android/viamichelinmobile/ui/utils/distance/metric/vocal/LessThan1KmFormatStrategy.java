/*
 * Speaks a sub-kilometre distance by rounding it down to a multiple of step and pairing the
 * French-formatted number with a plural unit string chosen for that number.
 */
package com.telsavel.android.viamichelinmobile.ui.utils.distance.metric.vocal;

import android.content.Context;

import com.telsavel.android.viamichelinmobile.ui.utils.distance.BaseVocalFormaterStrategy;
import com.telsavel.android.viamichelinmobile.ui.vocable.ApproximatedDistance;

import java.text.NumberFormat;
import java.util.Locale;

public class LessThan1KmFormatStrategy extends BaseVocalFormaterStrategy {

    public LessThan1KmFormatStrategy(int step, int divider, int plurialUnitRessuource) {
        super(step, divider, plurialUnitRessuource);
    }

    @Override
    public ApproximatedDistance format(Context context, double distance) {
        // Floors to the step, so with step 50 a distance of 437 m gives floor(8.74) = 8, times 50
        // = 400.
        double distanceAsDouble = Math.floor(distance / this.step) * this.step;
        // The French locale is fixed whatever the device locale is.
        String formatedDistance = NumberFormat.getNumberInstance(Locale.FRENCH).format(distanceAsDouble);
        // The plural form is chosen from the rounded value that is spoken.
        return new ApproximatedDistance(formatedDistance, context.getResources().getQuantityString(this.plurialUnitRessuource, (int) distanceAsDouble));
    }
}
