/*
 * Turn instruction: a prioritized item with an integer turn type, which goes into the parcel after
 * the inherited fields and counts in equality and hashing. Its category id is the same constant
 * for every turn.
 */
package com.garvetor.android.navigation.core.domain.instruction;

import android.os.Parcel;
import android.os.Parcelable;

public class Turn extends PrioritizedInformation {
    private int turnType;
    public static final String CATEGORY_ID = "I_DT";

    public Turn(double vigilanceStartDistance, double actionStartDistance, double endDistance, double latitude, double longitude, double altitude, int priority, int turnType) {
        super(vigilanceStartDistance, actionStartDistance, endDistance, latitude, longitude, altitude, priority);
        this.turnType = turnType;
    }

    public Turn(Parcel in) {
        super(in);
        turnType = in.readInt();
    }

    public static final Parcelable.Creator<Turn> CREATOR = new Parcelable.Creator<Turn>() {
        @Override
        public Turn createFromParcel(Parcel in) {
            return new Turn(in);
        }

        @Override
        public Turn[] newArray(int size) {
            return new Turn[size];
        }
    };

    public int getTurnType() {
        return turnType;
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel out, int flags) {
        super.writeToParcel(out, flags);
        out.writeInt(turnType);
    }

    public String getIdCategory() {
        return CATEGORY_ID;
    }

    public int hashCode() {
        int result = super.hashCode();
        // Mixes in turnType with the same multiplier of 31 the superclass uses, on top of the
        // inherited hash.
        result = 31 * result + turnType;
        return result;
    }

    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, so this line does not reject a subclass instance, and null fails the
        // test.
        if (!(o instanceof Turn)) return false;
        if (!super.equals(o)) return false;
        Turn turn = (Turn) o;
        return turnType == turn.turnType;
    }
}
