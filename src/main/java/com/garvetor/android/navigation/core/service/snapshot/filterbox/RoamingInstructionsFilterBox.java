/*
 * Adds one distance-windowed prioritized-information filter to the base instruction sorting. It is
 * evaluated after the speed-limit, map-configuration and road-name filters, so it only sees
 * objects those filters rejected.
 */
package com.garvetor.android.navigation.core.service.snapshot.filterbox;

import com.garvetor.android.navigation.core.domain.instruction.PrioritizedInformation;
import com.garvetor.android.navigation.core.service.snapshot.filterbox.filter.ClassAndDistanceFilter;
import com.garvetor.android.navigation.core.service.snapshot.filterbox.filter.Filter;

import java.util.ArrayList;
import java.util.List;

public class RoamingInstructionsFilterBox extends InstructionsFilterBox {

    private ClassAndDistanceFilter<PrioritizedInformation> prioritizedInformationFilter;

    /**
     * Returns the live list from the latest filter call; the field is assigned only inside
     * addNewFilter, so filter must run first.
     */
    public List<PrioritizedInformation> getPrioritizedInformations(){
        return prioritizedInformationFilter.getFilteredObjects();
    }

    /**
     * Runs during each filter call and replaces the previous prioritized-information filter.
     */
    @Override
    protected List<Filter> addNewFilter(double distanceTravelled) {
        List<Filter> filters = new ArrayList<>();
        prioritizedInformationFilter = new ClassAndDistanceFilter<>(PrioritizedInformation.class,
                distanceTravelled);
        filters.add(prioritizedInformationFilter);
        return filters;
    }
}
