/*
 * Supplies fixed query settings for restaurant lookups through the MPMParams getters, including a
 * single equality filter on michelin_guide_selection. Both constructors produce the same values.
 */
package com.garvetor.poi.vm.mpm.restaurant;

import android.os.Parcel;

import com.garvetor.poi.vm.mpm.common.business.CriteriaType;
import com.garvetor.poi.vm.mpm.common.business.MPMFilter;
import com.garvetor.poi.vm.mpm.common.business.MPMParams;

import java.util.ArrayList;
import java.util.List;

public class RestaurantParams extends MPMParams {

    private String type;
    /**
     * These lists are initialized at their declaration, so they exist before either constructor
     * body adds to them. Each instance ends up with exactly one entry in fields and one in
     * filters.
     */
    private List<String> fields = new ArrayList<>();
    private String criteria;
    private CriteriaType criteriaType;
    private List<MPMFilter> filters = new ArrayList<>();

    public RestaurantParams () {
        type = "RESMPMVM";
        fields.add("RESGR");
        criteria = "AGG";
        criteriaType = CriteriaType.SOURCE;
        filters.add(getRestaurantFilter());
    }

    /**
     * Sets the same constants as the no-argument constructor after super(in), so none of these
     * five values is taken from the parcel in this class.
     */
    protected RestaurantParams(Parcel in) {
        super(in);
        type = "RESMPMVM";
        fields.add("RESGR");
        criteria = "AGG";
        criteriaType = CriteriaType.SOURCE;
        filters.add(getRestaurantFilter());
    }

    /**
     * Builds a new filter on each call, with the comparator eq and the value "1" passed as
     * strings.
     */
    private MPMFilter getRestaurantFilter() {
        MPMFilter filter = new MPMFilter();
        filter.setType("michelin_guide_selection");
        filter.setComparator("eq");
        filter.setValue("1");
        return filter;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public List<String> getFields() {
        return fields;
    }

    @Override
    public String getCriteria() {
        return criteria;
    }

    @Override
    public CriteriaType getCriteriaType() {
        return criteriaType;
    }

    @Override
    public List<MPMFilter> getFilters() {
        return filters;
    }

}
