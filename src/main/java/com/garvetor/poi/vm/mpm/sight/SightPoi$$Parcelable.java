/*
 * Wraps a SightPoi so it can cross an Android Parcel. write emits an identity token, then a null
 * marker, then five inherited fields through package helper accessors. read consumes the same
 * sequence in the same order and rebuilds the object with the no-argument constructor. The
 * identity set on writing and the identity map on reading let an instance reached twice in one
 * parcel be written once and come back as the same object. CREATOR is what Android uses to
 * recreate the wrapper.
 */
package com.garvetor.poi.vm.mpm.sight;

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

public class SightPoi$$Parcelable implements Parcelable, ParcelWrapper<com.garvetor.poi.vm.mpm.sight.SightPoi> {

    private com.garvetor.poi.vm.mpm.sight.SightPoi sightPoi;

    public SightPoi$$Parcelable(com.garvetor.poi.vm.mpm.sight.SightPoi sightPoi$$2) {
        sightPoi = sightPoi$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$1, int flags) {
        write(sightPoi, parcel$$1, flags, new HashSet<Integer>());
    }

    /**
     * Every call writes the identity hash first. Fields follow only the first time that hash is
     * seen, so a repeated instance costs a single int. A null object hashes to 0.
     */
    public static void write(com.garvetor.poi.vm.mpm.sight.SightPoi sightPoi$$3, Parcel parcel$$2, int flags, Set<Integer> _identityMap) {
        int identity = System.identityHashCode(sightPoi$$3);
        parcel$$2.writeInt(identity);
        // When the identity was already recorded nothing more is written; read mirrors this by
        // returning the map entry for that token.
        if (!_identityMap.contains(identity)) {
            _identityMap.add(identity);
            if (sightPoi$$3 == null) {
                parcel$$2.writeInt(-1);
            } else {
                parcel$$2.writeInt(1);
                // The order id, databaseId, desc, coords, param must match read exactly; changing
                // one side alone misaligns every later value.
                parcel$$2.writeString(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$id(sightPoi$$3));
                parcel$$2.writeString(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$databaseId(sightPoi$$3));
                parcel$$2.writeString(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$desc(sightPoi$$3));
                parcel$$2.writeParcelable(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$coords(sightPoi$$3), flags);
                parcel$$2.writeString(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$param(sightPoi$$3));
            }
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.garvetor.poi.vm.mpm.sight.SightPoi getParcel() {
        return sightPoi;
    }

    public static final Creator$$3 CREATOR = new Creator$$3();

    public static final class Creator$$3 implements Parcelable.Creator<SightPoi$$Parcelable> {

        @Override
        public SightPoi$$Parcelable createFromParcel(Parcel parcel$$3) {
            return new SightPoi$$Parcelable(read(parcel$$3, new HashMap<Integer, Object>()));
        }

        @Override
        public SightPoi$$Parcelable[] newArray(int size) {
            return new SightPoi$$Parcelable[size];
        }

    }

    /**
     * A token already in the map returns the stored instance. A mapped null under a nonzero token
     * means that object is still being built, which is reported as a loop. Token 0 mapped to null
     * is the ordinary null case.
     */
    public static com.garvetor.poi.vm.mpm.sight.SightPoi read(Parcel parcel$$4, Map<Integer, Object> _identityMap) {
        int identity = parcel$$4.readInt();
        if (_identityMap.containsKey(identity)) {
            com.garvetor.poi.vm.mpm.sight.SightPoi sightPoi$$0 = (com.garvetor.poi.vm.mpm.sight.SightPoi) _identityMap.get(identity);
            if (sightPoi$$0 == null && identity != 0) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return sightPoi$$0;
        }
        // A -1 here is the null marker that write emitted.
        if (parcel$$4.readInt() == -1) {
            _identityMap.put(identity, null);
            return null;
        }
        // A null placeholder goes in before construction, so a re-entrant read of the same token
        // hits the loop check instead of recursing.
        _identityMap.put(identity, null);
        com.garvetor.poi.vm.mpm.sight.SightPoi sightPoi$$3 = new SightPoi();
        // The real instance replaces the placeholder before any field is read, so nested
        // references to the same token resolve to it.
        _identityMap.put(identity, sightPoi$$3);
        MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$id(sightPoi$$3, parcel$$4.readString());
        MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$databaseId(sightPoi$$3, parcel$$4.readString());
        MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$desc(sightPoi$$3, parcel$$4.readString());
        // The position is unparcelled with MPMGeoPosition's class loader so its Creator can be
        // found.
        MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$coords(sightPoi$$3, (com.garvetor.poi.vm.mpm.common.business.MPMGeoPosition) parcel$$4.readParcelable(MPMGeoPosition.class.getClassLoader()));
        MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$param(sightPoi$$3, parcel$$4.readString());
        com.garvetor.poi.vm.mpm.sight.SightPoi sightPoi$$2 = sightPoi$$3;
        return sightPoi$$2;
    }

}
