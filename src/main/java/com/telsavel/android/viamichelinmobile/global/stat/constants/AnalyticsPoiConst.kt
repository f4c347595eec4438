/*
 * Names and keys for Poi categories, for where a Poi was opened from, for its details and for
 * clicks in each category. Category names use a poi. stem followed by hotels, restaurants,
 * parkings, adinmap, services or tourism. Suffixes include .activated, .annotation.clic,
 * .goto.clic, .detail.clic, .book.clic, .filter.clic, .deletefilter and .extendsearch, but not
 * every category has every suffix.
 */
package com.telsavel.android.viamichelinmobile.global.stat.constants

object AnalyticsPoiConst {

    const val poiHotel = "poi.hotels"
    const val poiRestaurant = "poi.restaurants"
    const val poiParking = "poi.parkings"
    const val poiPartner = "poi.adinmap"
    const val poiServices = "poi.services"
    const val poiTourism = "poi.tourism"
    const val paramPage = "vm_page"
    /**
     * Origin values are short mixed-case codes without the vm_ prefix.
     */
    const val paramOriginAddress = "BSAddress"
    const val paramOriginPoi = "BSPOI"
    const val paramOriginPl = "BSPL"
    /**
     * Three page values, all plain lowercase words.
     */
    const val paramPageItiResult = "iti_result"
    const val paramPageHome = "home"
    const val paramPageAddressOnHome = "map_result"
    const val paramPositionList = "vm_positionlist"
    const val viewMapResult = "map.result"

    /**
     * These three click values have no poi. stem.
     */
    const val poiItiDialogDeparture = "departure.clic"
    const val poiItiDialogDestination = "arrival.clic"
    const val poiItiDialogStep = "addstep.clic"

    /**
     * Destination place keys; vm_to_zipcode is a separate key from vm_cp below.
     */
    const val paramToZipcode = "vm_to_zipcode"
    const val paramToCity = "vm_to_city"
    const val paramToCountry = "vm_to_country"

    /**
     * Six keys, and paramProvider is the only one whose text lacks the vm_ prefix.
     */
    const val paramId = "vm_id"
    const val paramName = "vm_name"
    const val paramProvider = "provider"
    const val paramCp = "vm_cp"
    const val paramCity = "vm_city"
    const val paramCountry = "vm_country"

    /**
     * Only a prefix and a suffix are kept, and no full name built from them is defined here.
     */
    const val hiddenComponentPoiClickedPrefix = "poi"
    const val hiddenComponentPoiClickedSuffix = "book.clic"

    /**
     * The gas station constant holds the poi.services name, and the parking lot constant holds the
     * poi.parkings one.
     */
    const val hiddenPoiGasStation = "poi.services.activated"
    const val hiddenPoiHotels = "poi.hotels.activated"
    const val hiddenPoiHotelsCallout = "poi.hotels.annotation.clic"
    const val hiddenPoiHotelsDetails = "poi.hotels.detail.clic"
    const val hiddenPoiHotelsGoto = "poi.hotels.goto.clic"
    /**
     * This value uses the singular poi.hotel stem, unlike the other hotel names.
     */
    const val hiddenPoiHotelBooking = "poi.hotel.book.clic"
    const val hiddenPoiRestaurants = "poi.restaurants.activated"
    const val hiddenPoiRestaurantsCallout = "poi.restaurants.annotation.clic"
    const val hiddenPoiRestaurantsDetails = "poi.restaurants.detail.clic"
    const val hiddenPoiRestaurantsGoto = "poi.restaurants.goto.clic"
    const val hiddenPoiParkingLot = "poi.parkings.activated"
    const val hiddenPoiParkingsCallout = "poi.parkings.annotation.clic"
    const val hiddenPoiParkingsGoto = "poi.parkings.goto.clic"
    const val hiddenPoiPartnerCallout = "poi.adinmap.annotation.clic"
    const val hiddenPoiPartnerClic = "poi.adinmap.clic"
    const val hiddenPoiPartnerGoto = "poi.adinmap.goto.clic"
    const val hiddenPoiServicesCallout = "poi.services.annotation.clic"
    const val hiddenPoiServicesGoto = "poi.services.goto.clic"
    /**
     * Traffic has only an annotation click here; its other click name is
     * AnalyticsConst.hiddenPoiTraffic.
     */
    const val hiddenPoiTrafficCallout = "poi.traffic.annotation.clic"
    const val hiddenPoiPartnerDetails = "poi.adinmap.detail.clic"
    const val hiddenPoiTourism = "poi.tourism.activated"
    const val hiddenPoiTourismCallout = "poi.tourism.annotation.clic"
    const val hiddenPoiTourismGoto = "poi.tourism.goto.clic"
    const val hiddenPoiTourismDetails = "poi.tourism.detail.clic"
    const val hiddenPoiRestaurantsBooking = "poi.restaurants.book.clic"
    const val hiddenPoiParkingsBooking = "poi.parkings.book.clic"
    const val hiddenPoiPartnerBooking = "poi.adinmap.book.clic"

    /**
     * Hotels, restaurants, services and tourism each have filter, deletefilter and extendsearch
     * names, while parkings and adinmap have only extendsearch.
     */
    const val hiddenPoiListHotelFilterClic = "poi.hotels.filter.clic"
    const val hiddenPoiListHotelDeleteFilter = "poi.hotels.deletefilter"
    const val hiddenPoiListHotelZoomOut = "poi.hotels.extendsearch"

    const val hiddenPoiListRestaurantFilterClic = "poi.restaurants.filter.clic"
    const val hiddenPoiListRestaurantDeleteFilter = "poi.restaurants.deletefilter"
    const val hiddenPoiListRestaurantZoomOut = "poi.restaurants.extendsearch"

    const val hiddenPoiListServiceFilterClic = "poi.services.filter.clic"
    const val hiddenPoiListServiceDeleteFilter = "poi.services.deletefilter"
    const val hiddenPoiListServiceZoomOut = "poi.services.extendsearch"

    const val hiddenPoiListParkingZoomOut = "poi.parkings.extendsearch"

    const val hiddenPoiListPartnerZoomOut = "poi.adinmap.extendsearch"

    const val hiddenPoiListTourismFilterClic = "poi.tourism.filter.clic"
    const val hiddenPoiListTourismDeleteFilter = "poi.tourism.deletefilter"
    const val hiddenPoiListTourismZoomOut = "poi.tourism.extendsearch"

    /**
     * The key text is just param, without the vm_ prefix.
     */
    const val paramParam = "param"
}
