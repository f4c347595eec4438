package com.garvetor.android.navigation.core.domain.graph;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.navigation.core.domain.MapConfiguration;
import com.garvetor.android.navigation.core.domain.instruction.Maneuver;
import com.garvetor.android.navigation.core.domain.instruction.PrioritizedInformation;
import com.garvetor.android.navigation.core.domain.instruction.RoadName;
import com.garvetor.android.navigation.core.domain.instruction.SpeedLimit;
import com.garvetor.android.navigation.core.domain.option.DistanceUnit;
import com.garvetor.android.navigation.core.service.snapshot.SnapshotState;

import java.util.List;

/**
 * Adds the turn-by-turn parts of a guidance moment to the base Snapshot: the upcoming maneuver,
 * the distance and time left, the distance to the end of the current maneuver, whether it is the
 * last one, an end message and a day flag. Location, speed, road name, map configuration, state
 * and distance unit go straight to Snapshot. Snapshot also writes and reads its own fields first
 * in the Parcel stream, and this class appends its fields after them. Every field here except
 * isDay is fixed at construction, and equals, hashCode and toString layer these fields over the
 * parent's.
 */
public class GuidanceSnapshot extends Snapshot implements Parcelable {

    private Maneuver maneuver;

    private double remainDistance;

    private long remainTime;

    private double distanceToEndManoeuvre;

    private boolean isLastManoeuvre;

    private String endMessage;

    private boolean isDay;

    public GuidanceSnapshot(Location currentLocation, double distanceTraveled, SpeedLimit speedLimit, MapConfiguration mapConfiguration, Maneuver maneuver, RoadName roadName, List<PrioritizedInformation> prioritizedInformations, SnapshotState state, double remainDistance, long remainTime, double distanceToEndManoeuvre, boolean isLastManoeuvre, String endMessage, DistanceUnit distanceUnit, boolean isDay, double speedInMps, Location previousLocation) {
        // Ten of the seventeen arguments belong to Snapshot. Only the maneuver, the remaining
        // distance and time, the distance to the end of the maneuver, the last-maneuver flag, the
        // end message and isDay are kept here.
        super(currentLocation, distanceTraveled, speedLimit, mapConfiguration, roadName, prioritizedInformations, state, distanceUnit, speedInMps, previousLocation);
        this.maneuver = maneuver;
        this.remainDistance = remainDistance;
        this.remainTime = remainTime;
        this.distanceToEndManoeuvre = distanceToEndManoeuvre;
        this.isLastManoeuvre = isLastManoeuvre;
        this.endMessage = endMessage;
        this.isDay = isDay;
    }

    /**
     * Must read in the same order writeToParcel writes, and only after super(in) has consumed the
     * base fields.
     */
    public GuidanceSnapshot(Parcel in) {
        super(in);
        maneuver = in.readParcelable(Maneuver.class.getClassLoader());
        remainDistance = in.readDouble();
        remainTime = in.readLong();
        distanceToEndManoeuvre = in.readDouble();
        // Booleans travel as one byte, and any nonzero byte reads back as true.
        isLastManoeuvre = in.readByte() != 0x00;
        endMessage = in.readString();
        isDay = in.readByte() != 0x00;
    }

    public Maneuver getManeuver() {
        return maneuver;
    }

    public double getRemainDistance() {
        return remainDistance;
    }

    public long getRemainTime() {
        return remainTime;
    }

    public double getDistanceToEndManoeuvre() {
        return distanceToEndManoeuvre;
    }

    public boolean isLastManoeuvre() {
        return isLastManoeuvre;
    }

    public String getEndMessage() {
        return endMessage;
    }

    public boolean isDay() {
        return isDay;
    }

    /**
     * isDay is the only field that can change after construction, and it takes part in equals and
     * hashCode. Changing it on an instance held in a hash-based collection leaves that instance
     * filed under its old hash.
     */
    public void setDay(boolean day) {
        isDay = day;
    }

    public static final Creator<GuidanceSnapshot> CREATOR = new Creator<GuidanceSnapshot>() {
        @Override
        public GuidanceSnapshot createFromParcel(Parcel in) {
            return new GuidanceSnapshot(in);
        }

        @Override
        public GuidanceSnapshot[] newArray(int size) {
            return new GuidanceSnapshot[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable stores the maneuver with its class name, so a null maneuver survives. On
        // read it is rebuilt through the Maneuver class loader.
        dest.writeParcelable(maneuver, flags);
        dest.writeDouble(remainDistance);
        dest.writeLong(remainTime);
        dest.writeDouble(distanceToEndManoeuvre);
        dest.writeByte((byte) (isLastManoeuvre ? 0x01 : 0x00));
        dest.writeString(endMessage);
        dest.writeByte((byte) (isDay ? 0x01 : 0x00));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        GuidanceSnapshot that = (GuidanceSnapshot) o;

        if (Double.compare(that.distanceToEndManoeuvre, distanceToEndManoeuvre) != 0) return false;
        if (isLastManoeuvre != that.isLastManoeuvre) return false;
        if (Double.compare(that.remainDistance, remainDistance) != 0) return false;
        // remainTime is a long, but it is widened to double both here and in hashCode, so both
        // methods use the same representation.
        if (Double.compare(that.remainTime, remainTime) != 0) return false;
        if (endMessage != null ? !endMessage.equals(that.endMessage) : that.endMessage != null)
            return false;
        if (maneuver != null ? !maneuver.equals(that.maneuver) : that.maneuver != null)
            return false;
        return isDay == that.isDay;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        long temp;
        // Mixes in exactly the fields that equals compares, after the parent's hash, so equal
        // snapshots hash equally.
        result = 31 * result + (maneuver != null ? maneuver.hashCode() : 0);
        temp = Double.doubleToLongBits(remainDistance);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(remainTime);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        temp = Double.doubleToLongBits(distanceToEndManoeuvre);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (isLastManoeuvre ? 1 : 0);
        result = 31 * result + (endMessage != null ? endMessage.hashCode() : 0);
        result = 31 * result + (isDay ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        // Prints the parent's protected fields directly, ahead of this class's own fields.
        return "GuidanceSnapshot{" +
                "currentLocation=" + currentLocation +
                ", distanceTraveled=" + distanceTraveled +
                ", speedLimit=" + speedLimit +
                ", mapConfiguration=" + mapConfiguration +
                ", speedInMps=" + speedInMps +
                ", roadName=" + roadName +
                ", prioritizedInformations=" + prioritizedInformations +
                ", state=" + state +
                "maneuver=" + maneuver +
                ", remainDistance=" + remainDistance +
                ", remainTime=" + remainTime +
                ", distanceToEndManoeuvre=" + distanceToEndManoeuvre +
                ", isLastManoeuvre=" + isLastManoeuvre +
                ", endMessage='" + endMessage + '\'' +
                ", isDay=" + isDay +
                '}';
    }
}
