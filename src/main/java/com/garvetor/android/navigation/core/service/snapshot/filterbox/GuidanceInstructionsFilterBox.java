/*
 * Adds three filters to the base instruction sorting: prioritized information, maneuvers and
 * start/end markers. They are placed after the base speed-limit, map-configuration and road-name
 * filters. addNewFilter rebuilds them on every filter call, and the getters read the instances
 * from that latest call, so filter must run before any getter.
 */
package com.garvetor.android.navigation.core.service.snapshot.filterbox;

import com.garvetor.android.navigation.core.domain.instruction.Maneuver;
import com.garvetor.android.navigation.core.domain.instruction.PrioritizedInformation;
import com.garvetor.android.navigation.core.domain.instruction.StartEnd;
import com.garvetor.android.navigation.core.service.snapshot.filterbox.filter.ClassAndDistanceFilter;
import com.garvetor.android.navigation.core.service.snapshot.filterbox.filter.ClassFilter;
import com.garvetor.android.navigation.core.service.snapshot.filterbox.filter.Filter;

import java.util.ArrayList;
import java.util.List;

public class GuidanceInstructionsFilterBox extends InstructionsFilterBox {

    private ClassAndDistanceFilter<PrioritizedInformation> prioritizedInformationFilter;
    private ClassAndDistanceFilter<Maneuver> currentManoeuvreFilter;
    private ClassFilter<StartEnd> startEndClassFilter;

    /**
     * The order of this list is the order of precedence: an object accepted by the
     * prioritized-information filter is never offered to the maneuver or start/end filters. The
     * StartEnd filter checks only the class, so any StartEnd that reaches it is kept whatever the
     * distance travelled.
     */
    @Override
    protected List<Filter> addNewFilter(double distanceTravelled) {
        List<Filter> filters = new ArrayList<>();
        prioritizedInformationFilter = new ClassAndDistanceFilter<>(PrioritizedInformation.class,
                distanceTravelled);
        filters.add(prioritizedInformationFilter);
        currentManoeuvreFilter = new ClassAndDistanceFilter<>(Maneuver.class,distanceTravelled);
        filters.add(currentManoeuvreFilter);
        startEndClassFilter = new ClassFilter<>(StartEnd.class);
        filters.add(startEndClassFilter);
        return filters;
    }


    /**
     * Returns the filter's live list in input order; the field is null until the first filter
     * call.
     */
    public List<PrioritizedInformation> getPrioritizedInformations(){
        return prioritizedInformationFilter.getFilteredObjects();
    }

    /**
     * Returns the last accepted StartEnd in input order, or null if none matched.
     */
    public StartEnd getLastStartEnd() {
        return this.getLastInstructionOfFilter(startEndClassFilter);
    }

    /**
     * Returns the first maneuver whose action-start-to-end window contains the distance travelled,
     * or null.
     */
    public Maneuver getManeuver() {
        return this.getFirstInstructionOfFilter(currentManoeuvreFilter);
    }
}
