/*
 * Slope warning with no fields of its own: its parcel layout, equality and hashing are exactly
 * those of PrioritizedInformation. It adds only its category id and the parcel CREATOR.
 */
package com.garvetor.android.navigation.core.domain.instruction;

import android.os.Parcel;
import android.os.Parcelable;

public class Slope extends PrioritizedInformation {
    public static final String CATEGORY_ID = "I_DS";

    public Slope(double vigilanceStartDistance, double actionStartDistance, double endDistance, double latitude, double longitude, double altitude, int priority) {
        super(vigilanceStartDistance, actionStartDistance, endDistance, latitude, longitude, altitude, priority);
    }

    public Slope(Parcel in) {
        super(in);
    }

    public static final Parcelable.Creator<Slope> CREATOR = new Parcelable.Creator<Slope>() {
        @Override
        public Slope createFromParcel(Parcel source) {
            return new Slope(source);
        }

        @Override
        public Slope[] newArray(int size) {
            return new Slope[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes nothing beyond the superclass fields, which matches the Parcel constructor, since
        // that reads nothing extra.
        super.writeToParcel(dest, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getIdCategory() {
        return CATEGORY_ID;
    }
}
