package com.garvetor.poi.vm.mpm.adinmap;

import android.os.Parcel;

import com.garvetor.poi.vm.mpm.common.business.CriteriaType;
import com.garvetor.poi.vm.mpm.common.business.MPMFilter;
import com.garvetor.poi.vm.mpm.common.business.MPMParams;

import java.util.ArrayList;
import java.util.List;

/**
 * Each field here hides the private field of the same name in MPMParams. The getters and setters
 * below read and write only these copies, which the parcel methods hand to and take from MPMParams.
 */
public class AdInMapParams extends MPMParams {

    //region - FIELDS
    private String type;
    /**
     * Fields and filters start as empty lists, not null. Setters can still replace them with null.
     */
    private List<String> fields = new ArrayList<String>();
    private String criteria;
    private CriteriaType criteriaType;
    private List<MPMFilter> filters = new ArrayList<MPMFilter>();
    //endregion

    //region - CONSTRUCTOR
    public AdInMapParams() {
        // A new instance has no type and no criteria, and searches in DB mode by default.
        this.type = null;
        this.criteria = null;
        this.criteriaType = CriteriaType.DB;
    }
    //endregion

    //region - PARCELABLE
    protected AdInMapParams(Parcel in) {
        super(in);
        type = super.getType();
        fields = super.getFields();
        filters = super.getFilters();
        criteria = super.getCriteria();
        criteriaType = super.getCriteriaType();
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.setType(type);
        super.setFields(fields);
        super.setFilters(filters);
        super.setCriteria(criteria);
        super.setCriteriaType(criteriaType);
        super.writeToParcel(parcel, i);
    }
    //endregion

    //region - PUBLIC GETTERS
    public String getType() {
        return type;
    }

    public List<String> getFields() {
        return fields;
    }

    public String getCriteria() {
        return criteria;
    }

    public CriteriaType getCriteriaType() {
        return criteriaType;
    }

    public List<MPMFilter> getFilters() {
        return filters;
    }
    //endregion

    //region - PUBLIC SETTERS
    public void setType(String type) {
        this.type = type;
    }

    public void setFields(List<String> fields) {
        this.fields = fields;
    }

    public void setCriteria(String criteria) {
        this.criteria = criteria;
    }

    public void setCriteriaType(CriteriaType criteriaType) {
        this.criteriaType = criteriaType;
    }

    public void setFilters(List<MPMFilter> filters) {
        this.filters = filters;
    }
    //endregion
}
