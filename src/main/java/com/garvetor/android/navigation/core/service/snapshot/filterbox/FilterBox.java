/*
 * Sorts the elements of a list into an ordered set of filters, where each element goes to the
 * first filter that accepts it. Each filter keeps the objects it accepts, so callers read results
 * from the filters and not from a returned list of objects.
 */
package com.garvetor.android.navigation.core.service.snapshot.filterbox;

import com.garvetor.android.navigation.core.service.snapshot.filterbox.filter.Filter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FilterBox {
    private List<Filter> filters = new ArrayList<>();

    /**
     * A null argument keeps the empty default list, so filter then collects nothing.
     */
    public FilterBox(List<Filter> filters) {
        if(filters != null) {

            this.filters = filters;
        }
    }


    /**
     * The while loop stops at the first evaluate that returns true, so each object lands in at
     * most one filter and the list order sets precedence. The same filter list is returned; a null
     * input list leaves every filter unchanged.
     */
    public <T> List<Filter> filter(List<T> list) {
        if(list != null) {
            for (T object: list) {
                Iterator<Filter> iterator = filters.iterator();

                boolean filterResult = false;
                while (iterator.hasNext() && !filterResult) {
                    filterResult = iterator.next().evaluate(object);
                }
            }
        }
        return filters;
    }
}
