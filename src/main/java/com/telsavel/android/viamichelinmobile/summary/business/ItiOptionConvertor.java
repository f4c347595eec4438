/*
 * Converts a TravelRequestOption into form state. One method copies the avoidance flags and the
 * vehicle and cost settings into a new ItineraryOptions, converting values through the toNG
 * helpers. The other method wraps that result in an ItineraryFormConf together with an ordered
 * list of locations. Both methods are static and build new objects on each call.
 */
package com.telsavel.android.viamichelinmobile.summary.business;

import android.content.Context;
import androidx.annotation.NonNull;

import com.garvetor.android.navigation.core.domain.option.TravelRequestOption;
import com.garvetor.search.business.MTPLocation;
import com.telsavel.android.viamichelinmobile.common.displays.confs.ItineraryFormConf;
import com.telsavel.android.viamichelinmobile.itinerary.form.models.ItineraryOptions;
import com.telsavel.android.viamichelinmobile.state.CarCategoryNGKtKt;
import com.telsavel.android.viamichelinmobile.state.CurrencyNGKtKt;
import com.telsavel.android.viamichelinmobile.state.DistanceUnitNGKt;
import com.telsavel.android.viamichelinmobile.state.FuelTypeNGKtKt;
import com.telsavel.android.viamichelinmobile.state.ItineraryTypeNGKt;
import com.telsavel.android.viamichelinmobile.state.VehicleTypeNGKt;

import java.util.ArrayList;
import java.util.List;

/**
 * Class responsible for convert TravelRequestOption of itinerary searched to ItineraryOptions to use by itineraryFormFragment.
 */
public class ItiOptionConvertor {


    @NonNull
    public static ItineraryOptions convertTravelRequestOptionToItineraryOption(Context ctx, TravelRequestOption<MTPLocation> optionsRequest) {
        // The context is used only to construct the ItineraryOptions.
        final ItineraryOptions itineraryOptions = new ItineraryOptions(ctx);

        itineraryOptions.setAvoidMotorways(optionsRequest.isAvoidMotorways());
        itineraryOptions.setAvoidTolls(optionsRequest.isAvoidTolls());
        itineraryOptions.setAvoidCongestionChargeZones(optionsRequest.isAvoidCongestionChargeZones());
        itineraryOptions.setAvoidOffroadConnections(optionsRequest.isAvoidOffroadConnections());
        itineraryOptions.setAllBorderCrossings(optionsRequest.isAllowBorderCrossings());

        itineraryOptions.setItineraryType(ItineraryTypeNGKt.toNG(optionsRequest.getTypeItinerary()));
        itineraryOptions.setVehicleType(VehicleTypeNGKt.toNG(optionsRequest.getVehicleType()));
        itineraryOptions.setCarCategory(CarCategoryNGKtKt.toNG(optionsRequest.getCarCategory()));
        itineraryOptions.setCarCaravan(optionsRequest.isWithCaravan());
        itineraryOptions.setUseTrafficInCost(optionsRequest.isUseTrafficInCost());
        itineraryOptions.setFuelType(FuelTypeNGKtKt.toNG(optionsRequest.getFuelType()));
        // The request holds a single fuel cost, so the same value fills both the car and the moto
        // cost; for example, a cost of 1.8 gives 1.8 to each.
        itineraryOptions.setCarFuelCost(optionsRequest.getFuelCost());
        itineraryOptions.setMotoFuelCost(optionsRequest.getFuelCost());
        itineraryOptions.setCurrency(CurrencyNGKtKt.toNG(optionsRequest.getCurrency()));
        itineraryOptions.setDistanceUnit(DistanceUnitNGKt.toNG(optionsRequest.getDistanceUnit()));

        return itineraryOptions;
    }

    @NonNull
    public static ItineraryFormConf convertTravelRequestOptionToItineraryFormConf(Context ctx, TravelRequestOption<MTPLocation> travelRequestOption) {
        // Delegates option conversion to the method above, so the form options always match what
        // that method produces.
        final ItineraryOptions options = ItiOptionConvertor.convertTravelRequestOptionToItineraryOption(ctx, travelRequestOption);
        ItineraryFormConf itineraryFormConf = new ItineraryFormConf();
        itineraryFormConf.setItineraryOptions(options);
        // Locations are ordered start, steps, end. A start A, steps [B, C] and end D give [A, B,
        // C, D]; with no steps the list is [A, D], so it always holds at least two entries.
        List<MTPLocation>stepLocations = new ArrayList<>();
        stepLocations.add(travelRequestOption.getStartLocation());
        stepLocations.addAll(travelRequestOption.getStepLocations());
        stepLocations.add(travelRequestOption.getEndLocation());
        itineraryFormConf.setLocations(stepLocations);
        return itineraryFormConf;
    }
}
