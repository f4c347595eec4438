/*
 * Describes one straight piece of a branch between two Locations, with its bearing and length
 * computed once by LocationUtils when built from locations, plus how far from the branch start the
 * piece begins. The parcel keeps the computed bearing and length, so a parcelled segment is
 * rebuilt from the stored numbers rather than by running the calculation again. Equality and
 * hashing cover all five fields, with doubles handled through Double.compare and doubleToLongBits.
 */
package com.garvetor.android.navigation.core.domain.graph;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.navigation.core.utils.LocationUtils;

public class Segment implements Parcelable{

    private Location startLocation;
    private Location endLocation;
    private double bearing;
    private double distanceFromBranchStart;
    private double length;

    /**
     * Bearing and length are derived from the two locations right away, so later changes to those
     * Location objects do not update them; distanceFromBranchStart is stored as given.
     */
    public Segment(Location startLocation, Location endLocation, double distanceFromBranchStart) {
        this.startLocation = startLocation;
        this.endLocation = endLocation;
        this.distanceFromBranchStart = distanceFromBranchStart;
        this.bearing = LocationUtils.calculateBearing(startLocation, endLocation);
        this.length = LocationUtils.calculcateLength(startLocation, endLocation);
    }

    /**
     * Reads in the order writeToParcel writes: start, end, bearing, distance from branch start,
     * length.
     */
    public Segment(Parcel in) {
        startLocation = in.readParcelable(Location.class.getClassLoader());
        endLocation = in.readParcelable(Location.class.getClassLoader());
        bearing = in.readDouble();
        distanceFromBranchStart = in.readDouble();
        length = in.readDouble();
    }

    public static final Creator<Segment> CREATOR = new Creator<Segment>() {
        @Override
        public Segment createFromParcel(Parcel in) {
            return new Segment(in);
        }

        @Override
        public Segment[] newArray(int size) {
            return new Segment[size];
        }
    };


    public Location getStartLocation() {
        return startLocation;
    }

    public Location getEndLocation() {
        return endLocation;
    }

    public double getBearing() {
        return bearing;
    }

    public double getDistanceFromBranchStart() {
        return distanceFromBranchStart;
    }

    public double getLength() {
        return length;
    }

    /**
     * Compares latitude and longitude exactly and ignores altitude; both locations must be
     * non-null. A segment from (48.0, 2.0) to (48.0, 2.0) is a point, while one ending at (48.0,
     * 2.0000001) is not.
     */
    public boolean isPoint() {
        return startLocation.getLatitude() == endLocation.getLatitude() &&
                startLocation.getLongitude() == endLocation.getLongitude();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Segment segment = (Segment) o;

        // Double.compare makes NaN match NaN and 0.0 differ from -0.0, in line with the
        // doubleToLongBits hashing below.
        if (Double.compare(segment.bearing, bearing) != 0) return false;
        if (Double.compare(segment.distanceFromBranchStart, distanceFromBranchStart) != 0)
            return false;
        if (Double.compare(segment.length, length) != 0) return false;
        if (endLocation != null ? !endLocation.equals(segment.endLocation) : segment.endLocation != null)
            return false;
        return startLocation != null ? startLocation.equals(segment.startLocation) : segment.startLocation == null;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        result = startLocation != null ? startLocation.hashCode() : 0;
        result = 31 * result + (endLocation != null ? endLocation.hashCode() : 0);
        temp = Double.doubleToLongBits(bearing);
        // Folds the 64-bit pattern into 32 bits by XORing its high half into its low half, the
        // same way Double.hashCode does.
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(distanceFromBranchStart);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(length);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "Segment{" +
                "startLocation=" + startLocation +
                ", endLocation=" + endLocation +
                ", bearing=" + bearing +
                ", distanceFromBranchStart=" + distanceFromBranchStart +
                ", length=" + length +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(startLocation, flags);
        dest.writeParcelable(endLocation, flags);
        dest.writeDouble(bearing);
        dest.writeDouble(distanceFromBranchStart);
        dest.writeDouble(length);
    }
}
