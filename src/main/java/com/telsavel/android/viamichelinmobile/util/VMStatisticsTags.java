/*
 * Holds the event names, custom-dimension keys and value labels used to tag statistics events, and
 * builds small key-value maps for them. Callers pick an event constant and pass a map from one of
 * the static builders. Each builder returns a new HashMap, so the caller may add or change
 * entries. getItineraryValues and getAddressValues copy fields of Location and ItineraryOptions
 * into these maps, and two private switch helpers turn the numeric vehicle and route codes into
 * text labels. Every member is static, and the class holds no state.
 */
package com.telsavel.android.viamichelinmobile.util;

import com.telsavel.android.viamichelinmobile.business.ItineraryOptions;
import com.telsavel.android.viamichelinmobile.business.Location;

import java.util.HashMap;

public class VMStatisticsTags {

    // custom dimensions keys
    public static final String CS_ITINERARY_TYPE_KEY = "vm_route_type";
    public static final String CS_VEHICLE_TYPE_KEY = "vm_vehicle";
    /**
     * Unlike the two keys above, each remaining dimension key ends with '=', and that character is
     * part of the key the builders write.
     */
    public static final String CS_VM_DEPARTING_COUNTRY_KEY = "vm_from_country=";
    public static final String CS_VM_DEPARTING_CITY_KEY = "vm_from_city=";
    public static final String CS_VM_DEPARTING_ZIPCODE_KEY = "vm_from_zipcode=";
    public static final String CS_VM_ARRIVING_COUNTRY_KEY = "vm_to_country=";
    public static final String CS_VM_ARRIVING_CITY_KEY = "vm_to_city=";
    public static final String CS_VM_ARRIVING_ZIPCODE_KEY = "vm_to_zipcode=";
    public static final String CS_VM_DISTANCE_UNIT_KEY = "vm_iti_distance_unit=";
    public static final String CS_VM_DISTANCE_KEY = "vm_iti_distance=";
    public static final String CS_VM_POI_TYPE_KEY = "vm_poitype=";
    public static final String CS_VM_CHECKED_KEY = "vm_checked=";

    // app launched events
    public static final String EVENT_APPLICATION_LAUNCHED = "app.launched";

    // current route and map tags
    public static final String CS_ITINERARY_FORM = "route.form";
    public static final String CS_ITINERARY_FORM_ADD_STEP = "route.form.addstep.clic";
    public static final String CS_ITINERARY_HISTORY = "route.form.history";
    public static final String CS_MAP_FORM_HISTORY = "map.form.history";
    public static final String CS_MAP_CENTER_ON_SEARCHED_ITI = "route.result";
    public static final String CS_MAP_CENTER_ON_SEARCHED_ADDRESS = "map.result";
    /**
     * Vehicle labels returned by getVehicleType; a code it does not map becomes "unknown" instead.
     */
    public static final String CS_VEHICLE_TYPE_CAR = "car";
    public static final String CS_VEHICLE_TYPE_MOTO = "moto";
    public static final String CS_VEHICLE_TYPE_CYCLE = "cycle";
    public static final String CS_VEHICLE_TYPE_FOOT = "foot";
    /**
     * Route labels returned by getItineraryType for codes 0 to 4, in the order declared here.
     */
    public static final String CS_ITINERARY_TYPE_MICHELIN = "michelin";
    public static final String CS_ITINERARY_TYPE_FAST = "fast";
    public static final String CS_ITINERARY_TYPE_SHORT = "short";
    public static final String CS_ITINERARY_TYPE_DISCOVERY = "discovery";
    public static final String CS_ITINERARY_TYPE_ECONOMICAL = "economical";
    public static final String CS_ADDRESS_SEARCH = "map.form";
    public static final String CS_USE_LOCATION_SEARCH = "map.form.geoloc.clic";

