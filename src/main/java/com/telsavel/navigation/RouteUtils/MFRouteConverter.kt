/*
 * Turns the app's itinerary settings into RouteOptions requests for the direction API. One pair of
 * entry points starts from defaults with a given language, and the other patches an existing
 * RouteOptions so its remaining fields survive. The step-aware variants first build the options
 * and then overwrite the coordinates with the steps' positions. Each request field comes from a
 * private mapper that usually also takes the vehicle type, so fields that do not apply to that
 * vehicle are sent as null instead of being filled in.
 */
package com.telsavel.navigation.RouteUtils

import com.mapbox.navigation.base.internal.extensions.applyDefaultParams
import com.brasano.api.direction.models.DirectionMode
import com.brasano.api.direction.models.Language
import com.brasano.api.direction.models.RouteOptions
import com.telsavel.android.viamichelinmobile.state.VMCarCategory
import com.telsavel.android.viamichelinmobile.state.VMCurrency
import com.telsavel.android.viamichelinmobile.state.VMDistanceUnit
import com.telsavel.android.viamichelinmobile.state.VMFuelConsumption
import com.telsavel.android.viamichelinmobile.state.VMFuelType
import com.telsavel.android.viamichelinmobile.state.VMVehicleType

import org.maplibre.geojson.Point
import com.brasano.api.direction.models.RouteOptions.Avoid
import com.brasano.api.direction.models.VehicleType

object MFRouteConverter {

    /**
     * Builds a fresh request: the defaults from applyDefaultParams are copied over with every
     * itinerary-derived field, and the language is the one passed in rather than anything from the
     * options.
     */
    fun ItineraryOptions.toRouteOptions(language: Language): RouteOptions {

        return RouteOptions().applyDefaultParams().copy(
            mode = toMFTravelMode(this.vehicleType),
            type = RouteOptions.Type.RECOMMENDED,
            language = language,
            vehicleType = this.vehicleType.toMFVehicleType(this.carCaravan),
            carType = toMFCarType(this.carCategory, this.vehicleType),
            fuelType = toMFFuelType(this.fuelType, this.vehicleType),
            motorization = toMFMotorization(this.motorization, this.vehicleType),
            fuelConsumptionsPerHundredkm = toMFFuelConsumptions(this.fuelConsumption, this.vehicleType, this.fuelType),
            unit = toMFDistanceUnit(this.distanceUnit),
            currency = toMFCurrency(this.currency),
            fuelCost = this.fuelCost,
            traffic = toMFTrafficType(traffic),
            avoid = selectedAvoid.toMFAvoid()
        )
    }

    /**
     * Unlike the language overload, this keeps the given request's language, coordinates and any
     * field not listed below, and replaces only the vehicle, fuel, unit, currency, traffic and
     * avoid settings.
     */
    fun ItineraryOptions.toRouteOptions(routeOptions: RouteOptions): RouteOptions {
        return routeOptions.copy(
            mode = toMFTravelMode(this.vehicleType),
            type = RouteOptions.Type.RECOMMENDED,
            vehicleType = this.vehicleType.toMFVehicleType(this.carCaravan),
            carType = toMFCarType(this.carCategory, this.vehicleType),
            fuelType = toMFFuelType(this.fuelType, this.vehicleType),
            motorization = toMFMotorization(this.motorization, this.vehicleType),
            fuelConsumptionsPerHundredkm = toMFFuelConsumptions(this.fuelConsumption, this.vehicleType, this.fuelType),
            unit = toMFDistanceUnit(this.distanceUnit),
            currency = toMFCurrency(this.currency),
            fuelCost = this.fuelCost,
            traffic =  toMFTrafficType(this.traffic),
            avoid = selectedAvoid?.let { it.toMFAvoid() } ,
        )
    }

    /**
     * Coordinates follow the order of steps, one point per step, and an empty step list yields an
     * empty coordinate list.
     */
    fun ItineraryOptionsWithSteps.toRouteOptions(language: Language): RouteOptions {
        // Point.fromLngLat takes longitude first, so swapping the arguments would place every
        // waypoint at the wrong position.
        return this.itineraryOptions.toRouteOptions(language).copy(
            coordinates = this.steps.map { Point.fromLngLat(it.longitude, it.latitude) }.toMutableList()
        )
    }

    /**
     * Any coordinates already in routeOptions are discarded in favour of the steps' positions.
     */
    fun ItineraryOptionsWithSteps.toRouteOptions(routeOptions: RouteOptions): RouteOptions {
        return this.itineraryOptions.toRouteOptions(routeOptions).copy(
            coordinates = this.steps.map { Point.fromLngLat(it.longitude, it.latitude) }.toMutableList()
        )
    }

    private fun GeocodedLocation.toPoint(): Point {
        return Point.fromLngLat(this.longitude, this.latitude)
    }

