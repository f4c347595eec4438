/*
 * Picks a mile-based formatter for a distance given in meters and turns it into a display value
 * plus the unit "mi". getNumberFormatStrategy converts the meters to miles before handing them to
 * the inherited lookup, so every interval bound in the static map is in miles. Each selected
 * formatter is still called with meters and converts them itself. The map is filled once in a
 * static block and shared by all instances.
 */
package com.garvetor.android.navigation.ui.utils.distance.imperial.print;

import com.garvetor.android.navigation.ui.utils.distance.BaseApproximater;
import com.garvetor.android.navigation.ui.utils.distance.DistanceApproximater;
import com.garvetor.android.navigation.ui.utils.distance.DistanceInterval;
import com.garvetor.android.navigation.ui.utils.distance.FixedFormaterStrategy;
import com.garvetor.android.navigation.ui.utils.distance.NumberFormaterStrategy;
import com.garvetor.android.navigation.ui.vocable.ApproximatedDistance;

import java.util.LinkedHashMap;
import java.util.Map;

public class PrintImperialApproximater extends BaseApproximater<NumberFormaterStrategy> {

	public static final String UNIT_MI = "mi";
	
	/**
	 * The LinkedHashMap keeps insertion order, so the intervals stay ordered from the shortest
	 * distance to the longest.
	 */
	private static final Map<DistanceInterval, NumberFormaterStrategy> formaterMap = new LinkedHashMap<>();

	static {
		// Below 0.05 mi the shown value is fixed. String.valueOf(0.05) gives "0.05", so very short
		// distances read as 0.05 mi.
		formaterMap.put(new DistanceInterval(0d, 0.05d), new FixedFormaterStrategy(new ApproximatedDistance(String.valueOf(LessThanOneMi.PRECISION), "mi")));
		formaterMap.put(new DistanceInterval(0.05d, 1d), new LessThanOneMi());
		formaterMap.put(new DistanceInterval(1d, 20d), new Between1MiOr20Mi());
		// Long.MAX_VALUE is widened to double and serves as an open upper bound.
		formaterMap.put(new DistanceInterval(20d, Long.MAX_VALUE), new MoreThan20Km());
	}

	@Override
	public NumberFormaterStrategy getNumberFormatStrategy(double meters) {
		// The lookup must receive miles because the map's bounds are expressed in miles, while the
		// formatters themselves take meters.
		double miles = DistanceApproximater.convertMetersToMiles(meters);
		return super.getNumberFormatStrategy(miles);
	}

	@Override
	public Map<DistanceInterval, NumberFormaterStrategy> getFormaterMap() {
		return formaterMap;
	}

	@Override
	public NumberFormaterStrategy getNullFormatStrategy() {
		return new NumberFormaterStrategy() {

			@Override
			public ApproximatedDistance format(double meters) {
				return new ApproximatedDistance("", "");
			}
		};
	}

	/**
	 * Formats with precision 0.05 and two digits. The same PRECISION supplies the fixed value used
	 * below 0.05 mi.
	 */
	private static class LessThanOneMi implements NumberFormaterStrategy {

		public static final double PRECISION = 0.05;

		@Override
		public ApproximatedDistance format(final double meters) {
			final double miles = DistanceApproximater.convertMetersToMiles(meters);
			String distance = applyPrecisionAndNbDigits(miles, PRECISION, 2);
			return new ApproximatedDistance(distance, UNIT_MI);
		}
	}

	/**
	 * Formats with precision 0.1 and one digit after converting meters to miles.
	 */
	private static class Between1MiOr20Mi implements NumberFormaterStrategy {

		@Override
		public ApproximatedDistance format(final double meters) {
			final double miles = DistanceApproximater.convertMetersToMiles(meters);
			String distance = applyPrecisionAndNbDigits(miles, 0.1, 1);
			return new ApproximatedDistance(distance, UNIT_MI);
		}
	}

	/**
	 * Output is in miles with precision 1 and zero digits.
	 */
	private static class MoreThan20Km implements NumberFormaterStrategy {

		@Override
		public ApproximatedDistance format(final double meters) {
			final double miles = DistanceApproximater.convertMetersToMiles(meters);
			String distance = applyPrecisionAndNbDigits(miles, 1, 0);
			return new ApproximatedDistance(distance, UNIT_MI);
		}
	}
}
