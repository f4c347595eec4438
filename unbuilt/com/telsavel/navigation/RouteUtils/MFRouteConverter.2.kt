package com.telsavel.navigation.RouteUtils

import com.brasano.api.direction.models.RouteOptions.Avoid
import com.brasano.api.direction.models.VehicleType
import com.telsavel.android.viamichelinmobile.state.VMVehicleType

/**
 * Truck, pedestrian and cycle give null; carCaravan only matters for CAR.
 */
fun VMVehicleType.toMFVehicleType(carCaravan: Boolean): VehicleType? {
    return when (this) {
        VMVehicleType.CAR -> {
            // A car with a caravan is sent as intermediate vehicles, otherwise as light vehicles.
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
 * A null receiver and NONE both give null, so no avoidance has one result.
 */
fun ItineraryAvoidType?.toMFAvoid(): Avoid? {
    return when (this) {
        null -> null
        ItineraryAvoidType.NONE -> null
        ItineraryAvoidType.TOLL -> Avoid.TOLL_GATES
        ItineraryAvoidType.MOTORWAYS -> Avoid.MOTORWAYS
        ItineraryAvoidType.CCZ -> Avoid.TOLL_VIGNETTES
        ItineraryAvoidType.OFFROAD -> Avoid.FERRIES
        ItineraryAvoidType.BORDER_CROSSING -> Avoid.BORDER_CROSSINGS
        ItineraryAvoidType.FERRIES -> Avoid.FERRIES
        ItineraryAvoidType.UNPAVEDROADS -> Avoid.UNPAVED_ROADS
        ItineraryAvoidType.MOTORWAYS_AND_BORDER_CROSSING -> Avoid.MOTORWAYS_BORDERCROSSINGS
        ItineraryAvoidType.TOLL_AND_VIGNETTE -> Avoid.TOLLGATES_TOLLVIGNETTES
        ItineraryAvoidType.LOW_EMISSION_ZONE -> Avoid.LOW_EMISSION_ZONES
    }
}
