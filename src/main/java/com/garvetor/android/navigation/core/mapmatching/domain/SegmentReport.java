/*
 * Wraps a segment projection with its match state and the distance travelled along the branch,
 * both computed once at construction. The state comes from MapMatchingStateCalculator. When
 * parceled, the state is stored as its enum ordinal.
 */
package com.garvetor.android.navigation.core.mapmatching.domain;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.navigation.core.mapmatching.calculator.MapMatchingStateCalculator;

public class SegmentReport implements Parcelable {

    private SegmentProjection projection;
    private MapMatchingState state;
    /**
     * Position along the branch: the segment's offset from the branch start plus the projected
     * distance inside the segment.
     */
    private double distanceTraveled = -1.0f;



    public SegmentReport(MapMatchingStateCalculator calculator, SegmentProjection projection) {
        this.projection = projection;
        this.state = calculator.calculateMapMatchingState(projection);
        // For example, a segment starting 1200 m into the branch, with the projection 35 m past
        // its start, gives 1235. A null projection gives 0 here and OUT as the state.
        this.distanceTraveled = (projection != null) ? projection.getDistanceFromStartOfSegment() + projection.getProjectedDistanceInSegment() : 0.0f;
    }

    public SegmentReport(SegmentProjection projection) {
        this(new MapMatchingStateCalculator(), projection);
    }

    public SegmentReport(Parcel in) {
        projection = in.readParcelable(SegmentProjection.class.getClassLoader());
        int state = in.readInt();
        // A value of -1 stands for a null state. Any other value indexes
        // MapMatchingState.values(), so the order of the enum's constants must be the same for
        // writer and reader.
        this.state = (state == -1) ? null : MapMatchingState.values()[state];
        distanceTraveled = in.readDouble();
    }

    public Location getProjectionLocation() {
        return projection != null ? projection.getLocation() : null;
    }

    public MapMatchingState getState() {
        return state;
    }

    public double getDistanceTraveled() {
        return distanceTraveled;
    }

    public SegmentProjection getProjection() {
        return projection;
    }

    public float getSpeed() {
        // Speed comes from the raw fix, not from the projected point, and is 0 when there is no
        // projection.
        return projection != null ? projection.getLocation().getSpeed() : 0;
    }

    @Override
    public String toString() {
        return "MapMatchingReport{" +
                "projection=" + projection +
                ", state=" + state +
                ", distanceTraveled=" + distanceTraveled +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(projection, 0);
        dest.writeInt(state == null ? -1 : state.ordinal());
        dest.writeDouble(distanceTraveled);
    }

    public static final Parcelable.Creator<SegmentReport> CREATOR = new Parcelable.Creator<SegmentReport>() {
        public SegmentReport createFromParcel(Parcel in) {
            return new SegmentReport(in);
        }

        public SegmentReport[] newArray(int size) {
            return new SegmentReport[size];
        }
    };
}