    // poi tags
    public static final String CS_POI_CALLOUT = "poi.annotation.clic";
    public static final String CS_ADDRESS_CALLOUT = "location.annotation.clic";
    /**
     * POI database ids matched by getPoiClic with equalsIgnoreCase; the group and single ids for
     * tourism and for restaurants each share one label.
     */
    public static final String CS_POI_DBID_HOTEL_GROUP = "MOBHOTEL";
    public static final String CS_POI_DBID_STATION = "SERSTS";
    public static final String CS_POI_DBID_PARKING = "SERPRK";
    public static final String CS_POI_DBID_TOURISM_ALONE = "TOUGV";
    public static final String CS_POI_DBID_TOURISM_GROUP = "MOBTOURGV";
    public static final String CS_POI_DBID_RESTAURANT_ALONE = "RESGR";
    public static final String CS_POI_DBID_RESTAURANT_GROUP = "MOBREST";
    /**
     * getPoiClic never compares against this id; it gets the adinmap label only through the final
     * else branch, like any other unmatched id.
     */
    public static final String CS_POI_DBID_ADINMAP = "54256";
    public static final String CS_POI_TRAFFIC = "poi.trafic.clic";
    public static final String CS_POI_GAS_STATION = "poi.services.clic";
    public static final String CS_POI_WEATHER = "poi.meteo.clic";
    public static final String CS_POI_RESTAURANTS = "poi.restaurants.clic";
    public static final String CS_POI_PARKING_LOT = "poi.parkings.clic";
    public static final String CS_POI_HOTELS = "poi.hotels.clic";
    public static final String CS_POI_TOURISM = "poi.tourism.clic";
    public static final String CS_POI_ADINMAP = "poi.adinmap.clic";
    /**
     * POI type labels; getPoiClic writes the station, restaurant, parking, hotel, tourism and
     * adinmap ones under CS_VM_POI_TYPE_KEY.
     */
    public static final String CS_POI_TRAFFIC_NAME = "trafic";
    public static final String CS_POI_GAS_STATION_NAME = "station";
    public static final String CS_POI_WEATHER_NAME = "meteo";
    public static final String CS_POI_RESTAURANTS_NAME = "restaurant";
    public static final String CS_POI_PARKING_LOT_NAME = "parking";
    public static final String CS_POI_HOTELS_NAME = "hotel";
    public static final String CS_POI_TOURISM_NAME = "tourism";
    public static final String CS_POI_ADINMAP_NAME = "adinmap";

    // route sheet
    public static final String CS_ROAD_SHEET = "route.fdr";
    public static final String CS_ROAD_SHEET_AD_CLICKED = "route.fdr.ad.clic";

    // navigations launches
    public static final String CS_VM_NAVIGATION_MAP_STORE = "navigation.map.store";
    public static final String CS_VM_NAVIGATION_ROUTE_STORE = "navigation.route.store";
    public static final String CS_VM_NAVIGATION_MAP_LAUCH = "navigation.map.launch";
    public static final String CS_VM_NAVIGATION_ROUTE_LAUCH = "navigation.route.launch";

    // right side navigation
    public static final String CS_POI_GO_FROM = "poi.gofrom.clic";
    public static final String CS_POI_GO_TO = "poi.goto.clic";
    public static final String CS_NAVIGATION_DRAWER = "options.form";

    // APP RATING asked dialog
    public static final String APP_RATE_ASK_RATING = "app.rate.ask.rating";
    public static final String APP_RATE_ASK_IDEA = "app.rate.ask.idea";
    public static final String APP_RATE_ASK_SATISFIED = "app.rate.ask.satisfied";
    public static final String APP_RATE_ASK_RATING_YES = "app.rate.ask.rating.yes";
    public static final String APP_RATE_ASK_RATING_NO = "app.rate.ask.rating.no";
    public static final String APP_RATE_ASK_RATING_LATER = "app.rate.ask.rating.later";
    public static final String APP_RATE_ASK_IDEA_YES = "app.rate.ask.idea.yes";
    public static final String APP_RATE_ASK_IDEA_NO = "app.rate.ask.idea.no";
    public static final String APP_RATE_ASK_IDEA_LATER = "app.rate.ask.idea.later";

    // Map selector
    public static final String CS_MAP_TYPE_SELECTOR = "options.maptype";
    public static final String CS_MAP_TYPE_MICHELIN = "options.maptype.michelin.clic";
    public static final String CS_MAP_TYPE_LIGHT = "options.maptype.light.clic";
    public static final String CS_MAP_TYPE_SATELLITE = "options.maptype.sat.clic";

    /**
     * Returns a one-entry map whose value is the literal text "true" or "false"; for example,
     * false gives vm_checked= mapped to "false".
     */
    public static HashMap<String, String> getMapWithIsCheckedEntry(boolean checked) {
        HashMap<String, String> cdMap = new HashMap<String, String>();

        cdMap.put(CS_VM_CHECKED_KEY, checked ? "true" : "false");
        return cdMap;
    }

    /**
     * Maps a POI database id to a type label under CS_VM_POI_TYPE_KEY. The comparison ignores
     * case, so "serprk" matches SERPRK and yields "parking". The argument must be non-null,
     * because equalsIgnoreCase is called on it.
     */
    public static HashMap<String, String> getPoiClic(String poiDatabaseId) {
        HashMap<String, String> cdMap = new HashMap<String, String>();

        if (poiDatabaseId.equalsIgnoreCase(CS_POI_DBID_TOURISM_GROUP)) {
            cdMap.put(CS_VM_POI_TYPE_KEY, CS_POI_TOURISM_NAME);
        } else if (poiDatabaseId.equalsIgnoreCase(CS_POI_DBID_TOURISM_ALONE)) {
            cdMap.put(CS_VM_POI_TYPE_KEY, CS_POI_TOURISM_NAME);
        } else if (poiDatabaseId.equalsIgnoreCase(CS_POI_DBID_PARKING)) {
            cdMap.put(CS_VM_POI_TYPE_KEY, CS_POI_PARKING_LOT_NAME);
        } else if (poiDatabaseId.equalsIgnoreCase(CS_POI_DBID_HOTEL_GROUP)) {
            cdMap.put(CS_VM_POI_TYPE_KEY, CS_POI_HOTELS_NAME);
        } else if (poiDatabaseId.equalsIgnoreCase(CS_POI_DBID_STATION)) {
            cdMap.put(CS_VM_POI_TYPE_KEY, CS_POI_GAS_STATION_NAME);
        } else if (poiDatabaseId.equalsIgnoreCase(CS_POI_DBID_RESTAURANT_GROUP)) {
            cdMap.put(CS_VM_POI_TYPE_KEY, CS_POI_RESTAURANTS_NAME);
        } else if (poiDatabaseId.equalsIgnoreCase(CS_POI_DBID_RESTAURANT_ALONE)) {
            cdMap.put(CS_VM_POI_TYPE_KEY, CS_POI_RESTAURANTS_NAME);
        } else {
            cdMap.put(CS_VM_POI_TYPE_KEY, CS_POI_ADINMAP_NAME);
        }

        return cdMap;
    }

