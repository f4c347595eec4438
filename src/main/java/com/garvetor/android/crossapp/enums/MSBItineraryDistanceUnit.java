/*
 * Pairs the meters and miles units with an int code and a short label, and resolves either of them
 * back to a constant. It also writes the ordinal, code and label to a Parcel, but rebuilds the
 * constant from the ordinal alone. Every lookup miss and every bad ordinal yields meters.
 */
package com.garvetor.android.crossapp.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 *  Distance unit types
 */
public enum MSBItineraryDistanceUnit implements Parcelable {
    /**
     * The codes match the ordinals, 0 and 1, as declared, but setValue can make them differ, and
     * lookups use the code while parcels use the ordinal.
     */
    MSBItineraryDistanceUnitMeters(0 , "m"),
    MSBItineraryDistanceUnitMiles(1 , "mi");

    MSBItineraryDistanceUnit(int value , String name) {
        this.value = value;
        this.name = name;
    }

    private int value;
    private String name;

    public void setValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Matches by int code: 1 gives miles, and any other number besides 0 gives meters.
     */
    public static MSBItineraryDistanceUnit getFromString(int value) {
        for (MSBItineraryDistanceUnit unit: values()) {
            if (unit.value == value)
                return unit;
        }
        return MSBItineraryDistanceUnitMeters;
    }

    /**
     * Compares labels exactly and case-sensitively, so "mi" gives miles, while "MI", "miles" or
     * null all fall back to meters.
     */
    public static MSBItineraryDistanceUnit fromName(String name) {
        for (MSBItineraryDistanceUnit unit : MSBItineraryDistanceUnit.values()) {
            if (unit.getName().equals(name))
                return unit;
        }
        return MSBItineraryDistanceUnitMeters;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here must match the three reads in createFromParcel. Adding a field
        // needs a matching read, or the parcel position would drift.
        dest.writeInt(ordinal());
        dest.writeInt(value);
        dest.writeString(name);
    }

    public static final Creator<MSBItineraryDistanceUnit> CREATOR =
            new Creator<MSBItineraryDistanceUnit>() {
                public MSBItineraryDistanceUnit createFromParcel(Parcel in) {
                    int ordinal = in.readInt();
                    // The code and label are consumed only to advance past them. The returned
                    // constant keeps its own current code and label, not the parcelled ones.
                    in.readInt();
                    in.readString();
                    MSBItineraryDistanceUnit[] all = MSBItineraryDistanceUnit.values();
                    return ordinal >= 0 && ordinal < all.length ? all[ordinal] : MSBItineraryDistanceUnitMeters;
                }

                public MSBItineraryDistanceUnit[] newArray(int size) {
                    return new MSBItineraryDistanceUnit[size];
                }
            };

}
