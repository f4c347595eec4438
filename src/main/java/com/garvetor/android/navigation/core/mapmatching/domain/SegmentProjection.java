/*
 * Holds the result of projecting one location fix onto one segment: the raw fix, the projected
 * point, the distance from fix to point, and the point's distance along the segment from its
 * start. ProjectionCalculator fills these in meters via Location.distanceTo. SegmentReport adds
 * the segment's branch offset to the in-segment distance. Instances are ordered by distance to the
 * segment and can be written to a parcel.
 */
package com.garvetor.android.navigation.core.mapmatching.domain;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.navigation.core.domain.graph.Segment;

/**
 * Projection of point on segment
 */
public class SegmentProjection implements Comparable<SegmentProjection>, Parcelable {

    private Segment segment;
    private Location location;
    private Location projectedLocation;
    /**
     * Distance from the raw fix to the projected point; compareTo sorts on this value.
     */
    private double distanceToSegment;
    /**
     * Distance from the segment's start location to the projected point. It is 0 when the
     * projection clamps to the start or the segment is a single point.
     */
    private double projectedDistanceInSegment;

    public SegmentProjection(Segment segment, Location location, Location projectedLocation, double distanceSegmentLocation, double projectedDistanceInSegment) {
        this.segment = segment;
        this.location = location;
        this.projectedLocation = projectedLocation;
        this.distanceToSegment = distanceSegmentLocation;
        this.projectedDistanceInSegment = projectedDistanceInSegment;
    }

    private SegmentProjection(Parcel in) {
        // Parcel fields are read in the same order they are written: distance to segment, segment,
        // location, projected location, in-segment distance.
        distanceToSegment = in.readDouble();
        segment = in.readParcelable(Segment.class.getClassLoader());
        location = in.readParcelable(Location.class.getClassLoader());
        projectedLocation = in.readParcelable(Location.class.getClassLoader());
        projectedDistanceInSegment = in.readDouble();
    }

    public double getDistanceToSegment() {
        return distanceToSegment;
    }

    public Segment getSegment() {
        return segment;
    }

    /**
     * Returns the segment's offset within its branch and nothing about the fix. Adding
     * getProjectedDistanceInSegment gives the position along the branch.
     */
    public double getDistanceFromStartOfSegment() {
        return segment.getDistanceFromBranchStart();
    }

    public Location getLocation() {
        return location;
    }

    public Location getProjectedLocation() {
        return projectedLocation;
    }

    @Override
    public int compareTo(SegmentProjection segmentProjection) {
        // Against null this returns -1, ranking any projection ahead of a missing one. Otherwise
        // the smaller distanceToSegment ranks first, so 12 m comes before 30 m.
        if (segmentProjection == null) {
            return -1;
        } else {
            return Double.compare(this.distanceToSegment, segmentProjection.distanceToSegment);
        }
    }

    public double getProjectedDistanceInSegment() {
        return projectedDistanceInSegment;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(distanceToSegment);
        dest.writeParcelable(segment, 0);
        dest.writeParcelable(location, 0);
        dest.writeParcelable(projectedLocation, 0);
        dest.writeDouble(projectedDistanceInSegment);
    }

    public static final Parcelable.Creator<SegmentProjection> CREATOR = new Parcelable.Creator<SegmentProjection>() {
        @Override
        public SegmentProjection createFromParcel(Parcel source) {
            return new SegmentProjection(source);
        }

        @Override
        public SegmentProjection[] newArray(int size) {
            return new SegmentProjection[size];
        }
    };

    @Override
    public String toString() {
        return "SegmentProjection{" +
                "segment=" + segment +
                ", location=" + location +
                ", projectedLocation=" + projectedLocation +
                ", distanceToSegment=" + distanceToSegment +
                ", projectedDistanceInSegment=" + projectedDistanceInSegment +
                '}';
    }
}
