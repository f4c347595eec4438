/*
 * Holds a start, an end and a color as plain ints and writes them to a Parcel in that order, which
 * the private reading constructor follows. Nothing here checks that start is at most end or what
 * range the values cover.
 */
package com.garvetor.android.navigation.core.domain.graph;

import android.os.Parcel;
import android.os.Parcelable;

public class PolylineTrafficEvent implements Parcelable{

    private int start;
    private int end;
    private int color;

    public PolylineTrafficEvent(int start, int end, int color) {
        this.start = start;
        this.end = end;
        this.color = color;
    }

    private PolylineTrafficEvent(Parcel in) {
        // Reads in the order writeToParcel writes; since all three are ints, swapping any two
        // lines would swap values with no error.
        start = in.readInt();
        end = in.readInt();
        color = in.readInt();
    }

    public static final Creator<PolylineTrafficEvent> CREATOR = new Creator<PolylineTrafficEvent>() {
        @Override
        public PolylineTrafficEvent createFromParcel(Parcel in) {
            return new PolylineTrafficEvent(in);
        }

        @Override
        public PolylineTrafficEvent[] newArray(int size) {
            return new PolylineTrafficEvent[size];
        }
    };

    public int getStart() { return start; }
    public int getEnd() { return end; }
    public int getColor() { return color; }

    @Override public int describeContents() { return 0; }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(start);
        dest.writeInt(end);
        dest.writeInt(color);
    }
}
