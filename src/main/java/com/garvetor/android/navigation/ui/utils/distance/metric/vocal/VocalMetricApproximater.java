/*
 * Chooses the spoken metric formatter for a distance in meters from an ordered table of intervals.
 * The meters go straight to the inherited lookup, and each matched strategy formats them itself.
 * Steps grow with distance: 50 m below 1 km, a single kilometre value up to 1.5 km, then steps
 * taken from the kilometre constants inherited from BaseApproximater. Past 20 km it gives a fixed
 * "more than 20" text.
 */
package com.garvetor.android.navigation.ui.utils.distance.metric.vocal;

import android.content.Context;

import com.garvetor.android.navigation.ui.R;
import com.garvetor.android.navigation.ui.utils.distance.BaseApproximater;
import com.garvetor.android.navigation.ui.utils.distance.DistanceInterval;
import com.garvetor.android.navigation.ui.utils.distance.VocalFormaterStrategy;
import com.garvetor.android.navigation.ui.vocable.ApproximatedDistance;

import java.util.LinkedHashMap;
import java.util.Map;

public class VocalMetricApproximater extends BaseApproximater<VocalFormaterStrategy> {

	private static final Map<DistanceInterval, VocalFormaterStrategy> formaterMap = new LinkedHashMap<>();

	static {
		formaterMap.put(new DistanceInterval(0d, 1000d),     new LessThan1KmFormatStrategy(50, 1, R.plurals.community_event_meter_plurals));
		// Step and divider of 1000 turn anything from 1000 to 1499 m into 1; for example,
		// floor(1499 / 1000) = 1.
		formaterMap.put(new DistanceInterval(1000d, 1500d),  new OneKmFormatStrategy(1000, 1000, R.plurals.community_event_kilometer_plurals));
		// Uses step 500 with the default divider from MoreThanOneKmFormatStrategy.
		formaterMap.put(new DistanceInterval(1500d, 3000d),  new MoreThanOneKmFormatStrategy(500));
		formaterMap.put(new DistanceInterval(3000d, 5000d),  new MoreThanOneKmFormatStrategy(ONE_KILOMETER_IN_METERS));
		formaterMap.put(new DistanceInterval(5000d, 10000d), new MoreThanOneKmFormatStrategy(TWO_KILOMETERS_AND_A_HALF_IN_METERS));
		formaterMap.put(new DistanceInterval(10000d, 20000d), new MoreThanOneKmFormatStrategy(FIVE_KILOMETERS_IN_METERS));
		// Long.MAX_VALUE is widened to double and serves as an open upper bound.
		formaterMap.put(new DistanceInterval(20000d, Long.MAX_VALUE), new MoreThan20Km());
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
	 * Ignores the distance. The unit comes from a plain kilometres string resource rather than a
	 * plural resource.
	 */
	private static class MoreThan20Km implements VocalFormaterStrategy {

		@Override
		public ApproximatedDistance format(Context ctx, double distanceInMeters) {
			return new ApproximatedDistance(ctx.getString(R.string.community_event_more_than_20),
					ctx.getString(R.string.community_event_kilometers));
		}
	}
}
