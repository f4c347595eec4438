/*
 * Sorts a flat list of instructions by type and by distance travelled. filter builds speed-limit,
 * map-configuration and road-name filters, appends whatever the subclass returns from
 * addNewFilter, and passes the whole ordered list to a FilterBox. The getters then return the
 * first or last object that a filter caught in the most recent call, or null when the filter is
 * absent or caught nothing.
 */
package com.garvetor.android.navigation.core.service.snapshot.filterbox;

import com.garvetor.android.navigation.core.domain.MapConfiguration;
import com.garvetor.android.navigation.core.domain.instruction.RoadName;
import com.garvetor.android.navigation.core.domain.instruction.SpeedLimit;
import com.garvetor.android.navigation.core.service.snapshot.filterbox.filter.ClassAndDistanceFilter;
import com.garvetor.android.navigation.core.service.snapshot.filterbox.filter.Filter;

import java.util.ArrayList;
import java.util.List;

public abstract class InstructionsFilterBox {
    private ClassAndDistanceFilter<MapConfiguration> mapConfigurationFilter;
    private ClassAndDistanceFilter<RoadName> roadNameFilter;
    private ClassAndDistanceFilter<SpeedLimit> speedLimitFilter;

    private List<Filter> filters = new ArrayList<>();


    public <T> List<Filter> filter(List<T> list, double currentDistanceTravelled) {
        // The filters are rebuilt on each call, so matches from an earlier distance never linger
        // in the getters' results.
        filters.clear();
        speedLimitFilter = new ClassAndDistanceFilter<>(SpeedLimit.class, currentDistanceTravelled);
        mapConfigurationFilter = new ClassAndDistanceFilter<>(MapConfiguration.class, currentDistanceTravelled);
        roadNameFilter = new ClassAndDistanceFilter<>(RoadName.class, currentDistanceTravelled);
        filters.add(speedLimitFilter);
        filters.add(mapConfigurationFilter);
        filters.add(roadNameFilter);
        // Subclass filters come after the three base ones, so the base filters get the first claim
        // on any object that both would accept; a null return adds nothing.
        List<Filter> newFilters = addNewFilter(currentDistanceTravelled);
        if (newFilters != null) {
            filters.addAll(newFilters);
        }
        FilterBox filterBox = new FilterBox(filters);
        // Returns the list given to FilterBox, whose filters now hold the matched objects.
        return filterBox.filter(list);
    }

    public SpeedLimit getSpeedLimit() {
        return this.getFirstInstructionOfFilter(speedLimitFilter);
    }

    public MapConfiguration getMapConfiguration() {
        return this.getFirstInstructionOfFilter(mapConfigurationFilter);
    }

    protected final <T> T getFirstInstructionOfFilter(Filter<T> filter){
        return getInstructionOfFilter(filter, 0);
    }

    /**
     * Yields null for a missing filter, an empty result list, or an index outside the list, for
     * example index 3 on a two-element list.
     */
    private <T> T getInstructionOfFilter(Filter<T> filter, int indexList) {
        T instruction = null;
        List<T> listFilters;
        if (filter != null && !filter.getFilteredObjects().isEmpty()) {
            listFilters = filter.getFilteredObjects();
            try {
                instruction = listFilters.get(indexList);
            } catch (IndexOutOfBoundsException ignored) {
                //intentionally ignored
            }
        }
        return instruction;
    }


    public RoadName getRoadName() {
        return this.getFirstInstructionOfFilter(roadNameFilter);
    }

    /**
     * Called from filter with the same distance; the returned filters are evaluated after the base
     * ones, in list order.
     */
    protected abstract List<Filter> addNewFilter(double currentDistanceTravelled);

    /**
     * Uses size minus one as the index. An empty list would give -1, but the emptiness check in
     * getInstructionOfFilter returns null before that index is used.
     */
    protected final <T> T getLastInstructionOfFilter(Filter<T> filter) {
        return filter != null ? getInstructionOfFilter(filter, filter.getFilteredObjects().size() - 1) :
                null;
    }
}
