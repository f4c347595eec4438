/*
 * Route form keys, the fixed values defined for route type and vehicle type, screen names and form
 * click names. Every key text starts with vm_, while the value constants are plain lowercase
 * words.
 */
package com.telsavel.android.viamichelinmobile.global.stat.constants

object AnalyticsItiFormConst {

    const val paramVehicleBrand = "vm_car_brand"
    const val paramWithVehicle = "vm_with_vehicle"
    /**
     * Arrival and departure each take two keys, to_ or from_, latitude then longitude.
     */
    const val paramArrivingLatitude = "vm_to_latitude"
    const val paramArrivingLongitude = "vm_to_longitude"
    const val paramDepartingLatitude = "vm_from_latitude"
    const val paramDepartingLongitude = "vm_from_longitude"
    /**
     * The key text is vm_vehicule_type, which is separate from the vm_vehicle key below.
     */
    const val paramVehiculeTypeKey = "vm_vehicule_type"
    const val paramVehicleKey = "vm_vehicle"
    const val paramDistanceUnitKey = "vm_iti_distance_unit"
    const val paramGastKey = "vm_gast"
    const val paramCurrencyKey = "vm_currency"
    /**
     * These avoid and allow constants lack the param prefix in their names, but their texts still
     * start with vm_.
     */
    const val avoidTollKey = "vm_avoid_toll"
    const val avoidMotorwayKey = "vm_avoid_motorway"
    const val avoidCCZKey = "vm_avoid_ccz"
    const val avoidOffRoadConnectionKey = "vm_avoid_offroadconnection"
    const val borderCrossingKey = "vm_allow_bordercrossing"
    const val paramDistanceKey = "vm_iti_distance"
    const val useTrafficInCostKey = "vm_use_traffic_in_cost"
    const val guidanceTypeKey = "vm_guidance_type"
    const val withCaravanKey = "vm_with_caravan"
    const val paramItineraryTypeKey = "vm_route_type"
    /**
     * Five route type values; no other route type text is defined here.
     */
    const val valueItineraryTypeMichelin = "michelin"
    const val valueItineraryTypeFast = "fast"
    const val valueItineraryTypeEconomical = "economical"
    const val valueItineraryTypeShort = "short"
    const val valueItineraryTypeDiscovery = "discovery"
    /**
     * Four vehicle type values, all lowercase.
     */
    const val valueVehicleTypeCar = "car"
    const val valueVehicleTypeMoto = "moto"
    const val valueVehicleTypeCycle = "cycle"
    const val valueVehicleTypeFoot = "foot"

    // Vues
    const val viewRouteForm = "route.form"
    const val viewRouteFavorite = "route.favorite.clic"
    const val viewRouteHistory = "route.history.clic"

    // Event cust√©
    const val hiddenItiFormVehicleClic = "route.form.vehicle.add"
    const val hiddenItiFormVehicleAdd = "route.form.vehicle.confirm"
    const val hiddenItiFormAddDtepClic = "route.form.addstep.clic"
}