    /**
     * Collects the route tags: vehicle and route labels from iOptions, the country, city and zip
     * code of both ends, the distance unit, and the distance as text. All four arguments must be
     * non-null, because a method is called on each. HashMap accepts null values, so a getter that
     * returns null stores null under its key and does not throw.
     */
    public static HashMap<String, String> getItineraryValues(Double itineraryDistance, Location departLocation, Location arrivalLocation, ItineraryOptions iOptions) {
        HashMap<String, String> cdMap = new HashMap<String, String>();

        // getTypeOfVehicule and getItineraryType return raw int codes; the private helpers below
        // turn them into labels.
        cdMap.put(CS_VEHICLE_TYPE_KEY, getVehicleType(iOptions.getTypeOfVehicule()));
        cdMap.put(CS_ITINERARY_TYPE_KEY, getItineraryType(iOptions.getItineraryType()));

        cdMap.put(CS_VM_DEPARTING_COUNTRY_KEY, departLocation.getCountryLabel());
        cdMap.put(CS_VM_ARRIVING_COUNTRY_KEY, arrivalLocation.getCountryLabel());

        cdMap.put(CS_VM_DEPARTING_CITY_KEY, departLocation.getFormattedCity());
        cdMap.put(CS_VM_ARRIVING_CITY_KEY, arrivalLocation.getFormattedCity());

        cdMap.put(CS_VM_DEPARTING_ZIPCODE_KEY, departLocation.getZipcode());
        cdMap.put(CS_VM_ARRIVING_ZIPCODE_KEY, arrivalLocation.getZipcode());

        cdMap.put(CS_VM_DISTANCE_UNIT_KEY, iOptions.getDistanceUnit());
        // Double.toString formats 12.5 as "12.5", but 12000000.0 as "1.2E7", because values of ten
        // million or more use exponent notation.
        cdMap.put(CS_VM_DISTANCE_KEY, itineraryDistance.toString());

        return cdMap;
    }

    /**
     * Reuses only the arriving keys, so a searched address is tagged like a route destination,
     * with no departing or distance entries.
     */
    public static HashMap<String, String> getAddressValues(Location searchedAddress) {
        HashMap<String, String> cdMap = new HashMap<String, String>();

        cdMap.put(CS_VM_ARRIVING_COUNTRY_KEY, searchedAddress.getCountryLabel());
        cdMap.put(CS_VM_ARRIVING_CITY_KEY, searchedAddress.getFormattedCity());
        cdMap.put(CS_VM_ARRIVING_ZIPCODE_KEY, searchedAddress.getZipcode());

        return cdMap;
    }

    /**
     * Translates a vehicle code into a label: 0 is car, 2 foot, 3 cycle and 4 moto. Any other
     * value, 1 included, keeps the "unknown" default, because the switch has no default branch.
     */
    private static String getVehicleType(int vehicleType) {
        String type = "unknown";

        switch (vehicleType) {
            case 0:
                type = CS_VEHICLE_TYPE_CAR;
                break;

            case 3:
                type = CS_VEHICLE_TYPE_CYCLE;
                break;

            case 2:
                type = CS_VEHICLE_TYPE_FOOT;
                break;

            case 4:
                type = CS_VEHICLE_TYPE_MOTO;
                break;
        }

        return type;
    }

    /**
     * For example, 2 gives "short", while -1 or 5 matches no case and keeps "unknown".
     */
    private static String getItineraryType(int itineraryType) {
        String type = "unknown";

        switch (itineraryType) {
            case 0:
                type = CS_ITINERARY_TYPE_MICHELIN;
                break;

            case 1:
                type = CS_ITINERARY_TYPE_FAST;
                break;

            case 2:
                type = CS_ITINERARY_TYPE_SHORT;
                break;

            case 3:
                type = CS_ITINERARY_TYPE_DISCOVERY;
                break;

            case 4:
                type = CS_ITINERARY_TYPE_ECONOMICAL;
                break;

        }

        return type;
    }
}
