/*
 * Voices imperial distances in miles. The feet value is rounded down to a multiple of step, then
 * divided by divider (5280 by default), and paired with a mile plural form.
 */
package com.garvetor.android.navigation.ui.utils.distance.imperial.vocal;

import android.content.Context;

import com.garvetor.android.navigation.ui.R;
import com.garvetor.android.navigation.ui.utils.distance.BaseVocalFormaterStrategy;
import com.garvetor.android.navigation.ui.vocable.ApproximatedDistance;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Vocal imperial distance strategy of format for a > 1000 feet distance.
 *
 */
public class MoreThanOneThousandFeetFormatStrategy extends BaseVocalFormaterStrategy {

	public MoreThanOneThousandFeetFormatStrategy() {
		// The default step of 528 feet gives tenth-of-a-mile steps with the 5280 divider.
		this(528);
	}

	public MoreThanOneThousandFeetFormatStrategy(int step) {
		this(step, 5280);
	}

	public MoreThanOneThousandFeetFormatStrategy(int step, int divider) {
		super(step, divider, R.plurals.community_event_miles_plurals);
	}

	@Override
	public ApproximatedDistance format(Context ctx, double feet) {
        // Example: 7000 feet with step 528 gives floor(13.26) = 13, then 13 * 528 = 6864, and 6864
        // / 5280 = 1.3.
        double approximatedValue = Math.floor(feet / step) * step / divider;

		// format USA
		NumberFormat df = NumberFormat.getNumberInstance(Locale.ENGLISH);
		df.setGroupingUsed(false);
		String valueString = df.format(approximatedValue);

		// The text already holds the fractional value, so only the plural quantity changes here.
		// Without this step, 1.3 cast to int gives 1 and picks the singular form. Any value above
		// 1 is sent as 2 instead.
		if (approximatedValue > 1) {
			approximatedValue = 2;
		}
		return new ApproximatedDistance(valueString, ctx.getResources().getQuantityString(plurialUnitRessuource, (int) approximatedValue));
	}
}
