package com.garvetor.poi.mr.enums;

/**
 * A value that the MR filters put in an "in [...]" list (see MRPoiRequestFiltersBuilder).
 */
public interface SearchCriteria {

    String getValue();
}
