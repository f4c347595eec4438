/*
 * Is a Snapshot subtype that adds no fields and passes every value straight to Snapshot, both when
 * built and when parcelled. Its own CREATOR makes a parcelled RoamingSnapshot come back as a
 * RoamingSnapshot rather than a plain Snapshot. Because Snapshot.equals compares classes with
 * getClass, a RoamingSnapshot is never equal to a Snapshot holding the same values.
 */
package com.garvetor.android.navigation.core.domain.graph;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.android.navigation.core.domain.MapConfiguration;
import com.garvetor.android.navigation.core.domain.instruction.PrioritizedInformation;
import com.garvetor.android.navigation.core.domain.instruction.RoadName;
import com.garvetor.android.navigation.core.domain.instruction.SpeedLimit;
import com.garvetor.android.navigation.core.domain.option.DistanceUnit;
import com.garvetor.android.navigation.core.service.snapshot.SnapshotState;

import java.util.List;

public class RoamingSnapshot extends Snapshot {

    public RoamingSnapshot(Location currentLocation, double distanceTraveled, SpeedLimit speedLimit, MapConfiguration mapConfiguration, RoadName roadName, List<PrioritizedInformation> prioritizedInformations, SnapshotState state, DistanceUnit distanceUnit, double distanceToSegment, Location projectedLocation) {
        super(currentLocation, distanceTraveled, speedLimit, mapConfiguration, roadName, prioritizedInformations, state, distanceUnit, distanceToSegment, projectedLocation);
    }

    protected RoamingSnapshot(Parcel in) {
        super(in);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes only the Snapshot fields, so the parcel layout is exactly Snapshot's and the
        // reading constructor needs nothing beyond super(in).
        super.writeToParcel(dest, flags);
    }

    public static final Parcelable.Creator<RoamingSnapshot> CREATOR = new Parcelable.Creator<RoamingSnapshot>() {
        @Override
        public RoamingSnapshot createFromParcel(Parcel in) {
            return new RoamingSnapshot(in);
        }

        @Override
        public RoamingSnapshot[] newArray(int size) {
            return new RoamingSnapshot[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
