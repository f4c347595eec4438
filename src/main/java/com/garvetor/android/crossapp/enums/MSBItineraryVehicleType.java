/*
 * Names travel modes plus a count entry, each with an int code and a text label, and converts
 * either back to a constant. It writes ordinal, code and label to a Parcel and restores the
 * constant from the ordinal only. When no code, label or ordinal matches, car is returned.
 */
package com.garvetor.android.crossapp.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum MSBItineraryVehicleType implements Parcelable {

    MSBItineraryVehicleCar(0, "car"),
    MSBItineraryVehicleTruck(1, "truck"),
    /**
     * Labels differ from the constant names, so fromName expects "pedestrian" and "bicycle".
     * Inputs such as "walking" or "cycling" fall back to car.
     */
    MSBItineraryVehicleWalking(2, "pedestrian"),
    MSBItineraryVehicleCycling(3, "bicycle"),
    MSBItineraryVehicleMotorbike(4, "motorbike"),
    /**
     * The count entry is matched by code 5 and by the label "count" like any other mode.
     */
    MSBItineraryVehicleCount(5, "count");

    MSBItineraryVehicleType(int value, String name) {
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
     * Searches by int code: 4 gives motorbike, and a negative number or anything above 5 gives
     * car.
     */
    public static MSBItineraryVehicleType getFromString(int value) {
        for (MSBItineraryVehicleType type : values()) {
            if (type.value == value)
                return type;
        }
        return MSBItineraryVehicleCar;
    }

    /**
     * The comparison is exact and case-sensitive on the stored label. Both "Truck" and null fall
     * back to car.
     */
    public static MSBItineraryVehicleType fromName(String name) {
        for (MSBItineraryVehicleType type : values()) {
            if (type.getName().equals(name))
                return type;
        }
        return MSBItineraryVehicleCar;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order ordinal, code, label must match the three reads in createFromParcel. Changing
        // one side without the other shifts every later read in the parcel.
        dest.writeInt(ordinal());
        dest.writeInt(value);
        dest.writeString(name);
    }

    public static final Creator<MSBItineraryVehicleType> CREATOR =
            new Creator<MSBItineraryVehicleType>() {
                public MSBItineraryVehicleType createFromParcel(Parcel in) {
                    int ordinal = in.readInt();
                    // Code and label are read only to consume them. The result depends solely on
                    // the ordinal, so inserting a new mode before existing ones changes how
                    // earlier parcels decode.
                    in.readInt();
                    in.readString();
                    MSBItineraryVehicleType[] all = MSBItineraryVehicleType.values();
                    return ordinal >= 0 && ordinal < all.length ? all[ordinal] : MSBItineraryVehicleCar;
                }

                public MSBItineraryVehicleType[] newArray(int size) {
                    return new MSBItineraryVehicleType[size];
                }
            };

}
