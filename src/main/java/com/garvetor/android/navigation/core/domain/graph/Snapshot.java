/*
 * Captures the navigation state at one moment: current and projected locations, speed, distance
 * travelled, speed limit, map configuration, road name, prioritized informations, state, distance
 * unit and distance to the segment. It travels between components as a Parcel, whose write order
 * in writeToParcel and read order in the Parcel constructor must stay identical. It is also shaped
 * for Gson, where SerializedName sets JSON keys and transient fields are left out. Speed is not
 * passed in but taken from the current location, and the community accessors return fixed values
 * without reading any field.
 */
package com.garvetor.android.navigation.core.domain.graph;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.garvetor.community.model.CommunityStatus;
import com.garvetor.community.model.enums.HandTraffic;
import com.garvetor.android.navigation.core.domain.MapConfiguration;
import com.garvetor.android.navigation.core.domain.instruction.PrioritizedInformation;
import com.garvetor.android.navigation.core.domain.instruction.RoadName;
import com.garvetor.android.navigation.core.domain.instruction.SpeedLimit;
import com.garvetor.android.navigation.core.domain.option.DistanceUnit;
import com.garvetor.android.navigation.core.service.snapshot.SnapshotState;

import java.util.ArrayList;
import java.util.List;

public class Snapshot implements Parcelable {

    @SerializedName("location")
    protected Location currentLocation;
    /**
     * Metres per second as a double; -1 marks a snapshot built without a location.
     */
    @SerializedName("speed")
    protected double speedInMps;

    /**
     * Under Gson's default rules transient keeps distanceTraveled, speedLimit, mapConfiguration
     * and roadName out of JSON, so this key is not used there; all four still go into the parcel.
     */
    @SerializedName("distTraveled")
    protected transient double distanceTraveled;
    protected transient SpeedLimit speedLimit;
    protected transient MapConfiguration mapConfiguration;
    protected transient RoadName roadName;

    /**
     * Parcelled with writeList, so each element must be a type that Parcel can write as a value.
     */
    @SerializedName("infos")
    protected List<PrioritizedInformation> prioritizedInformations;
    /**
     * state and distanceUnit must be non-null before writeToParcel, which calls name() on both.
     */
    protected SnapshotState state;
    protected DistanceUnit distanceUnit;
    /**
     * Being final, these two must be assigned by both constructors; they are the last two values
     * in the parcel.
     */
    protected final double distanceToSegment;
    protected final Location projectedLocation;

    public Snapshot(Location currentLocation,
                    double distanceTraveled, SpeedLimit speedLimit,
                    MapConfiguration mapConfiguration,
                    RoadName roadName,
                    List<PrioritizedInformation> prioritizedInformations,
                    SnapshotState state, DistanceUnit distanceUnit,
                    double distanceToSegment, Location projectedLocation
    ) {
        this.currentLocation = currentLocation;
        this.distanceTraveled = distanceTraveled;
        this.speedLimit = speedLimit;
        this.mapConfiguration = mapConfiguration;
        // Location.getSpeed gives a float in metres per second, widened here; a null location at
        // construction yields speedInMps -1.0.
        this.speedInMps = currentLocation != null ? currentLocation.getSpeed() : -1;
        this.roadName = roadName;
        this.prioritizedInformations = prioritizedInformations;
        this.state = state;
        this.distanceUnit = distanceUnit;
        this.distanceToSegment = distanceToSegment;
        this.projectedLocation = projectedLocation;
    }

    public Snapshot(Parcel in) {
        currentLocation = in.readParcelable(Location.class.getClassLoader());
        distanceTraveled = in.readDouble();
        speedLimit = in.readParcelable(SpeedLimit.class.getClassLoader());
        mapConfiguration = in.readParcelable(MapConfiguration.class.getClassLoader());
        // Read back rather than recomputed from currentLocation, so a stored -1 survives a parcel
        // round trip.
        speedInMps = in.readDouble();
        roadName = in.readParcelable(RoadName.class.getClassLoader());
        // readList adds into an existing list, so an empty ArrayList is made first; a null list
        // written by writeList comes back as this empty list, not as null.
        prioritizedInformations = new ArrayList<>();
        in.readList(prioritizedInformations, PrioritizedInformation.class.getClassLoader());
        String stateName = in.readString();
        // A null or empty name falls back to STARTING; any other name must match a SnapshotState
        // constant, or valueOf throws IllegalArgumentException.
        state = SnapshotState.valueOf(TextUtils.isEmpty(stateName) ? SnapshotState.STARTING.name() : stateName);
        // Written with name() but read through DistanceUnit.fromValue, so that method has to
        // accept the constant names.
        distanceUnit = DistanceUnit.fromValue(in.readString());
        distanceToSegment = in.readDouble();
        projectedLocation = in.readParcelable(Location.class.getClassLoader());
    }

    public double getDistanceTraveled() {
        return distanceTraveled;
    }

    public Location getCurrentLocation() {
        return currentLocation;
    }

