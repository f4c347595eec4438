/*
 * Wraps FuelConsumption so it can pass through an Android Parcel via Parceler. write and read
 * share one wire format: an int identity key, then city, road and highway as doubles, in that
 * order. An IdentityCollection tracks instances already handled in one pass, so a repeated
 * instance costs only its key.
 */
package com.garvetor.android.navigation.core.domain.option;

import android.os.Parcelable;

public class FuelConsumption$$Parcelable implements Parcelable, org.parceler.ParcelWrapper<com.garvetor.android.navigation.core.domain.option.FuelConsumption> {

    private com.garvetor.android.navigation.core.domain.option.FuelConsumption fuelConsumption$$0;

    public FuelConsumption$$Parcelable(com.garvetor.android.navigation.core.domain.option.FuelConsumption consumption) {
        fuelConsumption$$0 = consumption;
    }

    @Override
    public void writeToParcel(android.os.Parcel parcel, int i) {
        // A fresh IdentityCollection per top-level write means identity sharing only spans this
        // one call tree.
        write(fuelConsumption$$0, parcel, i, new org.parceler.IdentityCollection());
    }

    public static void write(com.garvetor.android.navigation.core.domain.option.FuelConsumption consumption, android.os.Parcel parcel, int i, org.parceler.IdentityCollection identityMap) {
        // getKey returns -1 for an instance not yet written in this pass.
        int identity = identityMap.getKey(consumption);
        if (identity != -1) {
            // Already written, so only its key goes out and read() resolves it from the
            // collection.
            parcel.writeInt(identity);
        } else {
            // put assigns the next key and records the instance before its fields are written. The
            // three doubles that follow must stay in the same order as the reads below.
            parcel.writeInt(identityMap.put(consumption));
			parcel.writeDouble(consumption.city);
			parcel.writeDouble(consumption.road);
			parcel.writeDouble(consumption.highway);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public com.garvetor.android.navigation.core.domain.option.FuelConsumption getParcel() {
        return fuelConsumption$$0;
    }

    /**
     * Android uses CREATOR to rebuild the wrapper, and read() does the actual field decoding.
     */
    public static final android.os.Parcelable.Creator<FuelConsumption$$Parcelable> CREATOR = new android.os.Parcelable.Creator<FuelConsumption$$Parcelable>() {
        @Override
        public com.garvetor.android.navigation.core.domain.option.FuelConsumption$$Parcelable createFromParcel(android.os.Parcel parcel) {
            return new com.garvetor.android.navigation.core.domain.option.FuelConsumption$$Parcelable(read(parcel, new org.parceler.IdentityCollection()));
        }

        @Override
        public FuelConsumption$$Parcelable[] newArray(int size) {
            return new FuelConsumption$$Parcelable[size];
        }
    };

    public static com.garvetor.android.navigation.core.domain.option.FuelConsumption read(android.os.Parcel parcel, org.parceler.IdentityCollection identityMap) {
        // The key comes first, in the same order write() emitted it.
        int identity = parcel.readInt();
        if (identityMap.containsKey(identity)) {
            // A key that is known but only reserved means this instance is still being built
            // higher up the stack, so a self-reference cannot be resolved.
            if (identityMap.isReserved(identity)) {
                throw new org.parceler.ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return (com.garvetor.android.navigation.core.domain.option.FuelConsumption) identityMap.get(identity);
        }
        // The key is reserved before the doubles are read so that nested reads see it as in
        // progress.
        int reservedKey = identityMap.reserve();
		double inCity = parcel.readDouble();
		double inRoad = parcel.readDouble();
		double inHighway = parcel.readDouble();
		// All three values must be read before construction, because the @ParcelConstructor takes
		// them all at once.
		com.garvetor.android.navigation.core.domain.option.FuelConsumption consumption = new com.garvetor.android.navigation.core.domain.option.FuelConsumption(inCity, inRoad, inHighway);
        // Filling both the reserved key and the wire key lets later references under either key
        // resolve to this same object.
        identityMap.put(reservedKey, consumption);
        identityMap.put(identity, consumption);
        return consumption;
    }

}
