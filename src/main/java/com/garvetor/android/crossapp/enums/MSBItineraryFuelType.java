/*
 * Lists three fuel types plus a count entry, each with an int code and a text label, and resolves
 * a code or a label back to a constant. It parcels ordinal, code and label in that order, and
 * unparcels by ordinal alone. Misses in either lookup, and ordinals outside 0 to 3, become petrol.
 */
package com.garvetor.android.crossapp.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Type of fuel used for car
 */
public enum MSBItineraryFuelType implements Parcelable{
    MSBItineraryFuelTypePetrol(0, "gasoline"),
    /**
     * The label for this entry is "GPL", not "LPG", so fromName("LPG") finds no match and returns
     * petrol.
     */
    MSBItineraryFuelTypeLPG(1, "GPL"),
    MSBItineraryFuelTypeDiesel(2 , "diesel"),
    /**
     * The count entry takes part in both lookups, so code 3 or the label "count" returns it.
     */
    MSBItineraryFuelTypeCount(3, "count");

    MSBItineraryFuelType(int value, String name) {
        this.value = value;
        this.name = name;
    }

    private int value;
    private String name;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Linear match on the int code: 2 gives diesel, and 7 gives petrol.
     */
    public static MSBItineraryFuelType getFromString(int value) {
        for (MSBItineraryFuelType fuelType : values()) {
            if (fuelType.value == value)
                return fuelType;
        }
        return MSBItineraryFuelTypePetrol;
    }

    /**
     * The match is exact and case-sensitive on the label, so "Diesel" falls back to petrol. A null
     * argument also gives petrol, because equals is called on the stored label.
     */
    public static MSBItineraryFuelType fromName(String name) {
        for (MSBItineraryFuelType fuelType : values()) {
            if (fuelType.getName().equals(name))
                return fuelType;
        }
        return MSBItineraryFuelTypePetrol;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
        dest.writeInt(value);
        dest.writeString(name);
    }

    public static final Creator<MSBItineraryFuelType> CREATOR =
            new Creator<MSBItineraryFuelType>() {
                public MSBItineraryFuelType createFromParcel(Parcel in) {
                    int ordinal = in.readInt();
                    // Skips the code and label so reading ends where writing ended. The constant
                    // is picked by ordinal, so the order of declarations is part of the parcel
                    // format.
                    in.readInt();
                    in.readString();
                    MSBItineraryFuelType[] all = MSBItineraryFuelType.values();
                    return ordinal >= 0 && ordinal < all.length ? all[ordinal] : MSBItineraryFuelTypePetrol;
                }

                public MSBItineraryFuelType[] newArray(int size) {
                    return new MSBItineraryFuelType[size];
                }
            };

}
