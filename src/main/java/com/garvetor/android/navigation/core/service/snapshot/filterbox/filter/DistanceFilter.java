/*
 * Accepts objects whose distance window contains the distance travelled; types that the distance
 * predicate does not handle are always rejected.
 */
package com.garvetor.android.navigation.core.service.snapshot.filterbox.filter;

import com.garvetor.android.navigation.core.service.snapshot.filterbox.predicate.DistanceTravelledPredicate;

public class DistanceFilter<T> extends Filter<T> {

    public DistanceFilter(double distanceTravelled) {
        predicates.add(new DistanceTravelledPredicate(distanceTravelled));
    }
}
