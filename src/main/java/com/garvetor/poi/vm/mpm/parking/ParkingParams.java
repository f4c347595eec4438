/*
 * Supplies fixed query settings for parking lookups through the MPMParams getters: a type code, a
 * criteria name, the DB criteria type and an empty field list.
 */
package com.garvetor.poi.vm.mpm.parking;

import android.os.Parcel;

import com.garvetor.poi.vm.mpm.common.business.CriteriaType;
import com.garvetor.poi.vm.mpm.common.business.MPMParams;

import java.util.ArrayList;
import java.util.List;

public class ParkingParams extends MPMParams {

    private String type;
    private List<String> fields;
    private String criteria;
    private CriteriaType criteriaType;

    public ParkingParams() {
        super();
        type = "PSPRK";
        fields = new ArrayList<>();
        criteria = "PARKING";
        criteriaType = CriteriaType.DB;
    }

    /**
     * After super(in), these four values are set to the same constants as in the no-argument
     * constructor, so none of them is taken from the parcel in this class.
     */
    protected ParkingParams(Parcel in) {
        super(in);
        type = "PSPRK";
        fields = new ArrayList<>();
        criteria = "PARKING";
        criteriaType = CriteriaType.DB;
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
