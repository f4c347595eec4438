package com.garvetor.android.navigation.core.service.snapshot.filterbox.predicate;

/**
 * Filter requires all its predicates to hold and evaluates every one.
 */
public interface Predicate {

    /**
     * @param object object evaluated by this predicate
     * @return true if this predicate is satisfied by the given object, else false
     */
    boolean evaluate(Object object);
}
