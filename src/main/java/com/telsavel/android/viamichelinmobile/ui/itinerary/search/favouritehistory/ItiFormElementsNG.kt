/*
 * Holds the itinerary form's locations, vehicle and route options as an immutable value that
 * Android can pass through a Parcel. writeToParcel writes every field in a fixed sequence, and
 * Creator.createFromParcel reads them back in that same sequence, so the two methods must change
 * together. Adding, removing or reordering a field in one without the other shifts every later
 * read. Enums travel as their names, booleans as 0/1 ints, and nullable doubles as a presence flag
 * followed by the value.
 */
package com.telsavel.android.viamichelinmobile.ui.itinerary.search.favouritehistory

import android.os.Parcel
import android.os.Parcelable
import com.garvetor.search.business.GeocodedLocation
import com.telsavel.android.viamichelinmobile.state.CapacityNG
import com.telsavel.android.viamichelinmobile.state.CarCategoryNG
import com.telsavel.android.viamichelinmobile.state.CurrencyNG
import com.telsavel.android.viamichelinmobile.state.DistanceUnitNG
import com.telsavel.android.viamichelinmobile.state.FuelTypeNG
import com.telsavel.android.viamichelinmobile.state.ItineraryTypeNG
import com.telsavel.android.viamichelinmobile.state.VehicleTypeNG

/**
 * Every parameter has a default, so callers can build a form from only the fields they know;
 * stepLocations defaults to an empty list and idx to -1.
 */
