/*
 * Voices metric distances in a larger unit. The meters are rounded down to a multiple of step,
 * divided by divider, and formatted with French number rules before being paired with a plural
 * unit.
 */
package com.garvetor.android.navigation.ui.utils.distance.metric.vocal;

import android.content.Context;

import com.garvetor.android.navigation.ui.utils.distance.BaseVocalFormaterStrategy;
import com.garvetor.android.navigation.ui.vocable.ApproximatedDistance;

import java.text.NumberFormat;
import java.util.Locale;

public class OneKmFormatStrategy extends BaseVocalFormaterStrategy {

    public OneKmFormatStrategy(int step, int divider, int plurialUnitRessuource) {
        super(step, divider, plurialUnitRessuource);
    }

    @Override
    public ApproximatedDistance format(Context ctx, double meters) {
        // Example with step 500 and divider 1000: 2700 m gives floor(5.4) = 5, then 5 * 500 =
        // 2500, and 2500 / 1000 = 2.5.
        double approximatedValue = Math.floor(meters / step) * step / divider;

        // format France
        NumberFormat df = NumberFormat.getNumberInstance(Locale.FRENCH);
        // The French format uses a comma, so 2.5 prints as "2,5".
        String valueString = df.format(approximatedValue);
        // The plural quantity is the value cast to int, so 2.5 selects the form for 2.
        return new ApproximatedDistance(valueString, ctx.getResources().getQuantityString(plurialUnitRessuource, (int) approximatedValue));
    }
}
