/*
 * Picks a spoken format for a distance already in feet: the caller multiplies metres by
 * METER_IN_FEET before the lookup. Below 500 ft the count is floored to 75 ft steps; from 500 ft
 * to a tenth of a mile a fixed 450 ft is spoken; up to 3 mi it is floored to 528 ft steps and
 * spoken in miles; up to 10 mi it is floored to whole miles, and up to 20 mi to steps of 5 miles;
 * from 20 mi on a fixed phrase is spoken.
 */
package com.telsavel.android.viamichelinmobile.ui.utils.distance.imperial.vocal;

import android.content.Context;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.ui.utils.distance.BaseApproximater;
import com.telsavel.android.viamichelinmobile.ui.utils.distance.DistanceApproximater;
import com.telsavel.android.viamichelinmobile.ui.utils.distance.DistanceInterval;
import com.telsavel.android.viamichelinmobile.ui.utils.distance.VocalFormaterStrategy;
import com.telsavel.android.viamichelinmobile.ui.vocable.ApproximatedDistance;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * <pre>
 * Approximater de distance en mode imperial. 
 * 
 * Supporte les distances en miles. 
 * Supporte que les pieds pour les distances en miles.
 * </pre>
 */
public class VocalImperialApproximater extends BaseApproximater<VocalFormaterStrategy> {

    private static class Between500FeetANd0_1MileStrategy implements VocalFormaterStrategy {

        /**
         * {@inheritDoc}
         */
        @Override
        public ApproximatedDistance format(Context context, double calculatedDistance) {
            // Hardcoded answer for every distance from 500 ft up to 528 ft.
            String number = "450";
            String foot = context.getString(R.string.feet);
            return new ApproximatedDistance(number, foot);
        }

    }

    /**
     * Feet in a mile, as a double for the bounds; e.g. 7000 ft falls in the 528 ft to 3 mi band,
     * floors to 13 steps of 528 (6864 ft) and is spoken as 1.3 miles.
     */
    private static double MILES = DistanceApproximater.ONE_MILE_IN_FEET;

    /**
     * La correspondance distance (impérial) -> strategy
     */
    private static final Map<DistanceInterval, VocalFormaterStrategy> formaterMap = new LinkedHashMap<DistanceInterval, VocalFormaterStrategy>();

    static {

        // 0 < feet < 500 - factor 75
        formaterMap.put(new DistanceInterval(0, 500), new LessThanOneThousandFeetFormatStrategy());

        // 500 < feet < 0,1miles - fixed value 450 feet
        formaterMap.put(new DistanceInterval(500, MILES * 0.1), new Between500FeetANd0_1MileStrategy());

        // 0,1mile < feet < 3miles - factor 528
        formaterMap.put(new DistanceInterval(MILES * 0.1, MILES * 3), new MoreThanOneThousandFeetFormatStrategy());

        // 3miles < feet < 10miles - factor 1 mile
        formaterMap.put(new DistanceInterval(MILES * 3, MILES * 10), new MoreThanOneThousandFeetFormatStrategy(DistanceApproximater.ONE_MILE_IN_FEET));

        // 10miles < feet < 20miles - factor 5 miles
        formaterMap.put(new DistanceInterval(MILES * 10, MILES * 20), new MoreThanOneThousandFeetFormatStrategy(DistanceApproximater.FIVE_MILE_IN_FEET));

        // 20miles < - fixed value 20 miles
        formaterMap.put(new DistanceInterval(MILES * 20, Double.MAX_VALUE), new MoreThan20MiFormatStrategy());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public VocalFormaterStrategy getNumberFormatStrategy(double distance) {
        // The distance is passed on unconverted because it is already in feet.
        return super.getNumberFormatStrategy(distance);
    }

    @Override
    public Map<DistanceInterval, VocalFormaterStrategy> getFormaterMap() {
        return formaterMap;
    }

    @Override
    public VocalFormaterStrategy getNullFormatStrategy() {
        // Used when no band matches, such as for a negative distance; it speaks an empty number
        // and unit.
        return new VocalFormaterStrategy() {

            @Override
            public ApproximatedDistance format(Context context, double calculatedDistance) {
                return new ApproximatedDistance("", "");
            }
        };
    }

}
