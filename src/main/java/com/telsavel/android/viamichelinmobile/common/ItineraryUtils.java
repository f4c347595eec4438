/*
 * Small helpers over itinerary data: turning a new-itineraries bus event into ItinerariesInfos,
 * reading the departure and destination ends of a stop list, and opening the itinerary form
 * screen. Stop lists are ordered departure first and destination last, with any steps in between.
 */
package com.telsavel.android.viamichelinmobile.common;

import android.location.Location;

import androidx.fragment.app.FragmentActivity;

import com.garvetor.android.navigation.core.bus.BusEvent;
import com.garvetor.search.business.GeocodedLocation;
import com.garvetor.search.business.MTPLocation;
import com.telsavel.android.viamichelinmobile.common.database.TelsaVelDatabase;
import com.telsavel.android.viamichelinmobile.common.displays.confs.ItineraryFormConf;
import com.telsavel.android.viamichelinmobile.common.displays.screen.ItineraryFormScreen;
import com.telsavel.android.viamichelinmobile.search.ActivityWithScreenController;
import com.telsavel.android.viamichelinmobile.summary.models.ItinerariesInfos;

import java.util.List;

public class ItineraryUtils {

    public static ItinerariesInfos getItinerariesInfosFromNewItineraries(BusEvent.NewItineraries newItineraries) {
        // The raw List cast lets the shipment be passed whatever its element type; the third
        // constructor argument is always 0.
        return new ItinerariesInfos((List) newItineraries.getShipment(), newItineraries.getOptions(), 0);
    }

    /**
     * A list of two entries holds just the departure and destination, so steps exist only from
     * three entries on: [A, B] gives false, [A, X, B] gives true. A null list throws
     * NullPointerException.
     */
    public static boolean routeHasSteps(List<? extends Location> geocodedLocations) {
        return geocodedLocations.size() > 2;
    }

    public static <L extends Location> L getDeparture(List<L> geocodedLocations) throws IllegalArgumentException {
        // Null and empty lists are both rejected with IllegalArgumentException instead of
        // returning null.
        if (geocodedLocations == null || geocodedLocations.size() <= 0) {
            throw new IllegalArgumentException("Can't retrieve departure from an empty List");
        }
        return geocodedLocations.get(0);
    }

    /**
     * Uses the same checks as getDeparture but returns the last entry, so a single-entry list
     * gives the same location for both ends.
     */
    public static GeocodedLocation getDestination(List<GeocodedLocation> geocodedLocations) {
        if (geocodedLocations == null || geocodedLocations.size() <= 0) {
            throw new IllegalArgumentException("Can't retrieve destination from an empty List");
        }
        return geocodedLocations.get(geocodedLocations.size() - 1);
    }

    /**
     * Loads the itinerary form screen from the given departure, with the last used options; the
     * activity must have a screen controller.
     */
    public static void displayItiFormScreen(FragmentActivity activity, MTPLocation departure) {
        ItineraryFormConf itineraryFormConf = new ItineraryFormConf();
        itineraryFormConf.setDeparture(departure);
        itineraryFormConf.setItineraryOptions(TelsaVelDatabase.getInstance(activity.getApplicationContext()).getHistoryDB().getLastItiOptions(activity));
        ((ActivityWithScreenController) activity).loadScreen(new ItineraryFormScreen(itineraryFormConf), true);
    }
}
