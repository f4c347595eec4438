/*
 * Names five car categories plus a count entry, each paired with an int code, and converts codes
 * back to constants. It also parcels the constants as their ordinal followed by the code, and
 * reads back only the ordinal. Unknown codes and out-of-range ordinals both become Hatchback.
 */
package com.garvetor.android.crossapp.enums;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Category of the car
 */
public enum MSBItineraryCarCategory implements Parcelable{
    MSBItineraryCarCategoryHatchback(0),
    MSBItineraryCarCategoryCompact(1),
    MSBItineraryCarCategoryFamily(2),
    MSBItineraryCarCategorySedan(3),
    MSBItineraryCarCategoryLuxury(4),
    /**
     * Count is an ordinary member of values(), so it is returned for code 5 and can be unparcelled
     * like any other category.
     */
    MSBItineraryCarCategoryCount(5);

    MSBItineraryCarCategory(int value) {
        this.value = value;
    }

    private int value;

    public int getValue() {
        return value;
    }

    /**
     * Despite the name, this matches an int code against each constant's value. For example, 3
     * gives Sedan, while 9 or -1 gives Hatchback.
     */
    public static MSBItineraryCarCategory getFromString(int value) {
        for (MSBItineraryCarCategory category : values()) {
            if (category.value == value)
                return category;
        }
        return MSBItineraryCarCategoryHatchback;
    }

    /**
     * Changing the code affects every user of this shared constant and what getFromString matches,
     * but it is not carried through a parcel.
     */
    public void setValue(int value) {
        this.value = value;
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

    public static final Creator<MSBItineraryCarCategory> CREATOR =
            new Creator<MSBItineraryCarCategory>() {
                public MSBItineraryCarCategory createFromParcel(Parcel in) {
                    int ordinal = in.readInt();
                    // The stored code is read only to skip over it. The constant comes from the
                    // ordinal, so a code changed with setValue on the writing side is lost.
                    in.readInt();
                    MSBItineraryCarCategory[] all = MSBItineraryCarCategory.values();
                    return ordinal >= 0 && ordinal < all.length ? all[ordinal] : MSBItineraryCarCategoryHatchback;
                }

                public MSBItineraryCarCategory[] newArray(int size) {
                    return new MSBItineraryCarCategory[size];
                }
            };

}
