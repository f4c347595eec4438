/*
 * Supplies fixed settings for one kind of point query: a type string, a one-element field list, a
 * criteria string and SOURCE as criteria type. Both constructors set them identically and the
 * getters return them unchanged.
 */
package com.garvetor.poi.vm.mpm.sight;

import android.os.Parcel;

import com.garvetor.poi.vm.mpm.common.business.CriteriaType;
import com.garvetor.poi.vm.mpm.common.business.MPMParams;

import java.util.ArrayList;
import java.util.List;

public class SightParams extends MPMParams {

    private String type;
    private List<String> fields = new ArrayList<>();
    private String criteria;
    private CriteriaType criteriaType;

    public SightParams() {
        type = "TOUMPMVM";
        fields.add("TOUGV");
        criteria = "AGG";
        criteriaType = CriteriaType.SOURCE;
    }

    /**
     * The superclass reads its own state from the parcel. These four values are then reset to the
     * same constants rather than read, so they never vary between instances.
     */
    protected SightParams(Parcel in) {
        super(in);
        type = "TOUMPMVM";
        fields.add("TOUGV");
        criteria = "AGG";
        criteriaType = CriteriaType.SOURCE;
    }

    @Override
    public String getType() {
        return type;
    }

    /**
     * Returns the live list, so a caller that adds to it changes what this instance reports.
     */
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
}