class ItiFormElementsNG(
    val startLocation: GeocodedLocation? = null,
    val endLocation: GeocodedLocation? = null,
    val stepLocations: List<GeocodedLocation> = mutableListOf(),
    val typeItinerary: ItineraryTypeNG = ItineraryTypeNG.RECOMMENDED,
    val fuelType: FuelTypeNG = FuelTypeNG.GASOIL,
    val vehicleType: VehicleTypeNG = VehicleTypeNG.CAR,
    val carCategory: CarCategoryNG = CarCategoryNG.COMPACT,
    val currency: CurrencyNG = CurrencyNG.EUR,
    val capacity: CapacityNG = CapacityNG.LITER,
    val distanceUnit: DistanceUnitNG = DistanceUnitNG.METER,
    val avoidMotorways: Boolean = false,
    val avoidTolls: Boolean = false,
    val avoidCongestionChargeZones: Boolean = false,
    val avoidOffroadConnections: Boolean = false,
    val allowBorderCrossings: Boolean = false,
    val withCaravan: Boolean = false,
    val useTrafficInCost: Boolean = true,
    val idx: Int = -1,
    val useSignature: Boolean = false,
    val carFuelCost: String? = null,
    val motoFuelCost: String? = null,
    val hasUserVehicle: Boolean = false,
    val consumptionCity: Double? = null,
    val consumptionRoad: Double? = null,
    val consumptionHighway: Double? = null
) : Parcelable {

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ItiFormElementsNG> = Creator()
    }

    class Creator : Parcelable.Creator<ItiFormElementsNG> {

        /**
         * Reads fields in exactly the order writeToParcel writes them; a mismatch would not fail
         * here but would assign values to the wrong fields or throw on a later read.
         */
        override fun createFromParcel(source: Parcel): ItiFormElementsNG {
            val startLocation: GeocodedLocation? = source.readParcelable(ItiFormElementsNG::class.java.classLoader)
            val endLocation: GeocodedLocation? = source.readParcelable(ItiFormElementsNG::class.java.classLoader)
            // The count comes before the step entries and fixes how many parcelables are read
            // next; a count of zero yields an empty list.
            val stepsCount = source.readInt()
            // Steps are read as written, without rejecting null entries
            @Suppress("UNCHECKED_CAST")
            val stepLocations: List<GeocodedLocation> = mutableListOf<GeocodedLocation?>().apply {
                repeat(stepsCount) {
                    add(source.readParcelable(ItiFormElementsNG::class.java.classLoader))
                }
            } as List<GeocodedLocation>
            // valueOf throws IllegalArgumentException if the stored name no longer matches a
            // constant, for example after a constant is renamed, and the !! throws if the string
            // is null; writeToParcel always writes a non-null name.
            val typeItinerary = ItineraryTypeNG.valueOf(source.readString()!!)
            val fuelType = FuelTypeNG.valueOf(source.readString()!!)
            val vehicleType = VehicleTypeNG.valueOf(source.readString()!!)
            val carCategory = CarCategoryNG.valueOf(source.readString()!!)
            val currency = CurrencyNG.valueOf(source.readString()!!)
            val capacity = CapacityNG.valueOf(source.readString()!!)
            val distanceUnit = DistanceUnitNG.valueOf(source.readString()!!)
            // Any nonzero int is read as true; writeToParcel only writes 1 or 0.
            val avoidMotorways = source.readInt() != 0
            val avoidTolls = source.readInt() != 0
            val avoidCongestionChargeZones = source.readInt() != 0
            val avoidOffroadConnections = source.readInt() != 0
            val allowBorderCrossings = source.readInt() != 0
            val withCaravan = source.readInt() != 0
            val useTrafficInCost = source.readInt() != 0
            // idx is stored as a plain int, so the default -1 survives the round trip unchanged.
            val idx = source.readInt()
            val useSignature = source.readInt() != 0
            // readString returns null when null was written, so these strings keep their
            // nullability.
            val carFuelCost = source.readString()
            val motoFuelCost = source.readString()
            val hasUserVehicle = source.readInt() != 0
            // A flag of 0 means the value was null and no double follows; otherwise the double is
            // read next, e.g. flag 1 then 5.4 gives 5.4. Reading the double without checking the
            // flag would misread every following field.
            val consumptionCity = if (source.readInt() == 0) null else source.readDouble()
            val consumptionRoad = if (source.readInt() == 0) null else source.readDouble()
            val consumptionHighway = if (source.readInt() == 0) null else source.readDouble()
            return ItiFormElementsNG(
                startLocation,
                endLocation,
                stepLocations,
                typeItinerary,
                fuelType,
                vehicleType,
                carCategory,
                currency,
                capacity,
                distanceUnit,
                avoidMotorways,
                avoidTolls,
                avoidCongestionChargeZones,
                avoidOffroadConnections,
                allowBorderCrossings,
                withCaravan,
                useTrafficInCost,
                idx,
                useSignature,
                carFuelCost,
                motoFuelCost,
                hasUserVehicle,
                consumptionCity,
                consumptionRoad,
                consumptionHighway
            )
        }

        override fun newArray(size: Int): Array<ItiFormElementsNG?> {
            // Returns an array of the requested size with every slot null, as Parcelable.Creator
            // requires for typed-array reads.
            return Array(size) { null }
        }
    }

    /**
     * Returning 0 declares that no file descriptors are among the written contents.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        with(parcel) {
            writeParcelable(startLocation, flags)
            writeParcelable(endLocation, flags)
            // The size goes first so createFromParcel knows how many step entries to read before
            // the enum names.
            writeInt(stepLocations.size)
            stepLocations.forEach {
                writeParcelable(it, flags)
            }
            // Enums are written by name rather than ordinal, so reordering constants keeps old
            // parcels readable, while renaming one breaks them.
            writeString(typeItinerary.name)
            writeString(fuelType.name)
            writeString(vehicleType.name)
            writeString(carCategory.name)
            writeString(currency.name)
            writeString(capacity.name)
            writeString(distanceUnit.name)
            writeInt(if (avoidMotorways) 1 else 0)
            writeInt(if (avoidTolls) 1 else 0)
            writeInt(if (avoidCongestionChargeZones) 1 else 0)
            writeInt(if (avoidOffroadConnections) 1 else 0)
            writeInt(if (allowBorderCrossings) 1 else 0)
            writeInt(if (withCaravan) 1 else 0)
            writeInt(if (useTrafficInCost) 1 else 0)
            writeInt(idx)
            writeInt(if (useSignature) 1 else 0)
            writeString(carFuelCost)
            writeString(motoFuelCost)
            writeInt(if (hasUserVehicle) 1 else 0)
            // Writes 1 and then the double when the value is set, or only 0 when it is null,
            // matching the flag check in createFromParcel.
            writeInt(consumptionCity?.let { 1 } ?: 0)
            consumptionCity?.let {
                writeDouble(it)
            }
            writeInt(consumptionRoad?.let { 1 } ?: 0)
            consumptionRoad?.let {
                writeDouble(it)
            }
            writeInt(consumptionHighway?.let { 1 } ?: 0)
            consumptionHighway?.let {
                writeDouble(it)
            }
        }
    }
}
