/*
 * Turns a TravelRequestOption into Android Parcel data and rebuilds it, writing and reading its
 * fields in one fixed order. writeToParcel and CREATOR.createFromParcel each start a fresh
 * IdentityCollection and pass it to the static write and read methods. The same map goes on to the
 * nested FuelConsumption calls. Each instance is preceded by an int identity key: a first
 * occurrence writes a new key and then all fields, while a repeat writes only the key, so shared
 * references come back as one object. read must consume values in exactly the order write produces
 * them.
 */
package com.garvetor.android.navigation.core.domain.option;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Holds one option so the Android framework can parcel it; getParcel hands back the wrapped
 * instance after unparceling.
 */
public class TravelRequestOption$$Parcelable
        implements Parcelable, ParcelWrapper<com.garvetor.android.navigation.core.domain.option.TravelRequestOption> {

    private com.garvetor.android.navigation.core.domain.option.TravelRequestOption travelRequestOption;

    public TravelRequestOption$$Parcelable(com.garvetor.android.navigation.core.domain.option.TravelRequestOption option) {
        travelRequestOption = option;
    }

    @Override
    public int describeContents() {
        // Zero tells Android that the parcel carries no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // A new identity map per top-level write keeps identity keys scoped to this one parcel.
        write(travelRequestOption, parcel, flags, new IdentityCollection());
    }

    public static void write(com.garvetor.android.navigation.core.domain.option.TravelRequestOption option, Parcel parcel, int flags, IdentityCollection identityMap) {
        // -1 means the instance has not been written yet in this parcel.
        int identity = identityMap.getKey(option);
        if (identity != -1) {
            // A repeat reference writes only its key, and read then returns the instance it
            // already built.
            parcel.writeInt(identity);
        } else {
            // The new key goes out before the fields so the reader can register the object before
            // it reads any nested values.
            parcel.writeInt(identityMap.put(option));
            Object typeItinerary = option.typeItinerary;
            // Enums travel by constant name, with null written as a null string; read turns null
            // back into null and any other name into a constant through Enum.valueOf.
            if (typeItinerary == null) {
                parcel.writeString((String) null);
            } else {
                parcel.writeString(((Enum) typeItinerary).name());
            }

            // Booleans are written as 1 or 0, and read treats only 1 as true.
            parcel.writeInt((((com.garvetor.android.navigation.core.domain.option.TravelRequestOption) option).useTrafficInCost) == true ? 1 : 0);
            Object distanceUnit = option.distanceUnit;
            if (distanceUnit == null) {
                parcel.writeString((String) null);
            } else {
                parcel.writeString(((Enum) distanceUnit).name());
            }

            parcel.writeInt((((com.garvetor.android.navigation.core.domain.option.TravelRequestOption) option).avoidMotorways) == true ? 1 : 0);
            parcel.writeInt((((com.garvetor.android.navigation.core.domain.option.TravelRequestOption) option).avoidCongestionChargeZones) == true ? 1 : 0);
            // The raw int is kept, so the default -1 survives the round trip.
            parcel.writeInt(((com.garvetor.android.navigation.core.domain.option.TravelRequestOption) option).guidanceSelectedIndex);
            parcel.writeString(((com.garvetor.android.navigation.core.domain.option.TravelRequestOption) option).signature);
            parcel.writeInt((((com.garvetor.android.navigation.core.domain.option.TravelRequestOption) option).useSignature) == true ? 1 : 0);
            Object carCategory = option.carCategory;
            if (carCategory == null) {
                parcel.writeString((String) null);
            } else {
                parcel.writeString(((Enum) carCategory).name());
            }

            parcel.writeInt((((com.garvetor.android.navigation.core.domain.option.TravelRequestOption) option).avoidTolls) == true ? 1 : 0);
            // The nested FuelConsumption shares identityMap, so the same instance referenced twice
            // is read back as one object.
            com.garvetor.android.navigation.core.domain.option.FuelConsumption$$Parcelable.write((com.garvetor.android.navigation.core.domain.option.FuelConsumption) ((com.garvetor.android.navigation.core.domain.option.TravelRequestOption) option).fuelConsumption, parcel, flags, identityMap);
            // The Location writes itself through its own Parcelable implementation; read restores
            // it with readParcelable at the same position.
            parcel.writeParcelable((Parcelable) option.startLocation, flags);
            Object fuelType = option.fuelType;
            if (fuelType == null) {
                parcel.writeString((String) null);
            } else {
                parcel.writeString(((Enum) fuelType).name());
            }

            parcel.writeInt((((com.garvetor.android.navigation.core.domain.option.TravelRequestOption) option).withCaravan) == true ? 1 : 0);
            Object currency = option.currency;
            if (currency == null) {
                parcel.writeString((String) null);
            } else {
                parcel.writeString(((Enum) currency).name());
            }

            parcel.writeInt((((com.garvetor.android.navigation.core.domain.option.TravelRequestOption) option).avoidOffroadConnections) == true ? 1 : 0);
            parcel.writeInt((((com.garvetor.android.navigation.core.domain.option.TravelRequestOption) option).hasUserVehicle) == true ? 1 : 0);
            parcel.writeParcelable((Parcelable) option.endLocation, flags);
            Object vehicleType = option.vehicleType;
            if (vehicleType == null) {
                parcel.writeString((String) null);
            } else {
                parcel.writeString(((Enum) vehicleType).name());
            }

            parcel.writeInt((((com.garvetor.android.navigation.core.domain.option.TravelRequestOption) option).allowBorderCrossings) == true ? 1 : 0);
            // The step list is written by ObjectListParcelConverter, and read uses the same
            // converter's fromParcel at the matching position.
            new com.garvetor.android.navigation.core.domain.option.ObjectListParcelConverter().toParcel(((com.garvetor.android.navigation.core.domain.option.TravelRequestOption) option).stepLocations, parcel);
            // fuelCost is the last value written, so any new field must be added at the same place
            // in both write and read.
            parcel.writeString(((com.garvetor.android.navigation.core.domain.option.TravelRequestOption) option).fuelCost);
        }
    }

    @Override
    public com.garvetor.android.navigation.core.domain.option.TravelRequestOption getParcel() {
        return travelRequestOption;
    }

    /**
     * Android looks up this static CREATOR to rebuild the wrapper from a parcel.
     */
    public static final Parcelable.Creator<TravelRequestOption$$Parcelable> CREATOR = new Creator<TravelRequestOption$$Parcelable>() {

        public TravelRequestOption$$Parcelable createFromParcel(Parcel parcel) {
            // A fresh identity map mirrors the one used by writeToParcel.
            return new TravelRequestOption$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public TravelRequestOption$$Parcelable[] newArray(int size) {
            return new TravelRequestOption$$Parcelable[size];
        }
    };

    public static com.garvetor.android.navigation.core.domain.option.TravelRequestOption read(Parcel parcel, IdentityCollection identityMap) {
        int identity = parcel.readInt();
        // A key already in the map means this option was read earlier in the same parcel.
        if (identityMap.containsKey(identity)) {
            // A key that is only reserved means an instance is referenced before it has been
            // stored, so reading stops with an exception.
            if (identityMap.isReserved(identity)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (com.garvetor.android.navigation.core.domain.option.TravelRequestOption) identityMap.get(identity);
        }
        // The empty object is stored under a reserved key before any field is read, so nested
        // reads that point back to this option can resolve to it.
        int reservedKey = identityMap.reserve();
        com.garvetor.android.navigation.core.domain.option.TravelRequestOption option = new com.garvetor.android.navigation.core.domain.option.TravelRequestOption();
        identityMap.put(reservedKey, option);
        String itineraryName = parcel.readString();
        // Enum.valueOf throws if the name has no matching constant in ItineraryType.
        option.typeItinerary = ((itineraryName == null) ? null : Enum.valueOf(com.garvetor.android.navigation.core.domain.option.ItineraryType.class, itineraryName));
        option.useTrafficInCost = parcel.readInt() == 1;
        String distanceUnitName = parcel.readString();
        option.distanceUnit = ((distanceUnitName == null) ? null : Enum.valueOf(com.garvetor.android.navigation.core.domain.option.DistanceUnit.class, distanceUnitName));
        option.avoidMotorways = parcel.readInt() == 1;
        option.avoidCongestionChargeZones = parcel.readInt() == 1;
        option.guidanceSelectedIndex = parcel.readInt();
        option.signature = parcel.readString();
        option.useSignature = parcel.readInt() == 1;
        String carCategoryName = parcel.readString();
        option.carCategory = ((carCategoryName == null) ? null : Enum.valueOf(com.garvetor.android.navigation.core.domain.option.CarCategory.class, carCategoryName));
        option.avoidTolls = parcel.readInt() == 1;
        // This call reads its own identity key first, in the same way as this method.
        option.fuelConsumption = com.garvetor.android.navigation.core.domain.option.FuelConsumption$$Parcelable.read(parcel, identityMap);
        // The class loader of this wrapper is used to find the Location creator.
        option.startLocation = (android.location.Location) parcel.readParcelable(TravelRequestOption$$Parcelable.class.getClassLoader());
        String fuelTypeName = parcel.readString();
        option.fuelType = ((fuelTypeName == null) ? null : Enum.valueOf(com.garvetor.android.navigation.core.domain.option.FuelType.class, fuelTypeName));
        option.withCaravan = parcel.readInt() == 1;
        String currencyName = parcel.readString();
        option.currency = ((currencyName == null) ? null : Enum.valueOf(com.garvetor.android.navigation.core.domain.option.Currency.class, currencyName));
        option.avoidOffroadConnections = parcel.readInt() == 1;
        option.hasUserVehicle = parcel.readInt() == 1;
        option.endLocation = (android.location.Location) parcel.readParcelable(TravelRequestOption$$Parcelable.class.getClassLoader());
        String vehicleTypeName = parcel.readString();
        option.vehicleType = ((vehicleTypeName == null) ? null : Enum.valueOf(com.garvetor.android.navigation.core.domain.option.VehicleType.class, vehicleTypeName));
        option.allowBorderCrossings = parcel.readInt() == 1;
        // The raw List cast accepts whatever element type the converter returns.
        option.stepLocations = (List) new com.garvetor.android.navigation.core.domain.option.ObjectListParcelConverter().fromParcel(parcel);
        option.fuelCost = parcel.readString();
        // The finished object is also stored under the identity read from the parcel, so later
        // references that carry that key return it.
        identityMap.put(identity, option);
        return option;
    }
}
