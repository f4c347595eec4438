/*
 * Lists itinerary kinds plus a count entry, each with an int code, resolves codes back to
 * constants, and parcels them. The parcel carries the ordinal and the code, and only the ordinal
 * decides the constant on read. An unmatched code or a bad ordinal gives the first entry.
 */
package com.garvetor.android.crossapp.enums;

import android.os.Parcel;
import android.os.Parcelable;

public enum MSBItineraryType implements Parcelable {
    MSBItineraryMichelin(0),
    MSBItineraryFastest(1),
    MSBItineraryShortest(2),
    MSBItineraryDiscovery(3),
    MSBItineraryEconomy(4),
    /**
     * The count entry is a real constant: getFromString(5) returns it, and it round-trips through
     * a parcel.
     */
    MSBItineraryCount(5);

    MSBItineraryType(int value) {
        this.value = value;
    }

    private int value;

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    /**
     * Looks up by int code, not by string. For example, 2 gives Shortest, and 42 falls back to the
     * first entry.
     */
    public static MSBItineraryType getFromString(int value) {
        for (MSBItineraryType type : values()) {
            if (type.value == value)
                return type;
        }
        return MSBItineraryMichelin;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(ordinal());
        dest.writeInt(value);
    }

    public static final Creator<MSBItineraryType> CREATOR =
            new Creator<MSBItineraryType>() {
                public MSBItineraryType createFromParcel(Parcel in) {
                    int ordinal = in.readInt();
                    // The code is discarded after reading, so a value changed with setValue before
                    // parcelling does not reach the receiver.
                    in.readInt();
                    MSBItineraryType[] all = MSBItineraryType.values();
                    return ordinal >= 0 && ordinal < all.length ? all[ordinal] : MSBItineraryMichelin;
                }

                public MSBItineraryType[] newArray(int size) {
                    return new MSBItineraryType[size];
                }
            };

}
