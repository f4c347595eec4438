/*
 * Extracts the Step instances from a list of instructions using a single class-only filter, with
 * no distance check.
 */
package com.garvetor.android.navigation.core.service.snapshot.filterbox;

import com.garvetor.android.navigation.core.domain.instruction.BaseInstruction;
import com.garvetor.android.navigation.core.domain.instruction.Step;
import com.garvetor.android.navigation.core.service.snapshot.filterbox.filter.ClassFilter;
import com.garvetor.android.navigation.core.service.snapshot.filterbox.filter.Filter;

import java.util.ArrayList;
import java.util.List;

public class StepFilterBox {
    /**
     * A fresh filter on each call means results never carry over between calls. The returned list
     * keeps input order and is empty for a null input or one with no Step.
     */
    public List<Step> filter(List<BaseInstruction> list) {
        ClassFilter<Step> stepFilter = new ClassFilter<>(Step.class);
        List<Filter> filters = new ArrayList<>();
        filters.add(stepFilter);
        FilterBox filterBox = new FilterBox(filters);
        filterBox.filter(list);

        return stepFilter.getFilteredObjects();
    }
}
