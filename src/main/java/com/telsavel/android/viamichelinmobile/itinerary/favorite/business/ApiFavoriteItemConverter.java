/*
 * Builds an ItiElements from an APIFavoriteItinerary. convert first copies the routing options,
 * then the vehicle settings and the itinerary type. It then turns the departure, arrival and
 * stages into geocoded locations through MCMLocationConverter. Most API flags are copied as they
 * are, except border crossings, which is the negation of the avoid-frontiers flag. The
 * package-private constructor lets a different location converter be supplied.
 */
package com.telsavel.android.viamichelinmobile.itinerary.favorite.business;

import androidx.annotation.NonNull;

import com.garvetor.android.navigation.core.domain.option.CarCategory;
import com.garvetor.android.navigation.core.domain.option.Currency;
import com.garvetor.android.navigation.core.domain.option.DistanceUnit;
import com.garvetor.android.navigation.core.domain.option.FuelType;
import com.garvetor.android.navigation.core.domain.option.ItineraryType;
import com.garvetor.android.navigation.core.domain.option.VehicleType;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItinerary;
import com.garvetor.search.business.MTPLocation;
import com.telsavel.android.viamichelinmobile.common.database.models.ItiElements;
import com.telsavel.android.viamichelinmobile.state.CarCategoryNGKtKt;
import com.telsavel.android.viamichelinmobile.state.CurrencyNGKtKt;
import com.telsavel.android.viamichelinmobile.state.DistanceUnitNGKt;
import com.telsavel.android.viamichelinmobile.state.FuelTypeNGKtKt;
import com.telsavel.android.viamichelinmobile.state.ItineraryTypeNGKt;
import com.telsavel.android.viamichelinmobile.state.VehicleTypeNG;
import com.telsavel.android.viamichelinmobile.state.VehicleTypeNGKt;

import java.util.stream.Collectors;

/**
 * Converts APIFavoriteItinerary to ItiElements
 */
public class ApiFavoriteItemConverter {
	/**
	 * Used for all three location conversions in convert; the public constructor creates its own
	 * instance.
	 */
	MCMLocationConverter mcmLocationConverter;

	public ApiFavoriteItemConverter() {
		this.mcmLocationConverter = new MCMLocationConverter();
	}

	ApiFavoriteItemConverter(MCMLocationConverter mcmLocationConverter) {
		this.mcmLocationConverter = mcmLocationConverter;
	}

	@NonNull
	public ItiElements convert(APIFavoriteItinerary apiFavoriteItem) {
		ItiElements itiElements = new ItiElements();
		itiElements = this.setItineraryOptions(apiFavoriteItem, itiElements);

		// Departure and arrival are converted singly; stages go through the list overload, keep
		// their order, and are then mapped to geocoded locations.
		itiElements.setStartLocation(mcmLocationConverter.convert(apiFavoriteItem.getDeparture()).toGeocodedLocation());
		itiElements.setEndLocation(mcmLocationConverter.convert(apiFavoriteItem.getArrival()).toGeocodedLocation());
		itiElements.setStepLocations(mcmLocationConverter.convert(apiFavoriteItem.getStages()).stream().map(MTPLocation::toGeocodedLocation).collect(Collectors.toList()));
		return itiElements;
	}

	@NonNull
	private ItiElements setItineraryOptions(APIFavoriteItinerary apiFavoriteItem, ItiElements itiElements) {
		itiElements.setAllowBorderCrossings(!apiFavoriteItem.getIsAvoidFrontiers());
		itiElements.setAvoidCongestionChargeZones(apiFavoriteItem.getIsAvoidVignette());
		itiElements.setAvoidOffroadConnections(apiFavoriteItem.getIsAvoidLNR());
		itiElements.setAvoidTolls(apiFavoriteItem.getIsAvoidPeage());
		itiElements.setAvoidMotorways(apiFavoriteItem.getIsAvoidAutoroute());
		itiElements.setWithCaravan(apiFavoriteItem.getCaravaneHidden());
		// Traffic is always counted in the cost, whatever the favorite held.
		itiElements.setUseTrafficInCost(true);
		itiElements.setCurrency(CurrencyNGKtKt.toNG(Currency.fromValue(apiFavoriteItem.getDevise())));
		itiElements.setDistanceUnit(DistanceUnitNGKt.toNG(DistanceUnit.fromValue(apiFavoriteItem.getDistance())));
		itiElements.setFuelType(FuelTypeNGKtKt.toNG(FuelType.fromName(apiFavoriteItem.getItineraryFuelType())));
		// The car category set inside this call depends on the vehicle type it sets first.
		this.setVehicleOptions(apiFavoriteItem, itiElements);
		itiElements.setTypeItinerary(ItineraryTypeNGKt.toNG(ItineraryType.fromValue(apiFavoriteItem.getItineraryType())));
		return itiElements;
	}

	private void setVehicleOptions(APIFavoriteItinerary apiFavoriteItem, ItiElements itiElements) {
		itiElements.setVehicleType(VehicleTypeNGKt.toNG(VehicleType.fromName(apiFavoriteItem.getVh())));
		// Only cars get a car category; other vehicle types leave it as ItiElements has it.
		if (itiElements.getVehicleType() == VehicleTypeNG.CAR) {
			this.getCarCategory(apiFavoriteItem, itiElements);
		}
	}

	/**
	 * Writes the parsed category into itiElements and returns nothing.
	 */
	private void getCarCategory(APIFavoriteItinerary apiFavoriteItem, ItiElements itiElements) {
		// Example: strVehicle "3" gives category 3, while "abc" or null makes parseInt throw
		// NumberFormatException and leaves 0, which is then passed to CarCategory.fromValue.
		int category = 0;
		try {
			category = Integer.parseInt(apiFavoriteItem.getStrVehicle());
		} catch (NumberFormatException nfe) {
			// not a number: keep the default category
		}
		itiElements.setCarCategory(CarCategoryNGKtKt.toNG(CarCategory.fromValue(category)));
	}
}
