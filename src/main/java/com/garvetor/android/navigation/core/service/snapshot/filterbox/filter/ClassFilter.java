/*
 * Accepts any instance of the given class, subclasses included, with no distance condition; null
 * is rejected.
 */
package com.garvetor.android.navigation.core.service.snapshot.filterbox.filter;

import com.garvetor.android.navigation.core.service.snapshot.filterbox.predicate.ClassPredicate;

public class ClassFilter<T> extends Filter<T> {

    public ClassFilter(Class<T> classToFilter) {
        predicates.add(new ClassPredicate(classToFilter));
    }
}
