/*
 * Wraps a GasStationPoi so it can cross an Android Parcel, writing and reading the five fields it
 * inherits from MPMPoiArea through MPMPoiArea$$PackageHelper accessors. The static write and read
 * methods carry a shared identity set and map, so an object already written in the same pass is
 * sent as just its identity number and read back as the instance already rebuilt. writeToParcel
 * and the CREATOR each start a fresh set or map for the single wrapped object.
 */
package com.garvetor.poi.vm.mpm.gasstation;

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
public class GasStationPoi$$Parcelable
    implements Parcelable, ParcelWrapper<GasStationPoi>
{

    private GasStationPoi gasStationPoi$$0;
    // Android looks up this static CREATOR field by name to rebuild the wrapper from a parcel.
    public final static GasStationPoi$$Parcelable.Creator$$4 CREATOR = new GasStationPoi$$Parcelable.Creator$$4();

    public GasStationPoi$$Parcelable(GasStationPoi gasStationPoi$$2) {
        super();
        gasStationPoi$$0 = gasStationPoi$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(gasStationPoi$$0, parcel$$0, flags, new HashSet<Integer>());
    }

    public static void write(GasStationPoi gasStationPoi$$1, Parcel parcel$$1, int flags$$0, Set<Integer> identitySet$$0) {
        // The layout is an identity int, then, on first sight only, a marker int (-1 for null, 1
        // otherwise) and the fields; System.identityHashCode gives 0 for null, so a null writes 0
        // then -1.
        int identity$$0 = System.identityHashCode(gasStationPoi$$1);
        parcel$$1 .writeInt(identity$$0);
        // An identity already in the set means the reader already holds this object, so only the
        // identity int is written.
        if (!identitySet$$0 .contains(identity$$0)) {
            identitySet$$0 .add(identity$$0);
            if (gasStationPoi$$1 == null) {
                parcel$$1 .writeInt(-1);
            } else {
                parcel$$1 .writeInt(1);
                // The order id, databaseId, desc, coords, param must match the reads in read();
                // changing one side alone shifts every later value.
                parcel$$1 .writeString(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$id(gasStationPoi$$1));
                parcel$$1 .writeString(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$databaseId(gasStationPoi$$1));
                parcel$$1 .writeString(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$desc(gasStationPoi$$1));
                parcel$$1 .writeParcelable(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$coords(gasStationPoi$$1), flags$$0);
                parcel$$1 .writeString(MPMPoiArea$$PackageHelper.accessMPMPoiArea$FG$param(gasStationPoi$$1));
            }
        }
    }

    @Override
    public int describeContents() {
        return  0;
    }

    @Override
    public GasStationPoi getParcel() {
        return gasStationPoi$$0;
    }

    public static GasStationPoi read(Parcel parcel$$2, Map<Integer, Object> identityMap$$0) {
        GasStationPoi gasStationPoi$$5;
        int identity$$1 = parcel$$2 .readInt();
        if (identityMap$$0 .containsKey(identity$$1)) {
            gasStationPoi$$5 = ((GasStationPoi) identityMap$$0 .get(identity$$1));
            // A null entry under a non-zero identity is the placeholder left while that object is
            // still being built, so meeting it again means a cycle; identity 0 stands for a real
            // null and is returned without error.
            if ((gasStationPoi$$5 == null)&&(identity$$1 != 0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
        } else {
            if (parcel$$2 .readInt() == -1) {
                gasStationPoi$$5 = null;
                identityMap$$0 .put(identity$$1, null);
            } else {
                // The placeholder goes in before construction and is replaced right after, so a
                // lookup during building hits the cycle check instead of reading a marker and
                // building a second copy.
                identityMap$$0 .put(identity$$1, null);
                GasStationPoi newValue$$1 = new GasStationPoi();
                identityMap$$0 .put(identity$$1, newValue$$1);
                MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$id(newValue$$1, parcel$$2 .readString());
                MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$databaseId(newValue$$1, parcel$$2 .readString());
                MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$desc(newValue$$1, parcel$$2 .readString());
                // Passing the MPMGeoPosition class loader lets the parcel instantiate that type;
                // the result is cast back.
                MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$coords(newValue$$1, ((MPMGeoPosition) parcel$$2 .readParcelable((MPMGeoPosition.class.getClassLoader()))));
                MPMPoiArea$$PackageHelper.accessMPMPoiArea$FS$param(newValue$$1, parcel$$2 .readString());
                gasStationPoi$$5 = newValue$$1;
            }
        }
        return gasStationPoi$$5;
    }

    public static final class Creator$$4
        implements Parcelable.Creator<GasStationPoi$$Parcelable>
    {


        @Override
        public GasStationPoi$$Parcelable createFromParcel(Parcel parcel$$3) {
            return new GasStationPoi$$Parcelable(read(parcel$$3, new HashMap<Integer, Object>()));
        }

        @Override
        public GasStationPoi$$Parcelable[] newArray(int size) {
            return new GasStationPoi$$Parcelable[size] ;
        }

    }

}
