/*
 * Holds the routing options a user picks (route type, vehicle, things to avoid, fuel data and
 * units) and carries them between Android components as a Parcelable. The context constructor
 * fills in defaults from the device locale and from the FuelDataReferential service. The top-level
 * helpers choose miles and gallons for GB and US and metric units elsewhere. Fuel prices are kept
 * as strings in two private fields, one for cars and one for motorcycles. They are normalised by
 * reformatFuelCost when set through the public properties and divided by the gallon conversion
 * value in getFuelCost. writeToParcel and the Parcel constructor must write and read the fields in
 * the same order.
 */
package com.telsavel.android.viamichelinmobile.itinerary.form.models

import kotlinx.parcelize.parcelableCreator
import android.content.Context
import com.telsavel.android.viamichelinmobile.common.fueldata.FuelDataReferential
import com.telsavel.android.viamichelinmobile.state.CapacityNG
import com.telsavel.android.viamichelinmobile.state.CurrencyNG
import com.telsavel.android.viamichelinmobile.state.DistanceUnitNG
import com.telsavel.android.viamichelinmobile.state.FuelTypeNG
import java.util.Locale
import android.os.Parcel
import android.os.Parcelable
import com.telsavel.android.viamichelinmobile.model.FuelMatrix
import com.telsavel.android.viamichelinmobile.model.UserVehicleUtils
import com.telsavel.android.viamichelinmobile.state.CarCategoryNG
import com.telsavel.android.viamichelinmobile.state.FuelConsumptionNG
import com.telsavel.android.viamichelinmobile.state.FuelTypeReferentialNG
import com.telsavel.android.viamichelinmobile.state.ItineraryTypeNG
import com.telsavel.android.viamichelinmobile.state.VehicleTypeNG

const val DEFAULT_AVOID_CONGESTION_CHARGE_ZONES = false
const val DEFAULT_AVOID_OFFROAD_CONNECTIONS = false
const val DEFAULT_AVOID_MOTORWAYS = false
const val DEFAULT_AVOID_TOLLS = false
const val DEFAULT_ALLOW_BORDER_CROSSINGS = true
const val DEFAULT_USE_TRAFFIC = true
const val DEFAULT_CAR_CARAVAN = false

/**
 * Maps the default locale's country to a distance unit: GB and US give MILES, and every other
 * country gives METER.
 */
internal fun initDistanceUnitForCurrentLocale(): DistanceUnitNG {
    val locale = Locale.getDefault()
    return when {
        locale.country?.uppercase() == "GB" -> DistanceUnitNG.MILES
        locale.country?.uppercase() == "US" -> DistanceUnitNG.MILES
        else -> DistanceUnitNG.METER
    }
}

/**
 * Uses the same country check as the distance unit: GB gives UK_GALLON, US gives US_GALLON, and
 * every other country gives LITER.
 */
internal fun initCapacityForCurrentLocale(): CapacityNG {
    val locale = Locale.getDefault()
    return when {
        locale.country?.uppercase() == "GB" -> CapacityNG.UK_GALLON
        locale.country?.uppercase() == "US" -> CapacityNG.US_GALLON
        else -> CapacityNG.LITER
    }
}

/**
 * Returns the referential's default price for the given fuel, currency and capacity. It returns an
 * empty string when the context is null or when the application context returns null for the
 * FuelDataReferential.TAG service.
 */
internal fun initCarFuelCost(
    context: Context?,
    currentFuelType: FuelTypeNG?,
    currentCurrencyNG: CurrencyNG?,
    currentCapacity: CapacityNG?
): String {
    val fuelDataReferential =
        context?.let { it.applicationContext.getSystemService(FuelDataReferential.TAG) } as FuelDataReferential?
    return if (fuelDataReferential != null) {
        fuelDataReferential.getDefaultFuelPrice(currentFuelType, currentCurrencyNG, currentCapacity)
    } else {
        ""
    }
}

/**
 * Does the same lookup as initCarFuelCost, but the fuel type is always GASOLINE, for motorcycles.
 */
