/*
 * Speaks a distance of a kilometre or more by rounding the meters down to a multiple of step,
 * dividing by divider, and formatting the result in French with a matching plural unit.
 */
package com.telsavel.android.viamichelinmobile.ui.utils.distance.metric.vocal;

import android.content.Context;

import com.telsavel.android.viamichelinmobile.ui.utils.distance.BaseVocalFormaterStrategy;
import com.telsavel.android.viamichelinmobile.ui.vocable.ApproximatedDistance;

import java.text.NumberFormat;
import java.util.Locale;

public class OneKmFormatStrategy extends BaseVocalFormaterStrategy{

    public OneKmFormatStrategy(int step, int divider, int plurialUnitRessuource) {
        super(step, divider, plurialUnitRessuource);
    }

    @Override
    public ApproximatedDistance format(Context context, double distance) {
        // With step 1000 and divider 1000, 1,499 m gives floor(1.499) = 1, times 1000, divided by
        // 1000 = 1.
        double distanceAsDouble = Math.floor(distance /  this.step) * this.step / this. divider;
        String formatedDistance = NumberFormat.getNumberInstance(Locale.FRENCH).format(distanceAsDouble);
        // The cast truncates, so a value such as 2.5 selects the plural form for 2.
        return new ApproximatedDistance(formatedDistance, context.getResources().getQuantityString(this.plurialUnitRessuource, (int)distanceAsDouble));
    }
}
