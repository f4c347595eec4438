/*
 * Builds Accengage device-info updates for app events, each writing under one of the fixed keys
 * below. Most events yield a single item, either a current-date stamp or a text value. Traffic
 * activation and itinerary search combine several items in a MultiDeviceInfo, so one call records
 * the date and bumps a counter, plus the postal code for searches. The date, counter and text
 * helpers come from the parent factory.
 */
package com.telsavel.android.viamichelinmobile.common.stats;

import com.telsavel.android.viamichelinmobile.ui.stat.accengage.deviceInfo.AccengageDeviceInfo;
import com.telsavel.android.viamichelinmobile.ui.stat.accengage.deviceInfo.AccengageDeviceInfoMethodFactory;
import com.telsavel.android.viamichelinmobile.ui.stat.accengage.deviceInfo.MultiDeviceInfo;

public class VMMDeviceInfoFactory extends AccengageDeviceInfoMethodFactory {
    /**
     * Key strings are passed unchanged to the parent helpers, so editing one writes a different
     * device-info field.
     */
    private static final String LAST_USE_OF_OPTIONS = "date_perso_itineraire";
    private static final String NUMBER_OF_ITINERARY_SEARCH = "nbr_itineraire";
    private static final String LAST_ITINERARY_SEARCH = "date_itineraire";
    private static final String LAST_POSTAL_CODE_KEY = "code_postal_derniere_recherche";
    private static final String TRAFIC_ACTIVATION_KEY = "activ_trafic";
    private static final String PARKING_ACTIVATION_KEY = "activ_parking";
    private static final String STATION_SERVICE_ACTIVATION_KEY = "activ_station_service";
    private static final String RESTAURANT_ACTIVATION_KEY = "activ_restaurant";
    private static final String TOURISME_ACTIVATION_KEY = "activ_tourisme";
    private static final String HOTEL_ACTIVATION_KEY = "activ_hotel";
    private static final String TRAFIC_NUMBER_OF_USES_KEY = "nbr_utilisation_trafic";

    public VMMDeviceInfoFactory() {
    }


    public static AccengageDeviceInfo activateHotel() {
        return dateDeviceInfoWithNowDate(HOTEL_ACTIVATION_KEY);
    }

    public static AccengageDeviceInfo activateTraffic() {
        // Combines the activation date with an increment of the traffic usage counter, so each
        // activation is both dated and counted.
        return new MultiDeviceInfo(
                dateDeviceInfoWithNowDate(TRAFIC_ACTIVATION_KEY),
                incrementStatWithKey(TRAFIC_NUMBER_OF_USES_KEY)
        );
    }

    public static AccengageDeviceInfo activateRestaurant() {
        return dateDeviceInfoWithNowDate(RESTAURANT_ACTIVATION_KEY);
    }

    public static AccengageDeviceInfo activateParking() {
        return dateDeviceInfoWithNowDate(PARKING_ACTIVATION_KEY);
    }

    public static AccengageDeviceInfo activateTourisme() {
        return dateDeviceInfoWithNowDate(TOURISME_ACTIVATION_KEY);
    }

    public static AccengageDeviceInfo activateStationService() {
        return dateDeviceInfoWithNowDate(STATION_SERVICE_ACTIVATION_KEY);
    }

    public static AccengageDeviceInfo postalCodeOfLastResearch(String postalCode) {
        // The postal code is passed as given, with no check for null or empty values.
        return textDeviceInfo(LAST_POSTAL_CODE_KEY, postalCode);
    }

    public static AccengageDeviceInfo searchItinerary(String postalCode) {
        // Writes the search date, adds one to the search count and sets the same postal code key
        // that postalCodeOfLastResearch uses.
        return new MultiDeviceInfo(
                dateDeviceInfoWithNowDate(LAST_ITINERARY_SEARCH),
                incrementStatWithKey(NUMBER_OF_ITINERARY_SEARCH),
                textDeviceInfo(LAST_POSTAL_CODE_KEY, postalCode)
        );
    }

    public static AccengageDeviceInfo useItineraryOptions() {
        // Only stamps the current date; no counter is kept for option use.
        return dateDeviceInfoWithNowDate(LAST_USE_OF_OPTIONS);
    }
}