internal fun initMotoFuelCost(
    context: Context?,
    currentCurrencyNG: CurrencyNG?,
    currentCapacity: CapacityNG?
): String {
    val fuelDataReferential =
        context?.let { it.applicationContext.getSystemService(FuelDataReferential.TAG) } as FuelDataReferential?
    return if (fuelDataReferential != null) {
        fuelDataReferential.getDefaultFuelPrice(FuelTypeNG.GASOLINE, currentCurrencyNG, currentCapacity)
    } else {
        ""
    }
}

fun reformatFuelCost(fuelCost: String?): String? {
    fuelCost?.let {
        if (it.isNotEmpty() && it.contains(",")) {
            return try {
                val fuelCostReplace = it.replace(',', '.')
                fuelCostReplace.toDouble().toString()
            } catch (e: Exception) {
                e.printStackTrace()
                ""
            }
        } else {
            return it
        }
    }
    return fuelCost
}

/**
 * As a data class it also gets copy and componentN over every constructor field, including the
 * private price fields; equals and hashCode are overridden below.
 */
data class ItineraryOptions(
    var itineraryType: ItineraryTypeNG,
    var vehicleType: VehicleTypeNG,
    var avoidMotorways: Boolean,
    var avoidTolls: Boolean,
    var avoidCongestionChargeZones: Boolean,
    var avoidOffroadConnections: Boolean,
    var allBorderCrossings: Boolean,
    var carCaravan: Boolean,
    var useTrafficInCost: Boolean,
    var carCategory: CarCategoryNG,
    var fuelType: FuelTypeNG,
    var fuelConsumption: FuelConsumptionNG?,
    var distanceUnit: DistanceUnitNG,
    var currency: CurrencyNG,
    var capacity: CapacityNG,
    var hasUserVehicle: Boolean,

    private var carFuelCost_: String?,
    private var motoFuelCost_: String?,

    var vmnUserVehicle: VMNUserVehicle?,
) : Parcelable {

    /**
     * Builds the defaults: a RECOMMENDED car route in the COMPACT category, no avoidances, border
     * crossings and traffic allowed, and fuel type, currency and units taken from
     * Locale.getDefault(). The fuel consumption and both prices are looked up for those same
     * defaults. The prices are stored directly, without going through reformatFuelCost.
     */
    constructor(context: Context?) : this(
        itineraryType = ItineraryTypeNG.RECOMMENDED,
        vehicleType = VehicleTypeNG.CAR,
        avoidMotorways = false,
        avoidTolls = false,
        avoidCongestionChargeZones = false,
        avoidOffroadConnections = false,
        allBorderCrossings = true,
        carCaravan = false,
        useTrafficInCost = true,
        carCategory = CarCategoryNG.COMPACT,
        fuelType = FuelTypeReferentialNG.getFuelTypeForCurrentLocale(Locale.getDefault()),

        fuelConsumption = FuelMatrix().getFuelConsumption(
            vehicleType = VehicleTypeNG.CAR, carCategory = CarCategoryNG.COMPACT,
            fuelType = FuelTypeReferentialNG.getFuelTypeForCurrentLocale(Locale.getDefault())
        ),
        distanceUnit = initDistanceUnitForCurrentLocale(),
        currency = CurrencyLocaleBinder.getCurrencyForLocale(Locale.getDefault()),
        capacity = initCapacityForCurrentLocale(),
        hasUserVehicle = false,

        carFuelCost_ = initCarFuelCost(context,
            FuelTypeReferentialNG.getFuelTypeForCurrentLocale(Locale.getDefault()),
            CurrencyLocaleBinder.getCurrencyForLocale(Locale.getDefault()),
            initCapacityForCurrentLocale()
        ),
        motoFuelCost_ = initMotoFuelCost(context, CurrencyLocaleBinder.getCurrencyForLocale(Locale.getDefault()),
            initCapacityForCurrentLocale()),

        vmnUserVehicle = null,
    )

    // No-argument constructor: default options without a context
    constructor() : this(null)

    /**
     * Reads the fields in exactly the order writeToParcel writes them, so any change to one must
     * be mirrored in the other. Enum names go back through valueOf, so a missing or unknown name
     * throws. fuelConsumption is read only when the flag int before it is non-zero.
     */
    constructor(parcel: Parcel) : this(
        itineraryType = ItineraryTypeNG.valueOf(parcel.readString()!!),
        vehicleType = VehicleTypeNG.valueOf(parcel.readString()!!),
        avoidMotorways = parcel.readInt() != 0,
        avoidTolls = parcel.readInt() != 0,
        avoidCongestionChargeZones = parcel.readInt() != 0,
        avoidOffroadConnections = parcel.readInt() != 0,
        allBorderCrossings = parcel.readInt() != 0,
        carCaravan = parcel.readInt() != 0,
        useTrafficInCost = parcel.readInt() != 0,
        carCategory = CarCategoryNG.valueOf(parcel.readString()!!),
        fuelType = FuelTypeNG.valueOf(parcel.readString()!!),
        fuelConsumption = if (parcel.readInt() != 0)
            parcelableCreator<FuelConsumptionNG>().createFromParcel(parcel)
        else null,
        distanceUnit = DistanceUnitNG.valueOf(parcel.readString()!!),
        currency = CurrencyNG.valueOf(parcel.readString()!!),
        capacity = CapacityNG.valueOf(parcel.readString()!!),
        hasUserVehicle = parcel.readInt() != 0,
        carFuelCost_ = parcel.readString(),
        motoFuelCost_ = parcel.readString(),
        vmnUserVehicle = parcel.readParcelable(ItineraryOptions::class.java.classLoader)
    )

    /**
     * The setter passes the value through reformatFuelCost, so setting "1,50" stores "1.5"; the
     * getter returns the stored text as it is.
     */
    var carFuelCost: String?
        get() = carFuelCost_
        set(value) { carFuelCost_ = reformatFuelCost(value) }

    var motoFuelCost: String?
        get() = motoFuelCost_
        set(value) { motoFuelCost_ = reformatFuelCost(value) }

    /**
     * Reads the motorcycle price for MOTORCYCLE and the car price for every other vehicle, then
     * parses it. For UK or US gallons it divides the price by that capacity's conversionValue, and
     * liter prices pass through unchanged. A null, empty or unparsable price gives an empty string
     * instead of throwing.
     */
    fun getFuelCost(): String {
        val fuelCost = if (vehicleType == VehicleTypeNG.MOTORCYCLE) motoFuelCost_ else carFuelCost_
        return if (fuelCost != null) {
            try {
                var fuelCostDouble = fuelCost.toDouble()
                if (capacity == CapacityNG.UK_GALLON) {
                    fuelCostDouble = fuelCostDouble / CapacityNG.UK_GALLON.conversionValue
                } else if (capacity == CapacityNG.US_GALLON) {
                    fuelCostDouble = fuelCostDouble / CapacityNG.US_GALLON.conversionValue
                }
                fuelCostDouble.toString()
            } catch (e: Exception) {
                ""
            }
        } else {
            ""
        }
    }

    /**
     * Sets the cost that getFuelCost reads: the moto cost for MOTORCYCLE, the car cost otherwise.
     */
    fun setFuelCost(fuelCost: String?) {
        if (vehicleType == VehicleTypeNG.MOTORCYCLE) motoFuelCost = fuelCost else carFuelCost = fuelCost
    }

    /**
     * Compares every option field except vmnUserVehicle, and vehicleType is included. Fuel prices
     * are compared through their getters, which return the stored strings. Fuel consumption is
     * compared through UserVehicleUtils instead of its own equals.
     */
    fun equalsWithoutCheckVehicle(o: Any): Boolean {
        if (this === o) return true
        if (!isNotNullAndSameClass(o)) return false

        o as ItineraryOptions

        if (avoidMotorways != o.avoidMotorways) return false
        if (avoidTolls != o.avoidTolls) return false
        if (avoidCongestionChargeZones != o.avoidCongestionChargeZones) return false
        if (avoidOffroadConnections != o.avoidOffroadConnections) return false
        if (allBorderCrossings != o.allBorderCrossings) return false
        if (carCaravan != o.carCaravan) return false
        if (useTrafficInCost != o.useTrafficInCost) return false
        if(hasUserVehicle != o.hasUserVehicle) return false
        if (itineraryType != o.itineraryType) return false
        if (vehicleType != o.vehicleType) return false
        if (carCategory != o.carCategory) return false
        if (fuelType != o.fuelType) return false
        if (carFuelCost != o.carFuelCost) return false
        if (motoFuelCost != o.motoFuelCost) return false
        if (!UserVehicleUtils.fuelConsumptionAreEquals(
                fuelConsumption,
                o.fuelConsumption
            )
        ) return false
        if (distanceUnit != o.distanceUnit) return false
        if (currency != o.currency) return false
        if (capacity != o.capacity) return false

        return true
    }

    private fun isNotNullAndSameClass(other: Any?) =
        other != null && javaClass == other.javaClass

    /**
     * Two options are equal when equalsWithoutCheckVehicle holds and their vmnUserVehicle values
     * are also equal, with two nulls counting as equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true

        if (!isNotNullAndSameClass(other)) return false

        other as ItineraryOptions

        if(!(this.equalsWithoutCheckVehicle(other))) return false
        if(this.vmnUserVehicle != other.vmnUserVehicle) return false

        return true
    }

    /**
     * Folds each field into the result with the usual multiply-by-31 step, using 0 for a null
     * field.
     */
    override fun hashCode(): Int {
        var result = itineraryType.hashCode()
        result = 31 * result + vehicleType.hashCode()
        result = 31 * result + avoidMotorways.hashCode()
        result = 31 * result + avoidTolls.hashCode()
        result = 31 * result + avoidCongestionChargeZones.hashCode()
        result = 31 * result + avoidOffroadConnections.hashCode()
        result = 31 * result + allBorderCrossings.hashCode()
        result = 31 * result + carCaravan.hashCode()
        result = 31 * result + useTrafficInCost.hashCode()
        result = 31 * result + carCategory.hashCode()
        result = 31 * result + fuelType.hashCode()
        result = 31 * result + (fuelConsumption?.hashCode() ?: 0)
        result = 31 * result + distanceUnit.hashCode()
        result = 31 * result + currency.hashCode()
        result = 31 * result + capacity.hashCode()
        result = 31 * result + hasUserVehicle.hashCode()
        result = 31 * result + (carFuelCost_?.hashCode() ?: 0)
        result = 31 * result + (motoFuelCost_?.hashCode() ?: 0)
        result = 31 * result + (vmnUserVehicle?.hashCode() ?: 0)
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes booleans as 1 or 0 and enums by name. The field order here is the contract that the
     * Parcel constructor reads back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(itineraryType.name)
        parcel.writeString(vehicleType.name)
        parcel.writeInt(if (avoidMotorways) 1 else 0)
        parcel.writeInt(if (avoidTolls) 1 else 0)
        parcel.writeInt(if (avoidCongestionChargeZones) 1 else 0)
        parcel.writeInt(if (avoidOffroadConnections) 1 else 0)
        parcel.writeInt(if (allBorderCrossings) 1 else 0)
        parcel.writeInt(if (carCaravan) 1 else 0)
        parcel.writeInt(if (useTrafficInCost) 1 else 0)
        parcel.writeString(carCategory.name)
        parcel.writeString(fuelType.name)
        if(fuelConsumption != null){
            parcel.writeInt(1) // This int is 1 (true) if object is not null, this allow to avoid crash (NPE)
            fuelConsumption?.writeToParcel(parcel,flags)
        }else{
            parcel.writeInt(0) // This int is 0 (false) if object is null, this allow to avoid crash (NPE)
        }
        parcel.writeString(distanceUnit.name)
        parcel.writeString(currency.name)
        parcel.writeString(capacity.name)
        parcel.writeInt(if (hasUserVehicle) 1 else 0)
        parcel.writeString(carFuelCost_)
        parcel.writeString(motoFuelCost_)
        parcel.writeParcelable(vmnUserVehicle, flags)
    }

    /**
     * Naming the companion CREATOR gives the class the static CREATOR field that Android looks up
     * to rebuild an instance from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<ItineraryOptions> {
        override fun createFromParcel(parcel: Parcel): ItineraryOptions {
            return ItineraryOptions(parcel)
        }

        override fun newArray(size: Int): Array<ItineraryOptions?> {
            return arrayOfNulls(size)
        }
    }
}
