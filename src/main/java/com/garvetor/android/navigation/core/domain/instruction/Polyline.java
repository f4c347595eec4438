package com.garvetor.android.navigation.core.domain.instruction;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A line of a maneuver's schema: the encoded polyline and its size (the main line's is 0; an
 * adjacent line's gives its width).
 */
public class Polyline implements Parcelable {

    private final String encodedPolyline;

    private final int size;

    public Polyline(String encodedPolyline, int size) {
        this.encodedPolyline = encodedPolyline;
        this.size = size;
    }

    private Polyline(Parcel in) {
        encodedPolyline = in.readString();
        size = in.readInt();
    }

    public String getEncodedPolyline() {
        return encodedPolyline;
    }

    public int getSize() {
        return size;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(encodedPolyline);
        dest.writeInt(size);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Polyline> CREATOR = new Creator<Polyline>() {
        @Override
        public Polyline createFromParcel(Parcel in) {
            return new Polyline(in);
        }

        @Override
        public Polyline[] newArray(int size) {
            return new Polyline[size];
        }
    };

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Polyline)) return false;
        Polyline polyline = (Polyline) o;
        return size == polyline.size
                && (encodedPolyline != null ? encodedPolyline.equals(polyline.encodedPolyline) : polyline.encodedPolyline == null);
    }

    @Override
    public int hashCode() {
        return 31 * (encodedPolyline != null ? encodedPolyline.hashCode() : 0) + size;
    }
}
