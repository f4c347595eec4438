/*
 * Chooses the spoken imperial formatter for a distance from an ordered table of intervals whose
 * bounds are built from MILES. getNumberFormatStrategy passes its argument unchanged to the
 * inherited lookup, with no unit conversion, unlike the printed imperial approximater. Larger
 * ranges use coarser steps: 75 units, a fixed 450 feet, tenths of a mile, whole miles, then
 * five-mile steps. Past 20 miles it gives a fixed "more than 20" text.
 */
package com.garvetor.android.navigation.ui.utils.distance.imperial.vocal;

import android.content.Context;

import com.garvetor.android.navigation.ui.R;
import com.garvetor.android.navigation.ui.utils.distance.BaseApproximater;
import com.garvetor.android.navigation.ui.utils.distance.DistanceInterval;
import com.garvetor.android.navigation.ui.utils.distance.VocalFormaterStrategy;
import com.garvetor.android.navigation.ui.vocable.ApproximatedDistance;

import java.util.LinkedHashMap;
import java.util.Map;

public class VocalImperialApproximater extends BaseApproximater<VocalFormaterStrategy> {

	/**
	 * Feet in one mile, used to express the interval bounds.
	 */
	private static double MILES = 5280;
	private static final Map<DistanceInterval, VocalFormaterStrategy> formaterMap = new LinkedHashMap<>();

    static {
        formaterMap.put(new DistanceInterval(0d, 500d), new LessThanOneThousandFeetFormatStrategy());
        // From 500 to 528 feet, a strategy that always says 450 feet is used.
        formaterMap.put(new DistanceInterval(500d, MILES * 0.1d), new Between500FeetANd0_1MileStrategy());
		formaterMap.put(new DistanceInterval(MILES * 0.1d, MILES * 3d), new MoreThanOneThousandFeetFormatStrategy());
		// Step 5280 gives whole miles: 20000 feet becomes floor(3.79) * 5280 / 5280 = 3.
		formaterMap.put(new DistanceInterval(MILES * 3d, MILES * 10d), new MoreThanOneThousandFeetFormatStrategy(5280));
		// Step 26400 gives five-mile steps: 60000 feet becomes floor(2.27) = 2, then 2 * 26400 /
		// 5280 = 10.
		formaterMap.put(new DistanceInterval(MILES * 10d, MILES * 20d), new MoreThanOneThousandFeetFormatStrategy(26400));
		formaterMap.put(new DistanceInterval(MILES * 20d, Double.MAX_VALUE), new MoreThan20MiFormatStrategy());
	}

	@Override
	public VocalFormaterStrategy getNumberFormatStrategy(double meters) {
		return super.getNumberFormatStrategy(meters);
	}
	
	@Override
	public Map<DistanceInterval, VocalFormaterStrategy> getFormaterMap() {
		return formaterMap;
	}

	@Override
	public VocalFormaterStrategy getNullFormatStrategy() {
		return new VocalFormaterStrategy() {

			@Override
			public ApproximatedDistance format(Context ctx, double meters) {
				return new ApproximatedDistance("", "");
			}
		};
	}

	/**
	 * Ignores the distance and always returns "450" with the feet string resource.
	 */
	private static class Between500FeetANd0_1MileStrategy implements VocalFormaterStrategy {
		@Override
		public ApproximatedDistance format(Context ctx, double meters) {
			return new ApproximatedDistance("450", ctx.getString(R.string.feet));
		}
	}
}
