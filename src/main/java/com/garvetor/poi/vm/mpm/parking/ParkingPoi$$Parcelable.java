/*
 * Writes a ParkingPoi into an Android Parcel and rebuilds it from one, using Parceler's
 * ParcelWrapper contract. write emits an identity int first, then either -1 for null or 1 followed
 * by five values taken through MPMPoiArea$$PackageHelper. read consumes the same sequence and
 * records each instance it rebuilds in an identity map. writeToParcel starts with a fresh identity
 * set and CREATOR starts with a fresh identity map, so repeats are only detected within a single
 * write or read.
 */
package com.garvetor.poi.vm.mpm.parking;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.poi.vm.mpm.common.business.MPMGeoPosition;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiArea$$PackageHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class ParkingPoi$$Parcelable implements Parcelable, ParcelWrapper<ParkingPoi> {

    private ParkingPoi parkingPoi;

    public ParkingPoi$$Parcelable(ParkingPoi parkingPoi) {
        this.parkingPoi = parkingPoi;
    }

    public static final Creator$$2 CREATOR = new Creator$$2();

    public void writeToParcel(Parcel parcel, int flags) {
        write(parkingPoi, parcel, flags, new HashSet<Integer>());
    }

    public static void write(ParkingPoi poi, Parcel parcel, int flags, Set<Integer> identitySet) {
        int identity;
        // identityHashCode returns 0 for null, so a null poi is written as 0 and then -1.
        identity = System.identityHashCode(poi);
        parcel.writeInt(identity);
        // An instance already written is only referenced by its identity
        if (identitySet.contains(Integer.valueOf(identity))) {
            return;
        }
        identitySet.add(Integer.valueOf(identity));
        if (poi == null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            // The order here is the wire format: read must take id, databaseId, desc, coords and
            // param in exactly this sequence, or every later value is misread.
            parcel.writeString(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$id(poi));
            parcel.writeString(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$databaseId(poi));
            parcel.writeString(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$desc(poi));
            parcel.writeParcelable(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$coords(poi), flags);
            parcel.writeString(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$param(poi));
        }
    }

    public int describeContents() {
        return 0;
    }

    public ParkingPoi getParcel() {
        return parkingPoi;
    }

    public static ParkingPoi read(Parcel parcel, Map<Integer, Object> identityMap) {
        int identity;
        ParkingPoi poi;
        identity = parcel.readInt();
        if (identityMap.containsKey(Integer.valueOf(identity))) {
            // A null entry for a known identity means that instance is still being built
            poi = (ParkingPoi) identityMap.get(Integer.valueOf(identity));
            // Identity 0 belongs to null, so a repeated null (key 0 mapped to null) returns null
            // here instead of throwing.
            if (poi == null && identity != 0) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
        } else if (parcel.readInt() == -1) {
            poi = null;
            identityMap.put(Integer.valueOf(identity), poi);
        } else {
            // The null placeholder marks this identity as under construction. It is replaced as
            // soon as the instance exists, before any values are read, so a later reference to the
            // same identity resolves to it.
            identityMap.put(Integer.valueOf(identity), null);
            poi = new ParkingPoi();
            identityMap.put(Integer.valueOf(identity), poi);
            MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$id(poi, parcel.readString());
            MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$databaseId(poi, parcel.readString());
            MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$desc(poi, parcel.readString());
            // MPMGeoPosition's class loader is passed so the Parcel can find that Parcelable type
            // when it reads the coords.
            MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$coords(poi, (MPMGeoPosition) parcel.readParcelable(MPMGeoPosition.class.getClassLoader()));
            MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$param(poi, parcel.readString());
        }
        return poi;
    }

    public final static class Creator$$2 implements Parcelable.Creator<ParkingPoi$$Parcelable> {

        public ParkingPoi$$Parcelable createFromParcel(Parcel parcel) {
            // Each unparcel starts an empty identity map, so no identities are shared between
            // separate reads.
            return new ParkingPoi$$Parcelable(read(parcel, new HashMap<Integer, Object>()));
        }

        public ParkingPoi$$Parcelable[] newArray(int size) {
            return new ParkingPoi$$Parcelable[size];
        }
    }
}
