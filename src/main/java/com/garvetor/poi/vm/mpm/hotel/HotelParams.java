/*
 * Supplies fixed query settings for hotel lookups by overriding the four MPMParams getters: type
 * "HOTMPMVM", an empty criteria with CriteriaType.NONE, and a field list holding "ASSO_BOOKING".
 */
package com.garvetor.poi.vm.mpm.hotel;

import android.os.Parcel;

import com.garvetor.poi.vm.mpm.common.business.CriteriaType;
import com.garvetor.poi.vm.mpm.common.business.MPMParams;

import java.util.ArrayList;
import java.util.List;

public class HotelParams extends MPMParams {

    private String type;
    /**
     * The list is created before either constructor body runs, so each instance starts with
     * exactly one entry.
     */
    private List<String> fields = new ArrayList<>();
    private String criteria;
    private CriteriaType criteriaType;

    public HotelParams(){
        super();
        this.type="HOTMPMVM";
        this.fields.add("ASSO_BOOKING");
        this.criteria = "";
        this.criteriaType = CriteriaType.NONE;
    }

    protected HotelParams(Parcel in) {
        // Only the superclass reads the parcel; these values are set again from the same
        // constants.
        super(in);
        this.type="HOTMPMVM";
        this.fields.add("ASSO_BOOKING");
        this.criteria = "";
        this.criteriaType = CriteriaType.NONE;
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
}
