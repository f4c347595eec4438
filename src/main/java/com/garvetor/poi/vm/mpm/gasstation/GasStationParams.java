/*
 * Supplies fixed query settings for gas station lookups by overriding four MPMParams getters with
 * constants set in both constructors: type "PSSTS", criteria "STATION_SERVICE" with
 * CriteriaType.DB, and an empty field list.
 */
package com.garvetor.poi.vm.mpm.gasstation;

import android.os.Parcel;

import com.garvetor.poi.vm.mpm.common.business.CriteriaType;
import com.garvetor.poi.vm.mpm.common.business.MPMParams;

import java.util.ArrayList;
import java.util.List;

public class GasStationParams extends MPMParams {


    private String type;
    private List<String> fields;
    private String criteria;
    private CriteriaType criteriaType;

    public GasStationParams(){
        super();
        this.type="PSSTS";
        this.fields= new ArrayList<>();
        this.criteria = "STATION_SERVICE";
        this.criteriaType = CriteriaType.DB;
    }

    protected GasStationParams(Parcel in) {
        // Only the superclass reads from the parcel; the four values here are reset to the same
        // constants as the no-argument constructor, so they never travel through the parcel.
        super(in);
        this.type="PSSTS";
        this.fields= new ArrayList<>();
        this.criteria = "STATION_SERVICE";
        this.criteriaType = CriteriaType.DB;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public List<String> getFields() {
        // Returns the live list, not a copy, so a caller that adds to it changes this instance.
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
