/*
 * Chooses the spoken approximation of a metric distance. The static map holds seven consecutive
 * intervals whose rounding step grows coarser as distances grow, and it reaches BaseApproximater
 * through getFormaterMap, while getNullFormatStrategy supplies an empty result for the fallback
 * case. From 20 km upward no number is computed and a fixed resource phrase is spoken instead.
 */
package com.telsavel.android.viamichelinmobile.ui.utils.distance.metric.vocal;

import android.content.Context;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.ui.utils.distance.BaseApproximater;
import com.telsavel.android.viamichelinmobile.ui.utils.distance.DistanceInterval;
import com.telsavel.android.viamichelinmobile.ui.utils.distance.VocalFormaterStrategy;
import com.telsavel.android.viamichelinmobile.ui.vocable.ApproximatedDistance;

import java.util.LinkedHashMap;
import java.util.Map;

public class VocalMetricApproximater extends BaseApproximater<VocalFormaterStrategy>{

    private static final Map<DistanceInterval, VocalFormaterStrategy> formaterMap = new LinkedHashMap<>();

    static {
        // Meters in steps of 50 with a divider of 1, so 730 m is spoken as 700.
        formaterMap.put(new DistanceInterval(0, 1000), new LessThan1KmFormatStrategy(50, 1, R.plurals.traffic_event_meter_plurals));
        // Distances in this range floor to 1000 and divide to 1, e.g. 1,200 m is spoken as 1
        // kilometre.
        formaterMap.put(new DistanceInterval(1000, 1500), new OneKmFormatStrategy(1000, 1000, R.plurals.traffic_event_kilometer_plurals));
        // Half-kilometre steps, so 2,300 m floors to 2,000 before being divided by
        // ONE_KILOMETER_IN_METERS.
        formaterMap.put(new DistanceInterval(1500, 3000), new MoreThanOneKmFormatStrategy(500));
        formaterMap.put(new DistanceInterval(3000, 5000), new MoreThanOneKmFormatStrategy(ONE_KILOMETER_IN_METERS));
        formaterMap.put(new DistanceInterval(5000, 10000), new MoreThanOneKmFormatStrategy(TWO_KILOMETERS_AND_A_HALF_IN_METERS));
        formaterMap.put(new DistanceInterval(10000, 20000), new MoreThanOneKmFormatStrategy(FIVE_KILOMETERS_IN_METERS));
        formaterMap.put(new DistanceInterval(20000, Long.MAX_VALUE), new MoreThan20Km());
    }


    @Override
    public Map<DistanceInterval, VocalFormaterStrategy> getFormaterMap() {
        return formaterMap;
    }

    @Override
    public VocalFormaterStrategy getNullFormatStrategy() {
        return new VocalFormaterStrategy() {
            @Override
            public ApproximatedDistance format(Context context, double distance) {
                return new ApproximatedDistance("", "");
            }
        };
    }

    /**
     * The distance is not read, and both the phrase and the unit come from string resources
     * through the given context.
     */
    private static class MoreThan20Km implements VocalFormaterStrategy {

        @Override
        public ApproximatedDistance format(Context context, double distance) {
            return new ApproximatedDistance(context.getString(R.string.traffic_event_more_than_20), context.getString(R.string.traffic_event_kilometers));
        }
    }
}
