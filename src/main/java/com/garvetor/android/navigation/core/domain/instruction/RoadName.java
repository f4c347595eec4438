/*
 * Route item carrying a list of road names, which goes into the parcel as a generic list after the
 * Information fields. It overrides neither equals nor hashCode, so comparison uses whatever
 * Information defines.
 */
package com.garvetor.android.navigation.core.domain.instruction;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class RoadName extends Information implements Parcelable {
    private List<String> roadNames = new ArrayList<>();

    public RoadName(double vigilanceStartDistance, double actionStartDistance, double endDistance, double latitude, double longitude, double altitude, List<String> roadNames) {
        super(vigilanceStartDistance, actionStartDistance, endDistance, latitude, longitude, altitude);
        // Keeps the caller's list itself in place of the empty default, so later changes to that
        // list show here; a null argument is stored as null.
        this.roadNames = roadNames;
    }

    public RoadName(Parcel in) {
        super(in);
        roadNames = new ArrayList<>();
        // Starts from a fresh list, because readList appends into the list it is given.
        in.readList(roadNames, String.class.getClassLoader());
    }

    public static Parcelable.Creator<RoadName> CREATOR = new Parcelable.Creator<RoadName>() {
        @Override
        public RoadName createFromParcel(Parcel parcel) {
            return new RoadName(parcel);
        }

        @Override
        public RoadName[] newArray(int size) {
            return new RoadName[size];
        }
    };

    public List<String> getRoadNames() {
        return roadNames;
    }

    @Override
    public void writeToParcel(Parcel out, int flag) {
        super.writeToParcel(out, flag);
        out.writeList(roadNames);
    }

    @Override
    public String toString() {
        String string = super.toString();
        string += " | roadNames=" + roadNames;
        return string;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
