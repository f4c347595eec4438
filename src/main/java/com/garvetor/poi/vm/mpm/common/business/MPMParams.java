/*
 * Holds a type, a list of field names, a list of MPMFilter, a criteria string and a CriteriaType,
 * and can be written to and rebuilt from an Android Parcel. writeToParcel and the Parcel
 * constructor must handle the five values in the same order. CriteriaType travels as its string
 * value and comes back through fromValue. AdInMapParams pushes its own copies in through the
 * setters just before calling writeToParcel here.
 */
package com.garvetor.poi.vm.mpm.common.business;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class MPMParams implements Parcelable {

    private String type;
    private List<String> fields;
    /**
     * Initialized at declaration because the Parcel constructor fills it in place with readList;
     * fields, by contrast, gets a fresh list there.
     */
    private List<MPMFilter> filters = new ArrayList<>();
    private String criteria;
    private CriteriaType criteriaType;

    public MPMParams() {
    }

    protected MPMParams(Parcel in) {
        type = in.readString();
        // readStringList fills an existing list
        fields = new ArrayList<>();
        in.readStringList(fields);
        in.readList(filters, MPMFilter.class.getClassLoader());
        criteria = in.readString();
        // A null string, written when criteriaType was null, matches no constant and comes back as
        // NONE, as does any unknown string, so criteriaType is never null after unparcelling.
        criteriaType = CriteriaType.fromValue(in.readString());

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(type);
        parcel.writeStringList(fields);
        parcel.writeList(filters);
        parcel.writeString(criteria);
        parcel.writeString(criteriaType != null ? criteriaType.getCriteriaType() : null);

    }

    public static final Creator<MPMParams> CREATOR = new Creator<MPMParams>() {
        @Override
        public MPMParams createFromParcel(Parcel in) {
            return new MPMParams(in);
        }

        @Override
        public MPMParams[] newArray(int size) {
            return new MPMParams[size];
        }
    };

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public List<String> getFields() {
        return fields;
    }

    public void setFields(List<String> fields) {
        this.fields = fields;
    }

    public String getCriteria() {
        return criteria;
    }

    public void setCriteria(String criteria) {
        this.criteria = criteria;
    }

    public CriteriaType getCriteriaType() {
        return criteriaType;
    }

    public void setCriteriaType(CriteriaType criteriaType) {
        this.criteriaType = criteriaType;
    }

    public List<MPMFilter> getFilters() {
        return filters;
    }

    public void setFilters(List<MPMFilter> filters) {
        this.filters = filters;
    }
}
