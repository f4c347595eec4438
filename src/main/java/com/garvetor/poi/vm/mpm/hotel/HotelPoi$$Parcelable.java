/*
 * Moves a HotelPoi across an Android Parcel by copying the id, databaseId, desc, coords and param
 * fields of its MPMPoiArea base through MPMPoiArea$$PackageHelper. Each object is tagged with its
 * identity hash, and the shared set in write and map in read let a repeated object be sent once
 * and resolved to the same instance on the way back. writeToParcel and CREATOR are the entry
 * points, and each begins with a new set or map.
 */
package com.garvetor.poi.vm.mpm.hotel;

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

@SuppressWarnings({"unchecked", "deprecation"})
public class HotelPoi$$Parcelable
    implements Parcelable, ParcelWrapper<HotelPoi>
{

    private HotelPoi hotelPoi$$0;
    // Android requires this public static CREATOR field to recreate HotelPoi$$Parcelable from a
    // parcel.
    public final static HotelPoi$$Parcelable.Creator$$1 CREATOR = new HotelPoi$$Parcelable.Creator$$1();

    public HotelPoi$$Parcelable(HotelPoi hotelPoi$$2) {
        super();
        hotelPoi$$0 = hotelPoi$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(hotelPoi$$0, parcel$$0, flags, new HashSet<Integer>());
    }

    public static void write(HotelPoi hotelPoi$$1, Parcel parcel$$1, int flags$$0, Set<Integer> identitySet$$0) {
        int identity$$0 = System.identityHashCode(hotelPoi$$1);
        // For a new non-null hotel the parcel gets the identity int, then 1, then four strings and
        // one parcelable; a null writes 0 and -1 instead.
        parcel$$1 .writeInt(identity$$0);
        // Only the first occurrence in a pass writes its marker and fields; later ones write the
        // identity alone.
        if (!identitySet$$0 .contains(identity$$0)) {
            identitySet$$0 .add(identity$$0);
            if (hotelPoi$$1 == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(1);
                // Keep this field order in step with the reads in read().
                parcel$$1 .writeString(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$id(hotelPoi$$1));
                parcel$$1 .writeString(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$databaseId(hotelPoi$$1));
                parcel$$1 .writeString(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$desc(hotelPoi$$1));
                parcel$$1 .writeParcelable(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$coords(hotelPoi$$1), flags$$0);
                parcel$$1 .writeString(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$param(hotelPoi$$1));
            }
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public HotelPoi getParcel() {
        return hotelPoi$$0;
    }

    public static HotelPoi read(Parcel parcel$$2, Map<Integer, Object> identityMap$$0) {
        HotelPoi hotelPoi$$5;
        int identity$$1 = parcel$$2 .readInt();
        if (identityMap$$0 .containsKey(identity$$1)) {
            hotelPoi$$5 = ((HotelPoi) identityMap$$0 .get(identity$$1));
            // A mapped null with identity 0 is a genuine null; with any other identity it is the
            // placeholder of an object still under construction, which signals a cycle.
            if ((hotelPoi$$5 == null)&&(identity$$1 != 0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
        } else {
            if (parcel$$2 .readInt() == -1) {
                hotelPoi$$5 = null;
                identityMap$$0 .put(identity$$1, null);
            } else {
                // Registering a placeholder first and the finished object next keeps the map entry
                // present while fields are read.
                identityMap$$0 .put(identity$$1, null);
                // The no-argument HotelPoi constructor is needed here; fields are filled
                // afterwards through the helper setters.
                HotelPoi newValue$$1 = new HotelPoi();
                identityMap$$0 .put(identity$$1, newValue$$1);
                MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$id(newValue$$1, parcel$$2 .readString());
                MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$databaseId(newValue$$1, parcel$$2 .readString());
                MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$desc(newValue$$1, parcel$$2 .readString());
                // Reading coords needs the MPMGeoPosition class loader to create that type.
                MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$coords(newValue$$1, ((MPMGeoPosition) parcel$$2 .readParcelable((MPMGeoPosition.class.getClassLoader()))));
                MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$param(newValue$$1, parcel$$2 .readString());
                hotelPoi$$5 = newValue$$1;
            }
        }
        return hotelPoi$$5;
    }

    public static final class Creator$$1
        implements Parcelable.Creator<HotelPoi$$Parcelable>
    {


        @Override
        public HotelPoi$$Parcelable createFromParcel(Parcel parcel$$3) {
            return new HotelPoi$$Parcelable(read(parcel$$3, new HashMap<Integer, Object>()));
        }

        @Override
        public HotelPoi$$Parcelable[] newArray(int size) {
            return new HotelPoi$$Parcelable[size] ;
        }

    }

}
