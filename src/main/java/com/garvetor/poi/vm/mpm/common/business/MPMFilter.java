package com.garvetor.poi.vm.mpm.common.business;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One filter of an MPMParams: "type comparator value", for example "michelin_guide_selection eq 1".
 */
public class MPMFilter implements Parcelable {

    private String type;
    private String comparator;
    private String value;

    public MPMFilter() {
    }

    protected MPMFilter(Parcel in) {
        type = in.readString();
        comparator = in.readString();
        value = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(type);
        parcel.writeString(comparator);
        parcel.writeString(value);
    }

    public static final Creator<MPMFilter> CREATOR = new Creator<MPMFilter>() {
        @Override
        public MPMFilter createFromParcel(Parcel in) {
            return new MPMFilter(in);
        }

        @Override
        public MPMFilter[] newArray(int size) {
            return new MPMFilter[size];
        }
    };

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getComparator() {
        return comparator;
    }

    public void setComparator(String comparator) {
        this.comparator = comparator;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
