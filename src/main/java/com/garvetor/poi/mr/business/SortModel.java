package com.garvetor.poi.mr.business;

import com.garvetor.poi.mr.enums.SortOrder;
import com.garvetor.poi.mr.enums.SortType;

/**
 * A simple model to represent a sort to apply on search.
 */
public class SortModel {

    private static final SortType DEFAULT_SORT_TYPE = SortType.RELEVANCY;
    private static final SortOrder DEFAULT_SORT_ORDER = SortOrder.DESC;

    private SortType sortType;
    private SortOrder sortOrder;

    /**
     * Simple constructor with default SortType and SortOrder
     */
    public SortModel() {
        this.sortType = DEFAULT_SORT_TYPE;
        this.sortOrder = DEFAULT_SORT_ORDER;
    }

    /**
     * Simple constructor with SortType and SortOrder
     * @param sortType
     * @param sortOrder
     */
    public SortModel(SortType sortType, SortOrder sortOrder) {
        this.sortType = sortType;
        this.sortOrder = sortOrder;
    }

    public String toString() {
        // Returns null if either part is null, and concatSortModels then skips this model.
        // Otherwise the result is the type value, a colon, then the order value, e.g. "distance:"
        // followed by the SortOrder value.
        return sortType != null && sortOrder != null ? sortType.getValue() + ":" + sortOrder.getValue() : null;
    }

}
