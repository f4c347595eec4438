/*
 * Maps values from the unnamed direction models onto the VM state and routing types through
 * extension functions. Each function is a one-to-one when-expression. Because there is no else
 * branch, a constant added to a source enum must be mapped here before the code compiles. Fuel
 * consumption is the only conversion that builds an object and accepts null.
 */
package com.telsavel.navigation.RouteUtils

import com.telsavel.android.viamichelinmobile.state.VMCarCategory
import com.telsavel.android.viamichelinmobile.state.VMCurrency
import com.telsavel.android.viamichelinmobile.state.VMDistanceUnit
import com.telsavel.android.viamichelinmobile.state.VMFuelConsumption
import com.telsavel.android.viamichelinmobile.state.VMFuelType
import com.telsavel.android.viamichelinmobile.state.VMVehicleType
import com.telsavel.android.viamichelinmobile.state.VMVolumeUnit

import unnamed.AvoidOptions
import unnamed.CarCategory
import unnamed.Currency
import unnamed.DistanceUnit
import unnamed.FuelConsumption
import unnamed.FuelType
import unnamed.TrafficOptions
import unnamed.VehicleType
import unnamed.VolumeUnit

/*
 * Transform types between module directions and telsavel sdk
 */

/**
 * Transform [VehicleType] to [VMVehicleType]
 */
fun VehicleType.toVMVehicleType() : VMVehicleType = when(this) {
    VehicleType.CAR -> VMVehicleType.CAR
    VehicleType.MOTORCYCLE -> VMVehicleType.MOTORCYCLE
    // The source constant BICYCLE maps to the target constant CYCLE, whose name differs.
    VehicleType.BICYCLE -> VMVehicleType.CYCLE
    VehicleType.PEDESTRIAN -> VMVehicleType.PEDESTRIAN
}

/**
 * Transform [CarCategory] to [VMCarCategory]
 */
fun CarCategory.toVMCarCategory() : VMCarCategory = when(this) {
    CarCategory.HATCHBACK -> VMCarCategory.HATCHBACK
    CarCategory.COMPACT -> VMCarCategory.COMPACT
    CarCategory.FAMILY -> VMCarCategory.FAMILY
    CarCategory.SEDAN -> VMCarCategory.SEDAN
    CarCategory.LUXURY -> VMCarCategory.LUXURY
}

/**
 * Transform [FuelType] to [VMFuelType]
 */
fun FuelType.toVMFuelType() : VMFuelType = when(this) {
    FuelType.GASOLINE -> VMFuelType.GASOLINE
    FuelType.GPL -> VMFuelType.GPL
    FuelType.GASOIL -> VMFuelType.GASOIL
    FuelType.ELECTRIC -> VMFuelType.ELECTRIC
    FuelType.E85 -> VMFuelType.E85
    FuelType.CNG -> VMFuelType.CNG
    FuelType.H2 -> VMFuelType.H2
}

/**
 * Transform [FuelConsumption] to [VMFuelConsumption]
 */
fun FuelConsumption?.toVMFuelConsumption() : VMFuelConsumption? {
    // A null receiver returns null. Otherwise city, road and highway are copied positionally into
    // the constructor, so the order of its parameters matters.
    return this?.let { VMFuelConsumption(it.city, it.road, it.highway) }
}

/**
 * Transform [DistanceUnit] to [VMDistanceUnit]
 */
fun DistanceUnit.toVMDistanceUnit() : VMDistanceUnit = when(this) {
    DistanceUnit.METER -> VMDistanceUnit.METER
    // The singular MILE maps to the plural MILES.
    DistanceUnit.MILE -> VMDistanceUnit.MILES
}

/**
 * Transform [Currency] to [VMCurrency]
 */
fun Currency.toVMCurrency() : VMCurrency = when(this) {
    Currency.EUR -> VMCurrency.EUR
    Currency.CHF -> VMCurrency.CHF
    Currency.CZK -> VMCurrency.CZK
    Currency.DKK -> VMCurrency.DKK
    Currency.GBP -> VMCurrency.GBP
    Currency.HUF -> VMCurrency.HUF
    Currency.NOK -> VMCurrency.NOK
    Currency.PLN -> VMCurrency.PLN
    Currency.SEK -> VMCurrency.SEK
    Currency.UAH -> VMCurrency.UAH
    Currency.USD -> VMCurrency.USD
}

/**
 * Transform [VolumeUnit] to [VMVolumeUnit]
 */
fun VolumeUnit.toVMVolumeUnit() : VMVolumeUnit = when(this) {
    VolumeUnit.LITER -> VMVolumeUnit.LITER
    // The gallon constants gain an underscore in the target names, for example USGALLON to
    // US_GALLON.
    VolumeUnit.USGALLON -> VMVolumeUnit.US_GALLON
    VolumeUnit.UKGALLON -> VMVolumeUnit.UK_GALLON
}

/**
 * Transform [TrafficOptions] to [VMTrafficOptions]
 */
internal fun TrafficOptions.toVMTrafficOptions() : VMTrafficOptions = when(this) {
    TrafficOptions.ALL -> VMTrafficOptions.ALL
    TrafficOptions.CLOSINGS -> VMTrafficOptions.CLOSINGS
    TrafficOptions.IGNORE -> VMTrafficOptions.IGNORE
    // TRUEOPTION maps to VMTrafficOptions.TRUE; the other traffic constants keep their names.
    TrafficOptions.TRUEOPTION -> VMTrafficOptions.TRUE
}

/**
 * Transform [AvoidOptions] to [ItineraryAvoidType]
 */
internal fun AvoidOptions.toVMAvoid() : ItineraryAvoidType = when(this) {
    AvoidOptions.TOLL -> ItineraryAvoidType.TOLL
    AvoidOptions.MOTORWAYS -> ItineraryAvoidType.MOTORWAYS
    AvoidOptions.FERRIES -> ItineraryAvoidType.FERRIES
    AvoidOptions.UNPAVEDROADS -> ItineraryAvoidType.UNPAVEDROADS
    AvoidOptions.BORDERCROSSING -> ItineraryAvoidType.BORDER_CROSSING
    // TOLLVIGNETTES maps to CCZ rather than to a constant with a similar name, unlike its
    // neighbours.
    AvoidOptions.TOLLVIGNETTES -> ItineraryAvoidType.CCZ
    // This combined option maps to a single combined constant and is not split into MOTORWAYS and
    // BORDER_CROSSING.
    AvoidOptions.MOTORWAYSANDBORDERCROSSING -> ItineraryAvoidType.MOTORWAYS_AND_BORDER_CROSSING
    AvoidOptions.TOLLANDVIGNETTE -> ItineraryAvoidType.TOLL_AND_VIGNETTE
    AvoidOptions.LOWEMISSIONZONE -> ItineraryAvoidType.LOW_EMISSION_ZONE
}
