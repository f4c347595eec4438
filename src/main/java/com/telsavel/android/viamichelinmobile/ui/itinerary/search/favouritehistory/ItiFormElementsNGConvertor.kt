/*
 * Converts itinerary settings between three shapes: the parcelable form state ItiFormElementsNG,
 * ItineraryOptions or ItineraryOptionsWithSteps, and TravelRequestOption. Form state becomes
 * options plus an ordered location list, with fuel consumption either taken from the form or
 * looked up in FuelMatrix. A TravelRequestOption maps back to ItineraryOptions by converting each
 * enum through toNG. Options with steps become a TravelRequestOption through
 * TravelRequestOptionsMaker. Going from a TravelRequestOption back yields options only, without
 * any locations.
 */
package com.telsavel.android.viamichelinmobile.ui.itinerary.search.favouritehistory

import com.garvetor.android.navigation.core.domain.option.TravelRequestOption
import com.garvetor.search.business.GeocodedLocation
import com.telsavel.android.viamichelinmobile.itinerary.business.TravelRequestOptionsMaker
import com.telsavel.android.viamichelinmobile.itinerary.form.models.ItineraryOptions
import com.telsavel.android.viamichelinmobile.model.FuelMatrix
import com.telsavel.android.viamichelinmobile.model.ItineraryOptionsWithSteps
import com.telsavel.android.viamichelinmobile.state.FuelConsumptionNG
import com.telsavel.android.viamichelinmobile.state.toNG

/**
 * ItiFormElementsNG to ItineraryOptionsWithSteps
 */
fun ItiFormElementsNG.toItineraryOptionsWithSteps(): ItineraryOptionsWithSteps {
    // Start and end bracket the intermediate steps; e.g. start A, steps [B, C] and end D give [A,
    // B, C, D]. If either end is null the list stays empty, and the intermediate steps are dropped
    // as well.
    val allSteps = mutableListOf<GeocodedLocation>()
    val start: GeocodedLocation? = startLocation
    val end: GeocodedLocation? = endLocation
    if (start != null && end != null) {
        allSteps.add(start)
        allSteps.addAll(this.stepLocations)
        allSteps.add(end)
    }

    // Fields are copied one by one onto a fresh options object; any field not assigned here keeps
    // whatever ItineraryOptions() set.
    val itineraryOptions = ItineraryOptions()
    itineraryOptions.itineraryType = this.typeItinerary
    itineraryOptions.fuelType = this.fuelType
    itineraryOptions.vehicleType = this.vehicleType
    itineraryOptions.carCategory = this.carCategory
    itineraryOptions.currency = this.currency
    itineraryOptions.distanceUnit = this.distanceUnit
    itineraryOptions.avoidMotorways = this.avoidMotorways
    itineraryOptions.avoidTolls = this.avoidTolls
    itineraryOptions.avoidCongestionChargeZones = this.avoidCongestionChargeZones
    itineraryOptions.avoidOffroadConnections = this.avoidOffroadConnections
    itineraryOptions.allBorderCrossings = this.allowBorderCrossings
    itineraryOptions.carCaravan = this.withCaravan
    itineraryOptions.useTrafficInCost = this.useTrafficInCost
    itineraryOptions.hasUserVehicle = this.hasUserVehicle
    itineraryOptions.carFuelCost = this.carFuelCost
    itineraryOptions.motoFuelCost = this.motoFuelCost

    val customCity = this.consumptionCity;
    val customRoad = this.consumptionRoad;
    val customHighway = this.consumptionHighway;

    // Custom consumption is used only when all three values are present. For example, city 6.0,
    // road 5.0 and highway null fall back to the FuelMatrix lookup for the vehicle type, car
    // category and fuel type just copied.
    if (customCity != null && customRoad != null && customHighway != null) {
        itineraryOptions.fuelConsumption = FuelConsumptionNG(customCity, customRoad, customHighway)
    } else {
        itineraryOptions.fuelConsumption = FuelMatrix().getFuelConsumption(itineraryOptions.vehicleType, itineraryOptions.carCategory, itineraryOptions.fuelType)
    }

    // toList hands back a separate copy, so later changes to allSteps do not reach the result.
    return ItineraryOptionsWithSteps(itineraryOptions, allSteps.toList())
}


/**
 * TravelRequestOption to ItineraryOptions
 */
fun convertTravelRequestOptionToItineraryOptions(travelRequestOption: TravelRequestOption<GeocodedLocation>): ItineraryOptions {
    val itineraryOptions = ItineraryOptions()

    // Each option is taken from the request; enums pass through toNG to become the NG types used
    // by ItineraryOptions.
    itineraryOptions.itineraryType = travelRequestOption.typeItinerary.toNG()
    itineraryOptions.fuelType = travelRequestOption.fuelType.toNG()
    itineraryOptions.vehicleType = travelRequestOption.vehicleType.toNG()
    itineraryOptions.carCategory = travelRequestOption.carCategory.toNG()
    itineraryOptions.currency = travelRequestOption.currency.toNG()
    itineraryOptions.distanceUnit = travelRequestOption.distanceUnit.toNG()
    itineraryOptions.avoidMotorways = travelRequestOption.isAvoidMotorways()
    itineraryOptions.avoidTolls = travelRequestOption.isAvoidTolls()
    itineraryOptions.avoidCongestionChargeZones = travelRequestOption.isAvoidCongestionChargeZones()
    itineraryOptions.avoidOffroadConnections = travelRequestOption.isAvoidOffroadConnections()
    itineraryOptions.allBorderCrossings = travelRequestOption.isAllowBorderCrossings()
    itineraryOptions.carCaravan = travelRequestOption.isWithCaravan()
    itineraryOptions.useTrafficInCost = travelRequestOption.isUseTrafficInCost()
    itineraryOptions.carFuelCost = travelRequestOption.fuelCost
    itineraryOptions.motoFuelCost = travelRequestOption.fuelCost
    itineraryOptions.hasUserVehicle = travelRequestOption.hasUserVehicle()
    itineraryOptions.fuelConsumption = travelRequestOption.fuelConsumption.toNG()

    return itineraryOptions
}

/**
 * Extension form of the converter above, returning the same result.
 */
fun TravelRequestOption<GeocodedLocation>.extractItiOptions(): ItineraryOptions{
    return convertTravelRequestOptionToItineraryOptions(this)
}


/**
 * ItineraryOptionsWithSteps to TravelRequestOption
 */
fun ItineraryOptionsWithSteps.convertToTravelRequestOption(): TravelRequestOption<GeocodedLocation> {
    // The steps and options are handed to TravelRequestOptionsMaker, whose create call builds the
    // request.
    return TravelRequestOptionsMaker(this.steps, this.itineraryOptions).create()
}
