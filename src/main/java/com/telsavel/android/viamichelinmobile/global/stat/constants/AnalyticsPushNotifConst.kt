/*
 * Holds string constants only, with no logic. Most entries come in pairs: a lowercase snake_case
 * key and, next to it, a readable label ending in Name. The label is written by hand rather than
 * built from the key, so the two must be edited together. Two single-letter values, Y and N, stand
 * for granted and not granted, and the dotted name at the end has no label.
 */
package com.telsavel.android.viamichelinmobile.global.stat.constants

object AnalyticsPushNotifConst {
    /**
     * Being const val, these strings are inlined into every caller at compile time, so a changed
     * value takes effect only in code that is recompiled.
     */
    const val granted = "Y"
    const val notGranted = "N"

    /**
     * Keys ending in _date hold when something last happened. The traffic, restaurant, gas
     * station, hotel, parking and tourism entries here have matching _count keys further down.
     */
    const val lastGuidanceLaunched = "gps_launch_date"
    const val lastGuidanceLaunchedName = "gps launch date"
    const val lastItinerarySearch = "itinerary_launch_date"
    const val lastItinerarySearchName = "itinerary launch date"
    const val trafficActivationKey = "traffic_enabled_date"
    const val trafficActivationKeyName = "traffic activation date"
    const val restaurantActivationKey = "restaurant_enabled_date"
    const val restaurantActivationKeyName = "restaurant activation date"
    const val stationServiceActivationKey = "gas_station_enabled_date"
    const val stationServiceActivationKeyName = "gas station activation date"
    const val hotelActivationKey = "hotel_enabled_date"
    const val hotelActivationKeyName = "hotel activation date"
    const val parkingActivationKey = "parking_enabled_date"
    const val parkingActivationKeyName = "parking activation date"
    const val tourismActivationKey = "tourism_enabled_date"
    const val tourismActivationKeyName = "tourism activation date"
    /**
     * Count keys reuse the wording of the date keys above and swap the _date suffix for _count,
     * for example traffic_enabled_date and traffic_enabled_count.
     */
    const val launchGuidanceCount = "gps_launch_count"
    const val launchGuidanceCountName = "gps launch count"
    const val lastUseOfOptions = "itinerary_customized_date"
    const val lastUseOfOptionsName = "itinerary customized date"
    const val itiCalculatedCount = "itinerary_launch_count"
    const val itiCalculatedCountName = "itinerary launch count"
    const val trafficActivationCountKey = "traffic_enabled_count"
    const val trafficActivationCountKeyName = "traffic activation count"
    const val restaurantActivationCountKey = "restaurant_enabled_count"
    const val restaurantActivationCountKeyName = "restaurant activation count"
    const val stationServiceActivationCountKey = "gas_station_enabled_count"
    const val stationServiceActivationCountKeyName = "gas station activation count"
    const val hotelActivationCountKey = "hotel_enabled_count"
    const val hotelActivationCountKeyName = "hotel activation count"
    const val parkingActivationCountKey = "parking_enabled_count"
    const val parkingActivationCountKeyName = "parking activation count"
    const val tourismActivationCountKey = "tourism_enabled_count"
    const val tourismActivationCountKeyName = "tourism activation count"
    /**
     * The label here does not follow the key's wording, so searching for one will not find the
     * other.
     */
    const val lastItiType = "last_iti_type"
    const val lastItiTypeName = "itinerary type selected"

    const val isCarAdded = "car_added"
    const val isCarAddedName = "car added"
    /**
     * The caravan label is just caravan and drops the word added that the neighbouring labels
     * keep.
     */
    const val caravanAdded = "caravan_added"
    const val caravanAddedName = "caravan"
    const val workAdded = "workplace_added"
    const val workAddedName = "workplace added"
    const val homeAdded = "home_added"
    const val homeAddedName = "home added"
    const val isGeolocGranted = "location_enabled"
    const val isGeolocGrantedName = "location activation"
    const val isPartnerGeolocGranted = "location_shared"
    const val isPartnerGeolocGrantedName = "location shared"
    const val loggedUser = "logged_user"
    const val loggedUserName = "logged user"
    const val addedCarBrand = "car_brand"
    const val addedCarBrandName = "car brand"
    const val addedCarModel = "car_model"
    const val addedCarModelName = "car model"
    const val addedCarEnergy = "car_energy"
    const val addedCarEnergyName = "car energy"
    /**
     * The gps_ block and the itinerary_ block below carry the same six suffixes: departure and
     * arrival country and zipcode, vehicle type and car energy. Keeping them parallel means
     * editing both.
     */
    const val gpsDepartureCountry = "gps_departure_country"
    const val gpsDepartureCountryName = "gps departure country"
    const val gpsDepartureZipcode = "gps_departure_zipcode"
    const val gpsDepartureZipcodeName = "gps departure zipcode"
    const val gpsArrivalCountry = "gps_arrival_country"
    const val gpsArrivalCountryName = "gps arrival country"
    const val gpsArrivalZipcode = "gps_arrival_zipcode"
    const val gpsArrivalZipcodeName = "gps arrival zipcode"
    const val gpsVehicleType = "gps_vehicle_type"
    const val gpsVehicleTypeName = "gps vehicle type"
    const val gpsCarEnergy = "gps_car_energy"
    const val gpsCarEnergyName = "gps car energy"
    const val itiDepartureCountry = "itinerary_departure_country"
    const val itiDepartureCountryName = "itinerary departure country"
    const val itiDepartureZipcode = "itinerary_departure_zipcode"
    const val itiDepartureZipcodeName = "itinerary departure zipcode"
    const val itiArrivalCountry = "itinerary_arrival_country"
    const val itiArrivalCountryName = "itinerary arrival country"
    const val itiArrivalZipcode = "itinerary_arrival_zipcode"
    const val itiArrivalZipcodeName = "itinerary arrival zipcode"
    /**
     * The map_ pair sits between the two halves of the itinerary_ block and has only country and
     * zipcode. Its labels say mapresult while its keys say map.
     */
    const val mapResultCountry = "map_country"
    const val mapResultCountryName = "mapresult country"
    const val mapResultZipcode = "map_zipcode"
    const val mapResultZipcodeName = "mapresult zipcode"
    const val itiVehicleType = "itinerary_vehicle_type"
    const val itiVehicleTypeName = "itinerary vehicle type"
    const val itiCarEnergy = "itinerary_car_energy"
    const val itiCarEnergyName = "itinerary car energy"

    /**
     * Dotted rather than snake_case, and without a Name partner.
     */
    const val logRemoteNotif = "log.notification"
}
