/*
 * Builds a navigation TravelRequestOption from the form-level ItineraryOptions and a list of
 * geocoded stops. Each option value is mapped one to one through its own to-Navigation conversion.
 * The departure and the destination are then taken out of the maker's copy of the stops, and
 * whatever remains becomes the intermediate steps. create() consumes that copy, so a second call
 * on the same instance starts from a list that already lacks the first call's departure and
 * destination.
 */
package com.telsavel.android.viamichelinmobile.itinerary.business;

import com.garvetor.android.navigation.core.domain.option.TravelRequestOption;
import com.garvetor.search.business.GeocodedLocation;
import com.telsavel.android.viamichelinmobile.common.ItineraryUtils;
import com.telsavel.android.viamichelinmobile.itinerary.form.models.ItineraryOptions;

import java.util.ArrayList;
import java.util.List;

public class TravelRequestOptionsMaker {

    List<GeocodedLocation> steps;
    ItineraryOptions options;

    public TravelRequestOptionsMaker(List<GeocodedLocation> steps, ItineraryOptions options) {
        // The caller's list is copied because create() removes elements from this one.
        this.steps = new ArrayList<>(steps);
        this.options = options;
    }

    public TravelRequestOption<GeocodedLocation> create() {
        TravelRequestOption<GeocodedLocation> travelRequestOption = new TravelRequestOption<>();

        travelRequestOption.setAvoidMotorways(options.getAvoidMotorways());
        travelRequestOption.setAvoidTolls(options.getAvoidTolls());
        travelRequestOption.setAvoidCongestionChargeZones(options.getAvoidCongestionChargeZones());
        travelRequestOption.setAvoidOffroadConnections(options.getAvoidOffroadConnections());
        travelRequestOption.setAllowBorderCrossings(options.getAllBorderCrossings());
        travelRequestOption.setTypeItinerary(options.getItineraryType().toNavigationItineraryType());

        travelRequestOption.setVehicleType(options.getVehicleType().toNavigationVehicleType());
        travelRequestOption.setCarCategory(options.getCarCategory().toNavigationCarCategory());
        travelRequestOption.setWithCaravan(options.getCarCaravan());

        travelRequestOption.setUseTrafficInCost(options.getUseTrafficInCost());
        travelRequestOption.setFuelType(options.getFuelType().toNavigationFuelType());
        travelRequestOption.setFuelCost(options.getFuelCost());
        // Fuel consumption is the only optional value here: a null passes through as null instead
        // of being converted.
        travelRequestOption.setFuelConsumption((options.getFuelConsumption() != null) ?
                options.getFuelConsumption().toNavigationFuelConsumption() :
                null);

        travelRequestOption.setCurrency(options.getCurrency().toNavigationCurrency());
        travelRequestOption.setDistanceUnit(options.getDistanceUnit().toNavigationDistanceUnit());

        travelRequestOption.setHasUserVehicle(options.getHasUserVehicle());

        // Departure is removed before the destination lookup, so the destination is chosen from
        // the remaining stops. For example, if getDeparture yields A from [A, B, C] and
        // getDestination yields C from [B, C], then B is left as the only step.
        GeocodedLocation departure = ItineraryUtils.getDeparture(this.steps);
        this.steps.remove(departure);
        GeocodedLocation destination = ItineraryUtils.getDestination(this.steps);
        this.steps.remove(destination);

        travelRequestOption.setStartLocation(departure);
        travelRequestOption.setEndLocation(destination);

        // The maker's own list object, now holding only the intermediate stops, is handed to the
        // option.
        travelRequestOption.setStepLocations(this.steps);

        return travelRequestOption;
    }
}
