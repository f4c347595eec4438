/*
 * Records where a user's location stands on a tree of paths: the raw and projected locations, the
 * current branch and segment, the distance traveled along the branch, the distance to the segment,
 * and a Status. Status.getStatusFromMapMatchingState turns a map matching state into that Status.
 * The class is Parcelable, and its private Parcel constructor reads the fields in the order
 * writeToParcel writes them. distanceToSegment takes part in neither parceling nor equality.
 */
package com.garvetor.android.navigation.core.domain.graph;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.navigation.core.domain.instruction.BaseInstruction;
import com.garvetor.android.navigation.core.mapmatching.domain.MapMatchingState;

import java.util.ArrayList;
import java.util.List;

public class TreePosition implements Parcelable {
    private Location location;
    private Location projectedLocation;
    private double distanceTraveled;
    private Branch branch;
    private Segment segment;

    /**
     * Starts as NONE so that constructors that take no status still hold a constant whose name
     * writeToParcel can write.
     */
    private Status status = Status.NONE;
    private double distanceToSegment;

    /**
     * Only the location is set; the other fields stay null or zero and the status stays NONE, so
     * getInstructions then returns an empty list.
     */
    public TreePosition(Location location) {
        this.location = location;
    }

    public TreePosition(Location location, Location projectedLocation, Status status, Branch branch, Segment segment, double distanceTraveled, double distanceToSegment) {
        this.location = location;
        this.projectedLocation = projectedLocation;
        this.status = status;
        this.branch = branch;
        this.segment = segment;
        this.distanceTraveled = distanceTraveled;
        this.distanceToSegment = distanceToSegment;
    }

    /**
     * This package-private shortcut leaves projectedLocation and segment null and the status NONE.
     */
    TreePosition(Location location, double distance, Branch branch) {
        this.location = location;
        this.distanceTraveled = distance;
        this.branch = branch;
    }

    /**
     * Reads the distance, branch, location, projected location, segment, then the status name.
     * Status.valueOf throws IllegalArgumentException if the name matches no constant, so the
     * writer and the reader must share one Status enum.
     */
    private TreePosition(Parcel in) {
        distanceTraveled = in.readDouble();
        branch = in.readParcelable(Branch.class.getClassLoader());
        location = in.readParcelable(Location.class.getClassLoader());
        projectedLocation = in.readParcelable(Location.class.getClassLoader());
        segment = in.readParcelable(Segment.class.getClassLoader());
        status = Status.valueOf(in.readString());
    }

    /**
     * @return Distance traveled on the branch.
     */
    public double getDistanceTraveled() {
        return distanceTraveled;
    }

    /**
     * @return Location of the user.
     */
    public Location getLocation() {
        return location;
    }

    /**
     * @return Projected location on a segment of the route.
     */
    public Location getProjectedLocation() {
        return projectedLocation;
    }

    /**
     * @return The current branch on which the user is.
     */
    public Branch getBranch() {
        return branch;
    }

    /**
     * @return The instructions relative to the branch.
     */
    public List<BaseInstruction> getInstructions() {
        // With no branch a fresh empty list is returned; otherwise the call is passed on to the
        // branch.
        if (branch == null) {
            return new ArrayList<>();
        } else {
            return branch.getInstructions();
        }
    }

    /**
     * @return {@link TreePosition.Status}
     */
    public Status getStatus() {
        return status;
    }

    public Segment getSegment() {
        return segment;
    }

    public double getDistanceToSegment() {
        return distanceToSegment;
    }

    public enum Status {
        /**
         * IN, means that the user is in the drawn path.
         */
        IN,
        /**
         * OUT, means that the user is not on the drawn path.
         */
        OUT,
        /**
         * UNCERTAIN, means that the map matcher has not enough information to conclude.
         */
        UNCERTAIN,
        /**
         * NONE, means that no map matching state applies.
         */
        NONE;

        /**
         * IN, OUT and UNCERTAIN map to the Status of the same name, and every other constant falls
         * to NONE. Passing null throws NullPointerException, as any switch on an enum does.
         */
        public static Status getStatusFromMapMatchingState(MapMatchingState mapMatchingState) {
            Status status;
            switch (mapMatchingState) {
                case IN:
                    status = IN;
                    break;
                case OUT:
                    status = OUT;
                    break;
                case UNCERTAIN:
                    status = UNCERTAIN;
                    break;
                default:
                    status = NONE;
                    break;
            }
            return status;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // distanceToSegment is not written, so an unparceled copy holds 0.0 for it.
        dest.writeDouble(distanceTraveled);
        dest.writeParcelable(branch, flags);
        dest.writeParcelable(location, flags);
        dest.writeParcelable(projectedLocation, flags);
        dest.writeParcelable(segment, flags);
        // The status travels as its name rather than its ordinal, so reordering constants does no
        // harm, but renaming one changes what valueOf reads back.
        dest.writeString(status.name());
    }

    /**
     * Unlike ==, Double.compare treats NaN as equal to itself and 0.0 as different from -0.0.
     * Object fields are compared null-safely, and distanceToSegment is not compared.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TreePosition that = (TreePosition) o;

        if (Double.compare(that.distanceTraveled, distanceTraveled) != 0) {
            return false;
        }

        if (branch != null ? !branch.equals(that.branch) : that.branch != null) return false;
        if (location != null ? !location.equals(that.location) : that.location != null)
            return false;
        if (projectedLocation != null ? !projectedLocation.equals(that.projectedLocation) : that.projectedLocation != null)
            return false;
        if (segment != null ? !segment.equals(that.segment) : that.segment != null) return false;
        return status == that.status;
    }

    /**
     * Mixes the same fields that equals compares, with 31 as the multiplier, so equal positions
     * get equal hashes.
     */
    @Override
    public int hashCode() {
        int result = location != null ? location.hashCode() : 0;
        result = 31 * result + (projectedLocation != null ? projectedLocation.hashCode() : 0);
        result = 31 * result + (status != null ? status.hashCode() : 0);
        result = 31 * result + (branch != null ? branch.hashCode() : 0);
        result = 31 * result + (segment != null ? segment.hashCode() : 0);
        long temp = Double.doubleToLongBits(distanceTraveled);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        return result;
    }

    @Override
    public String toString() {
        return "TreePosition{" +
                "location=" + location +
                ", projectedLocation=" + projectedLocation +
                ", status=" + status +
                ", branch=" + branch +
                ", segment=" + segment +
                ", distanceTraveled=" + distanceTraveled +
                '}';
    }

    /**
     * Lets Parcel.readParcelable rebuild a TreePosition through the private Parcel constructor.
     */
    public static final Creator<TreePosition> CREATOR = new Creator<TreePosition>() {
        @Override
        public TreePosition createFromParcel(Parcel in) {
            return new TreePosition(in);
        }

        @Override
        public TreePosition[] newArray(int size) {
            return new TreePosition[size];
        }
    };
}
