/*
 * Collects the objects that satisfy all of its predicates, accumulating them in one list for as
 * long as the filter lives.
 */
package com.garvetor.android.navigation.core.service.snapshot.filterbox.filter;

import com.garvetor.android.navigation.core.service.snapshot.filterbox.predicate.Predicate;

import java.util.ArrayList;
import java.util.List;

public class Filter<T> {
    private final List<T> filteredObjects = new ArrayList<>();
    protected List<Predicate> predicates = new ArrayList<>();

    protected Filter() {
    }

    public Filter(List<Predicate> predicates) {
        if (predicates != null) {
            this.predicates = predicates;
        }
    }

    /**
     * Every predicate runs, because &= does not short-circuit. With no predicates the result stays
     * true, so every object is accepted.
     */
    public boolean evaluate(Object object) {
        boolean result = true;
        for (Predicate predicate : predicates) {
            result &= predicate.evaluate(object);
        }
        if (result) {
            // Matches are appended and never cleared, so each new pass needs a new filter.
            filteredObjects.add((T) object);
        }
        return result;
    }

    public final List<T> getFilteredObjects() {
        return filteredObjects;
    }
}