    public double getSpeedInMps() {
        return speedInMps;
    }

    public SpeedLimit getSpeedLimit() {
        return speedLimit;
    }

    public MapConfiguration getMapConfiguration() {
        return mapConfiguration;
    }

    public RoadName getRoadName() {
        return roadName;
    }

    public List<PrioritizedInformation> getPrioritizedInformations() {
        return prioritizedInformations;
    }

    public SnapshotState getState() {
        return state;
    }

    public DistanceUnit getDistanceUnit() {
        return distanceUnit;
    }

    public double getDistanceToSegment() { return distanceToSegment; }

    public Location getProjectedLocation() { return projectedLocation; }

    /**
     * The community of the road ahead. The core starts no community feed, so a snapshot reports
     * no openers or followers, no community available, no user pseudo, and right-hand traffic
     * (the community connector's answer while its service is not started).
     */
    public CommunityStatus getCommunityStatus() {
        return new CommunityStatus();
    }

    public boolean isCommunityAvailable() {
        return false;
    }

    public String getCommunityUserPseudo() {
        return null;
    }

    public HandTraffic getDrivingDirection() {
        return HandTraffic.RIGHT;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(currentLocation, flags);
        dest.writeDouble(distanceTraveled);
        dest.writeParcelable(speedLimit, flags);
        dest.writeParcelable(mapConfiguration, flags);
        dest.writeDouble(speedInMps);
        dest.writeParcelable(roadName, flags);
        dest.writeList(prioritizedInformations);
        // Throws NullPointerException if state or distanceUnit is null.
        dest.writeString(state.name());
        dest.writeString(distanceUnit.name());
        dest.writeDouble(distanceToSegment);
        dest.writeParcelable(projectedLocation, flags);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // getClass rather than instanceof, so a Snapshot and a RoamingSnapshot with the same
        // values are never equal.
        if (o == null || getClass() != o.getClass()) return false;

        Snapshot snapshot = (Snapshot) o;

        // Double.compare makes NaN equal NaN, matching the doubleToLongBits values used in
        // hashCode.
        if (Double.compare(snapshot.distanceTraveled, distanceTraveled) != 0) return false;
        if (Double.compare(snapshot.speedInMps, speedInMps) != 0) return false;
        if (Double.compare(snapshot.distanceToSegment, distanceToSegment) != 0) return false;
        if (currentLocation != null ? !currentLocation.equals(snapshot.currentLocation) : snapshot.currentLocation != null)
            return false;
        if (speedLimit != null ? !speedLimit.equals(snapshot.speedLimit) : snapshot.speedLimit != null)
            return false;
        if (mapConfiguration != null ? !mapConfiguration.equals(snapshot.mapConfiguration) : snapshot.mapConfiguration != null)
            return false;

        if (roadName != null ? !roadName.equals(snapshot.roadName) : snapshot.roadName != null)
            return false;
        if (prioritizedInformations != null ? !prioritizedInformations.equals(snapshot.prioritizedInformations) : snapshot.prioritizedInformations != null)
            return false;
        // Enum constants are singletons, so == is enough for state and distanceUnit.
        if (state != snapshot.state) return false;
        if (distanceUnit != snapshot.distanceUnit) return false;
        return projectedLocation != null ? projectedLocation.equals(snapshot.projectedLocation) : snapshot.projectedLocation == null;

    }

    @Override
    public int hashCode() {
        int result;
        long temp;
        // Hashes the same eleven fields equals compares, so equal snapshots hash alike; enum hash
        // codes come from Object identity, so the result can differ between processes.
        result = currentLocation != null ? currentLocation.hashCode() : 0;
        temp = Double.doubleToLongBits(distanceTraveled);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (speedLimit != null ? speedLimit.hashCode() : 0);
        result = 31 * result + (mapConfiguration != null ? mapConfiguration.hashCode() : 0);
        temp = Double.doubleToLongBits(speedInMps);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (roadName != null ? roadName.hashCode() : 0);
        result = 31 * result + (prioritizedInformations != null ? prioritizedInformations.hashCode() : 0);
        result = 31 * result + (state != null ? state.hashCode() : 0);
        result = 31 * result + (distanceUnit != null ? distanceUnit.hashCode() : 0);
        temp = Double.doubleToLongBits(distanceToSegment);
        result = 31 * result + (int) (temp ^ (temp >>> 32));
        result = 31 * result + (projectedLocation != null ? projectedLocation.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "Snapshot{" +
                ", currentLocation=" + currentLocation +
                ", distanceTraveled=" + distanceTraveled +
                ", speedLimit=" + speedLimit +
                ", mapConfiguration=" + mapConfiguration +
                ", speedInMps=" + speedInMps +
                ", roadName=" + roadName +
                ", prioritizedInformations=" + prioritizedInformations +
                ", state=" + state +
                ", distanceUnit=" + distanceUnit +
                ", distanceToSegment=" + distanceToSegment +
                ", projectedLocation=" + projectedLocation +
                '}';
    }
}
