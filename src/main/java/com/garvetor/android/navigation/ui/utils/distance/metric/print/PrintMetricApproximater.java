/*
 * Picks a printed metric formatter for a distance in meters and produces a value with the unit "m"
 * or "km". This class does not override getNumberFormatStrategy, so the meters go straight to the
 * inherited lookup and the static map's bounds are in meters. Each formatter passes its own
 * precision and digit count to applyPrecisionAndNbDigits, and both kilometre formatters divide by
 * 1000 first.
 */
package com.garvetor.android.navigation.ui.utils.distance.metric.print;

import com.garvetor.android.navigation.ui.utils.distance.BaseApproximater;
import com.garvetor.android.navigation.ui.utils.distance.DistanceInterval;
import com.garvetor.android.navigation.ui.utils.distance.FixedFormaterStrategy;
import com.garvetor.android.navigation.ui.utils.distance.NumberFormaterStrategy;
import com.garvetor.android.navigation.ui.vocable.ApproximatedDistance;

import java.util.LinkedHashMap;
import java.util.Map;

public class PrintMetricApproximater extends BaseApproximater<NumberFormaterStrategy> {

	private static final Map<DistanceInterval, NumberFormaterStrategy> formaterMap = new LinkedHashMap<>();

	static {
		// Every distance below 10 m is shown as "10" m.
		formaterMap.put(new DistanceInterval(0d, 10d), new FixedFormaterStrategy(new ApproximatedDistance("10", "m")));
		formaterMap.put(new DistanceInterval(10d, 995d), new LessThanOneKm());
		// The bounds 995 and 19951 are in meters, so the switch to km happens below 1000 m and the
		// switch to the last formatter happens below 20000 m.
		formaterMap.put(new DistanceInterval(995d, 19951d), new Between1KmOr20Km());
		formaterMap.put(new DistanceInterval(19951d, Long.MAX_VALUE), new MoreThan20Km());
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

	private static class LessThanOneKm implements NumberFormaterStrategy {

		@Override
		public ApproximatedDistance format(final double meters) {
			// Stays in meters, with precision 10 and zero decimal digits.
			String distance = applyPrecisionAndNbDigits(meters, 10, 0);
			return new ApproximatedDistance(distance, "m");
		}
	}

	private static class Between1KmOr20Km implements NumberFormaterStrategy {

		@Override
		public ApproximatedDistance format(final double distanceInMeters) {
			// Math.max treats anything under 1000 m as 1000 m, so 995 to 999 m enter as 1 km
			// rather than a value below 1.
			final double distanceInKm = Math.max(distanceInMeters, 1000d) / 1000d;
			String distance = applyPrecisionAndNbDigits(distanceInKm, 0.1, 1);
			return new ApproximatedDistance(distance, "km");
		}
	}

	private static class MoreThan20Km implements NumberFormaterStrategy {

		@Override
		public ApproximatedDistance format(final double distanceInMeters) {
			// Plain meter-to-kilometre division, followed by precision 1 and zero digits.
			final double distanceInKm = distanceInMeters / 1000d;
			String distance = applyPrecisionAndNbDigits(distanceInKm, 1, 0);
			return new ApproximatedDistance(distance, "km");
		}
	}
}
