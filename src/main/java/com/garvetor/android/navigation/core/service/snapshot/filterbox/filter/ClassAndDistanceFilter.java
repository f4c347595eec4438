/*
 * Accepts objects that pass the distance-travelled window and are instances of the given class;
 * the superclass adds the distance predicate first.
 */
package com.garvetor.android.navigation.core.service.snapshot.filterbox.filter;

import com.garvetor.android.navigation.core.service.snapshot.filterbox.predicate.ClassPredicate;

public class ClassAndDistanceFilter<T> extends DistanceFilter<T> {

    public ClassAndDistanceFilter(Class<T> classToFilter, double
            distanceTravelled) {
        super(distanceTravelled);
        predicates.add(new ClassPredicate(classToFilter));
    }
}
