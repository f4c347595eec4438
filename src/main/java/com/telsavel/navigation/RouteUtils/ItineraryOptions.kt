/*
 * Holds every option used to compute an itinerary (route type, vehicle, avoidances, traffic, fuel,
 * currency and units) as one mutable value that can travel between Android components inside a
 * Parcel. The locale-based constructor supplies defaults. Equality and hashing cover all fourteen
 * fields. writeToParcel and Creator.createFromParcel must handle those fields in exactly the same
 * order, with the same presence flags, because a Parcel carries no field names.
 */
package com.telsavel.navigation.RouteUtils

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import com.telsavel.android.viamichelinmobile.state.VMCarCategory
import com.telsavel.android.viamichelinmobile.state.VMCurrency
import com.telsavel.android.viamichelinmobile.state.VMDistanceUnit
import com.telsavel.android.viamichelinmobile.state.VMFuelConsumption
import com.telsavel.android.viamichelinmobile.state.VMFuelType
import com.telsavel.android.viamichelinmobile.state.VMItineraryType
import com.telsavel.android.viamichelinmobile.state.VMVehicleType
import com.telsavel.android.viamichelinmobile.state.VMVolumeUnit
import java.util.Locale

data class ItineraryOptions(
        var itineraryType: VMItineraryType,
        var vehicleType: VMVehicleType,
        var selectedAvoid: ItineraryAvoidType?,
        var carCaravan: Boolean,
        var traffic: VMTrafficOptions,
        var carCategory: VMCarCategory,
        var fuelType: VMFuelType,
        var fuelConsumption: VMFuelConsumption?,
        var distanceUnit: VMDistanceUnit,
        var currency: VMCurrency,
        var capacity: VMVolumeUnit,
        var motorization: VMMotorization,
        var hasUserVehicle: Boolean, // variable pour savoir si vehicule est celui de l'utilisateur.
        var fuelCost: Float?
) : Parcelable {

    /**
     * Builds defaults from Locale.getDefault(). Fuel type, currency, distance unit and capacity
     * follow the device locale. Fuel consumption is looked up in FuelMatrix for a compact car
     * using that same default fuel type, so the two values stay consistent.
     */
    constructor(context: Context?) : this(
            VMItineraryType.RECOMMENDED,
            VMVehicleType.CAR,
            ItineraryAvoidType.NONE,
            DEFAULT_CAR_CARAVAN,
            VMTrafficOptions.CLOSINGS,
            VMCarCategory.COMPACT,
            FuelTypeReferentialNG.getDefaultFuelTypeForCurrentLocale(Locale.getDefault()),
            FuelMatrix().getFuelConsumption(VMVehicleType.CAR, VMCarCategory.COMPACT, FuelTypeReferentialNG.getDefaultFuelTypeForCurrentLocale(Locale.getDefault())),
            initDistanceUnitForCurrentLocale(),
            CurrencyLocaleBinder.getCurrencyForLocale(Locale.getDefault()),
            initCapacityForCurrentLocale(),
            VMMotorization.FUEL,
            false,//default user vehicle
            0.0f
    )

    /**
     * Delegates with a null context, so it yields the same locale-driven defaults as the
     * constructor above.
     */
    constructor() : this(null)

    /**
     * Compares field by field and returns at the first difference. Despite its name, vehicleType
     * and hasUserVehicle are checked too, so every field counts and the answer matches equals.
     */
    fun equalsWithoutCheckVehicle(o: Any): Boolean {
        if (this === o) return true
        if (!isNotNullAndSameClass(o)) return false

        o as ItineraryOptions

        if (selectedAvoid != o.selectedAvoid) return false
        if (carCaravan != o.carCaravan) return false
        if (traffic != o.traffic) return false
        if (hasUserVehicle != o.hasUserVehicle) return false
        if (itineraryType != o.itineraryType) return false
        if (vehicleType != o.vehicleType) return false
        if (carCategory != o.carCategory) return false
        if (fuelType != o.fuelType) return false

        if (fuelCost != o.fuelCost) return false
        // Fuel consumption is compared through UserVehicleUtils.fuelConsumptionAreEquals rather
        // than ==, so that helper decides when two consumptions match.
        if (!UserVehicleUtils.fuelConsumptionAreEquals(fuelConsumption, o.fuelConsumption)) return false
        if (distanceUnit != o.distanceUnit) return false
        if (currency != o.currency) return false
        if (motorization != o.motorization) return false
        if (capacity != o.capacity) return false


        return true

    }

    /**
     * Returns false for null or for an object whose runtime class differs from this one.
     */
    private fun isNotNullAndSameClass(other: Any?): Boolean {
        return other != null && javaClass == other.javaClass
    }

    /**
     * Replaces the data-class generated equals. The identity and class checks are repeated inside
     * equalsWithoutCheckVehicle, which does the actual field comparison.
     */
    override fun equals(other: Any?): Boolean {
        return if (this === other) {
            true
        } else if (!isNotNullAndSameClass(other)) {
            false
        } else {
            (other as ItineraryOptions)
            this.equalsWithoutCheckVehicle(other)
        }

    }

    /**
     * Folds the fields with the usual multiplier 31, and a null nullable field contributes 0. For
     * example, two default instances built under the same locale hash identically.
     */
    override fun hashCode(): Int {
        var result = itineraryType.hashCode()
        result = 31 * result + vehicleType.hashCode()
        result = 31 * result + (selectedAvoid?.hashCode() ?: 0)
        result = 31 * result + carCaravan.hashCode()
        result = 31 * result + traffic.hashCode()
        result = 31 * result + carCategory.hashCode()
        result = 31 * result + fuelType.hashCode()
        result = 31 * result + (fuelConsumption?.hashCode() ?: 0)
        result = 31 * result + distanceUnit.hashCode()
        result = 31 * result + currency.hashCode()
        result = 31 * result + capacity.hashCode()
        result = 31 * result + hasUserVehicle.hashCode()
        result = 31 * result + motorization.hashCode()
        result = 31 * result + (fuelCost?.hashCode() ?: 0)
        return result
    }

    /**
     * Enums are written by name, not ordinal, and booleans become 1 or 0. Each nullable field is
     * preceded by an int flag (0 absent, 1 present), and its value is written only when the flag
     * is 1. Any change here must be mirrored in Creator.createFromParcel.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(itineraryType.name)
        parcel.writeString(vehicleType.name)
        if (selectedAvoid == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(selectedAvoid!!.name)
        }
        parcel.writeInt(if (carCaravan) 1 else 0)
        parcel.writeString(traffic.name)
        parcel.writeString(carCategory.name)
        parcel.writeString(fuelType.name)
        if (fuelConsumption == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            // The nested object writes its own fields inline at this position, and
            // VMFuelConsumption.CREATOR reads them back from the same spot.
            fuelConsumption!!.writeToParcel(parcel, flags)
        }
        parcel.writeString(distanceUnit.name)
        parcel.writeString(currency.name)
        parcel.writeString(capacity.name)
        parcel.writeString(motorization.name)
        parcel.writeInt(if (hasUserVehicle) 1 else 0)
        if (fuelCost == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeFloat(fuelCost!!)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Reads values back in the order writeToParcel wrote them. Kotlin evaluates the constructor
     * arguments left to right, which keeps each read aligned. A flag of 0 skips the following
     * string, object or float. An enum name missing from its enum makes valueOf throw
     * IllegalArgumentException, and a null string fails the !! check.
     */
    class Creator : Parcelable.Creator<ItineraryOptions> {
        override fun createFromParcel(parcel: Parcel): ItineraryOptions {
            return ItineraryOptions(
                    VMItineraryType.valueOf(parcel.readString()!!),
                    VMVehicleType.valueOf(parcel.readString()!!),
                    if (parcel.readInt() == 0) null else ItineraryAvoidType.valueOf(parcel.readString()!!),
                    parcel.readInt() != 0,
                    VMTrafficOptions.valueOf(parcel.readString()!!),
                    VMCarCategory.valueOf(parcel.readString()!!),
                    VMFuelType.valueOf(parcel.readString()!!),
                    if (parcel.readInt() == 0) null else VMFuelConsumption.CREATOR.createFromParcel(parcel),
                    VMDistanceUnit.valueOf(parcel.readString()!!),
                    VMCurrency.valueOf(parcel.readString()!!),
                    VMVolumeUnit.valueOf(parcel.readString()!!),
                    VMMotorization.valueOf(parcel.readString()!!),
                    parcel.readInt() != 0,
                    if (parcel.readInt() == 0) null else parcel.readFloat())
        }

        override fun newArray(size: Int): Array<ItineraryOptions?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ItineraryOptions> = Creator()
    }

    /**
     * Written by hand, but lists the same fields in declaration order.
     */
    override fun toString(): String {
        return "ItineraryOptions(itineraryType=$itineraryType, vehicleType=$vehicleType, " +
                "selectedAvoid=$selectedAvoid, carCaravan=$carCaravan, traffic=$traffic, carCategory=$carCategory" +
                ", fuelType=$fuelType, fuelConsumption=$fuelConsumption, distanceUnit=$distanceUnit" +
                ", currency=$currency, capacity=$capacity, motorization=$motorization" +
                ", hasUserVehicle=$hasUserVehicle, fuelCost=$fuelCost)"
    }

}