    private fun toMFFuelCost(
        vehicleType: VMVehicleType,
        carFuelCost: String?,
        motoFuelCost: String?
    ): Float? {
        return when (vehicleType) {
            VMVehicleType.CAR -> if (carFuelCost.isNullOrEmpty()) {
                null
            } else {
                carFuelCost.toFloat()
            }

            VMVehicleType.MOTORCYCLE -> if (motoFuelCost.isNullOrEmpty()) {
                null
            } else {
                motoFuelCost.toFloat()
            }

            else -> null
        }
    }

    /**
     * The when has no else branch, so adding a value to VMTrafficOptions will not compile until it
     * is mapped here.
     */
    private fun toMFTrafficType(traffic: VMTrafficOptions): RouteOptions.Traffic {
        return when (traffic) {
            VMTrafficOptions.ALL -> RouteOptions.Traffic.ALL
            VMTrafficOptions.CLOSINGS -> RouteOptions.Traffic.CLOSINGS
            VMTrafficOptions.IGNORE -> RouteOptions.Traffic.IGNORE
            VMTrafficOptions.TRUE -> RouteOptions.Traffic.TRUE
        }
    }
    /**
     * Only cars carry a real motorization choice, and every one of the four values is mapped one
     * to one.
     */
    private fun toMFMotorization(
        motorization: VMMotorization,
        vehicleType: VMVehicleType
    ): RouteOptions.Motorization? {
        return when (vehicleType) {
            VMVehicleType.CAR -> when (motorization) {
                VMMotorization.ELECTRIC -> RouteOptions.Motorization.ELECTRIC
                VMMotorization.FUELCELL -> RouteOptions.Motorization.FUEL_CELL
                VMMotorization.FUEL -> RouteOptions.Motorization.FUEL
                VMMotorization.HYBRID -> RouteOptions.Motorization.HYBRID
            }

            // For a motorcycle the user's motorization is ignored and FUEL is always sent.
            VMVehicleType.MOTORCYCLE -> RouteOptions.Motorization.FUEL
            VMVehicleType.TRUCK -> null
            VMVehicleType.PEDESTRIAN -> null
            VMVehicleType.CYCLE -> null
        }
    }

    /**
     * A null currency stays null, so no currency is set on the request.
     */
    private fun toMFCurrency(currency: VMCurrency?): RouteOptions.Currency? {
        return when(currency){
            null -> null
            VMCurrency.EUR -> RouteOptions.Currency.EUR
            VMCurrency.CHF -> RouteOptions.Currency.CHF
            VMCurrency.CZK -> RouteOptions.Currency.CZK
            VMCurrency.DKK -> RouteOptions.Currency.DKK
            VMCurrency.GBP -> RouteOptions.Currency.GBP
            VMCurrency.HUF -> RouteOptions.Currency.HUF
            VMCurrency.NOK -> RouteOptions.Currency.NOK
            VMCurrency.PLN -> RouteOptions.Currency.PLN
            VMCurrency.SEK -> RouteOptions.Currency.SEK
            VMCurrency.UAH -> RouteOptions.Currency.UAH
            VMCurrency.USD -> RouteOptions.Currency.USD
        }
    }

    /**
     * METER maps to METRIC and MILES to IMPERIAL, and null leaves the unit unset.
     */
    private fun toMFDistanceUnit(distanceUnit: VMDistanceUnit?): RouteOptions.DistanceUnit? {
        return when(distanceUnit) {
            null -> null
            VMDistanceUnit.METER -> RouteOptions.DistanceUnit.METRIC
            VMDistanceUnit.MILES -> RouteOptions.DistanceUnit.IMPERIAL
        }
    }

    /**
     * Builds the consumption string only for cars and motorcycles, with an electric car excluded.
     */
    private fun toMFFuelConsumptions(fuelConsumption: VMFuelConsumption?, vehicleType: VMVehicleType, fuelType: VMFuelType?): String? {
        // For example, a truck gives null, an electric car gives null, and a gasoline car with
        // city 6.5, road 5.0 and highway 7.2 gives "6.5;5.0;7.2".
        return if ((vehicleType != VMVehicleType.CAR && vehicleType != VMVehicleType.MOTORCYCLE) || (vehicleType == VMVehicleType.CAR && fuelType == VMFuelType.ELECTRIC)){
            null
        } else {
            // A null consumption yields null even when the vehicle qualifies, and the order is
            // always city, road, highway.
            fuelConsumption?.let {
                "${it.city};${it.road};${it.highway}"
            }
        }
    }

