/*
 * Voices sub-kilometre metric distances. The meters are rounded down to a multiple of step,
 * formatted with French number rules, and paired with the plural unit resource given to the
 * constructor.
 */
package com.garvetor.android.navigation.ui.utils.distance.metric.vocal;

import android.content.Context;

import com.garvetor.android.navigation.ui.utils.distance.BaseVocalFormaterStrategy;
import com.garvetor.android.navigation.ui.vocable.ApproximatedDistance;

import java.text.NumberFormat;
import java.util.Locale;

public class LessThan1KmFormatStrategy extends BaseVocalFormaterStrategy {

	public LessThan1KmFormatStrategy(int step, int divider, int plurialUnitRessuource) {
		super(step, divider, plurialUnitRessuource);
	}

	@Override
	public ApproximatedDistance format(Context ctx, double meters) {
		// The result stays in meters. Example with step 50: 987 m gives floor(19.74) = 19, and 19
		// * 50 = 950.
		double approximatedValue = Math.floor(meters / step) * step;

		// format France
		NumberFormat df = NumberFormat.getNumberInstance(Locale.FRENCH);
		String valueString = df.format(approximatedValue);
		// The rounded value, cast to int, selects the plural form.
		return new ApproximatedDistance(valueString, ctx.getResources().getQuantityString(plurialUnitRessuource, (int) approximatedValue));
	}
}
