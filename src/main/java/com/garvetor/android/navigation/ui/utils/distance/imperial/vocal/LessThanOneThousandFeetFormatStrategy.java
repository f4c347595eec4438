/*
 * Voices short imperial distances by rounding the input down to a multiple of step and pairing the
 * number with a foot plural form.
 */
package com.garvetor.android.navigation.ui.utils.distance.imperial.vocal;

import android.content.Context;

import com.garvetor.android.navigation.ui.R;
import com.garvetor.android.navigation.ui.utils.distance.BaseVocalFormaterStrategy;
import com.garvetor.android.navigation.ui.vocable.ApproximatedDistance;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Vocal imperial distance strategy of format for a < 1000 feet distance.
 *
 */
public class LessThanOneThousandFeetFormatStrategy extends BaseVocalFormaterStrategy {

	public LessThanOneThousandFeetFormatStrategy() {
        // The default step is 75, and divider 1 keeps values in feet.
        this(75);
	}

    public LessThanOneThousandFeetFormatStrategy(int step) {
        super(step, 1, R.plurals.community_event_foot_plurals);
    }

	@Override
	public ApproximatedDistance format(Context ctx, double feet) {
        // Example: 430 feet with step 75 gives floor(5.73) = 5, then 5 * 75 = 375. Any input below
        // 75 gives 0.
        double approximatedValue = Math.floor(feet / step) * step / divider;

        // format France
        NumberFormat df = NumberFormat.getNumberInstance(Locale.FRENCH);
		// With grouping off, no thousands separator is added to the number.
		df.setGroupingUsed(false);
		String valueString = df.format(approximatedValue);
		// The rounded value, cast to int, is the quantity that selects the plural form.
		return new ApproximatedDistance(valueString, ctx.getResources().getQuantityString(plurialUnitRessuource, (int) approximatedValue));
	}
}