    /**
     * Cycles and pedestrians send no fuel type, while cars and trucks fall through to the mapping
     * of the chosen fuel.
     */
    private fun toMFFuelType(fuelType: VMFuelType?, vehicleType: VMVehicleType): RouteOptions.FuelType? {
        return if (vehicleType == VMVehicleType.CYCLE || vehicleType == VMVehicleType.PEDESTRIAN) {
            null
        } else if (vehicleType == VMVehicleType.MOTORCYCLE) {
            // A motorcycle always reports gasoline, whatever fuelType holds.
            RouteOptions.FuelType.GASOLINE
        } else {
            when (fuelType) {
                null -> null
                // Electric has no fuel type on the request side, so it is sent as null; the
                // motorization mapper carries the electric choice instead.
                VMFuelType.ELECTRIC -> null
                VMFuelType.GASOLINE -> RouteOptions.FuelType.GASOLINE
                // The app's names differ from the API's here: GPL becomes LPG, GASOIL becomes
                // DIESEL, and below, CNG becomes NGV.
                VMFuelType.GPL -> RouteOptions.FuelType.LPG
                VMFuelType.GASOIL -> RouteOptions.FuelType.DIESEL
                VMFuelType.E85 -> RouteOptions.FuelType.E85
                VMFuelType.CNG -> RouteOptions.FuelType.NGV
                VMFuelType.H2 -> RouteOptions.FuelType.H2
            }
        }
    }

    /**
     * Returns the raw mode string rather than the enum, because that string is what the request's
     * mode field holds.
     */
    private fun toMFTravelMode(vehicleType: VMVehicleType?): String {
        return when(vehicleType){
            VMVehicleType.CAR -> DirectionMode.MODE_CAR.raw
            VMVehicleType.MOTORCYCLE -> DirectionMode.MODE_MOTORCYCLE.raw
            VMVehicleType.TRUCK -> DirectionMode.MODE_TRUCK.raw
            VMVehicleType.PEDESTRIAN -> DirectionMode.MODE_PEDESTRIAN.raw
            VMVehicleType.CYCLE -> DirectionMode.MODE_BICYCLE.raw
            // A missing vehicle type defaults to car routing, so the mode is never empty.
            null -> DirectionMode.MODE_CAR.raw
        }
    }

    /**
     * The car category is applied only when the vehicle is a car, and other vehicles get null even
     * if a category is stored.
     */
    private fun toMFCarType(carCategory: VMCarCategory?, vehicleType: VMVehicleType): RouteOptions.CarType? {
        return if (vehicleType != VMVehicleType.CAR) {
            null
        } else {
            when (carCategory) {
                null -> null
                VMCarCategory.HATCHBACK -> RouteOptions.CarType.HATCHBACK
                VMCarCategory.COMPACT -> RouteOptions.CarType.COMPACT
                VMCarCategory.FAMILY -> RouteOptions.CarType.FAMILY
                VMCarCategory.SEDAN -> RouteOptions.CarType.SEDAN
                VMCarCategory.LUXURY -> RouteOptions.CarType.LUXURY
            }
        }
    }
}

/**
 * Maps the app vehicle to the API's vehicle class, which only cars and motorcycles receive;
 * trucks, pedestrians and cycles give null.
 */
fun VMVehicleType.toMFVehicleType(carCaravan: Boolean): VehicleType? {
    return when (this) {
        VMVehicleType.CAR -> {
            // Towing a caravan moves a car from the light class to the intermediate one, for
            // example a car with carCaravan true gives INTERMEDIATE_VEHICLES.
            if (carCaravan) VehicleType.INTERMEDIATE_VEHICLES else VehicleType.LIGHT_VEHICLES
        }
        VMVehicleType.TRUCK -> {
            null
        }
        VMVehicleType.MOTORCYCLE -> VehicleType.MOTORCYCLES
        VMVehicleType.PEDESTRIAN -> null
        VMVehicleType.CYCLE -> null
    }
}

/**
 * This is an extension on the nullable type, so callers can pass a possibly null selection without
 * a safe call.
 */
fun ItineraryAvoidType?.toMFAvoid(): Avoid? {
    return when (this) {
        null -> null
        // NONE and null both mean nothing to avoid, so the request's avoid field is left null.
        ItineraryAvoidType.NONE -> null
        ItineraryAvoidType.TOLL -> Avoid.TOLL_GATES
        ItineraryAvoidType.MOTORWAYS -> Avoid.MOTORWAYS
        ItineraryAvoidType.CCZ -> Avoid.TOLL_VIGNETTES
        ItineraryAvoidType.OFFROAD -> Avoid.FERRIES
        ItineraryAvoidType.BORDER_CROSSING -> Avoid.BORDER_CROSSINGS
        ItineraryAvoidType.FERRIES -> Avoid.FERRIES
        ItineraryAvoidType.UNPAVEDROADS -> Avoid.UNPAVED_ROADS
        // The combined choices map to single combined API values rather than to a list of separate
        // avoids.
        ItineraryAvoidType.MOTORWAYS_AND_BORDER_CROSSING -> Avoid.MOTORWAYS_BORDERCROSSINGS
        ItineraryAvoidType.TOLL_AND_VIGNETTE -> Avoid.TOLLGATES_TOLLVIGNETTES
        ItineraryAvoidType.LOW_EMISSION_ZONE -> Avoid.LOW_EMISSION_ZONES
    }
}
