/*
 * Translates a TravelRequestOption into an itinerary request builder for subclasses. It maps each
 * option enum to its MIT counterpart through its value, fixes the distance unit to meters, and
 * adds the shared authentication key, the default-locale language and a retry policy. Optional
 * parts are added only when present: fuel consumption, a course taken from the start fix, ordered
 * steps and a signature. The option used last is kept in travelRequestOption for subclasses to
 * read afterwards.
 */
package com.garvetor.android.navigation.core.service.downloader;

import android.content.Context;
import android.location.Location;

import com.garvetor.android.itinerary.domain.MITFuelConsumption;
import com.garvetor.android.itinerary.domain.MITItinerary;
import com.garvetor.android.itinerary.domain.parameter.MITCarCategory;
import com.garvetor.android.itinerary.domain.parameter.MITCurrency;
import com.garvetor.android.itinerary.domain.parameter.MITDistanceUnit;
import com.garvetor.android.itinerary.domain.parameter.MITFuelType;
import com.garvetor.android.itinerary.domain.parameter.MITVehiculeType;
import com.garvetor.android.itinerary.request.ItineraryAbstractRequestBuilder;
import com.garvetor.android.navigation.core.bus.BusProvider;
import com.garvetor.android.navigation.core.domain.option.FuelConsumption;
import com.garvetor.android.navigation.core.domain.option.TravelRequestOption;
import com.garvetor.android.navigation.core.utils.LanguageUtils;
import com.garvetor.nf.MTPRetryPolicy;

import java.util.List;
import java.util.Locale;

/**
 * <p>Base class for itinerary downloaders.</p>
 *
 */
public abstract class AbstractItineraryDownloader<T extends ItineraryRequestOptions> extends Downloader<T> {
	
	/**
	 * Together with the next two constants, these are the timeout, retry count and multiplier
	 * given to MTPRetryPolicy for every itinerary request.
	 */
	private static final int REQUEST_TIMEOUT = 12000;
	private static final int MAX_RETRY = 3;
	private static final int RETRY_MULTIPLIER = 1;
    /**
     * Provider tag on the start location that causes its bearing to be sent as the course. The
     * WITHOUT_COURSE tag does not match the check below, so no course is sent for it.
     */
    public static final String PROVIDER_CURRENT_POSITION = "CURRENT_POSITION";
    public static final String PROVIDER_CURRENT_POSITION_WITHOUT_COURSE = "CURRENT_POSITION_WITHOUT_COURSE";
	
	protected TravelRequestOption travelRequestOption;
	
	public AbstractItineraryDownloader(Context context, BusProvider busProvider) {
		super(context, busProvider);
	}

	/**
	 * Configure the <param>builder</param> with datas from the <param>options</param>
	 */
	protected <B extends ItineraryAbstractRequestBuilder> B configureBuilder(B builder, T options) {

		LanguageUtils languageUtils = new LanguageUtils();
		// This overwrites the field on every call, so it always holds the options of the most
		// recent configured request.
		travelRequestOption = options.getTravelRequestOption();

		// The start location must be non-null, because its provider is read unconditionally below.
		Location startLocation = travelRequestOption.getStartLocation();
		FuelConsumption fuelConsumption = travelRequestOption.getFuelConsumption();

		builder.setDeparture(startLocation)
				.setArrival(travelRequestOption.getEndLocation())
				.setwCaravan(travelRequestOption.isWithCaravan())
				.setUseTrafficInCostFunction(travelRequestOption.isUseTrafficInCost())
				.setAvoidCCZ(travelRequestOption.isAvoidCongestionChargeZones())
				.setAvoidBorders(!travelRequestOption.isAllowBorderCrossings())
				.setAvoidORC(travelRequestOption.isAvoidOffroadConnections())
				.setAvoidTolls(travelRequestOption.isAvoidTolls())
				.setAvoidMotorways(travelRequestOption.isAvoidMotorways())
				.setCarCategory(MITCarCategory.fromValue(travelRequestOption.getCarCategory().getValue()))
				.setCurrency(MITCurrency.fromValue(travelRequestOption.getCurrency().getValue()))
				.setFuelType(MITFuelType.fromValue(travelRequestOption.getFuelType().getValue()))
				.setFuelCost(travelRequestOption.getFuelCost())
				.setVehiculeType(MITVehiculeType.fromValue(travelRequestOption.getVehicleType().getValue()))
				.setItineraryType(MITItinerary.ItineraryType.fromValue(travelRequestOption.getTypeItinerary().getValue()))
				.setWithTraffic(travelRequestOption.shouldUseTrafficInCost())
				.setDistanceUnit(MITDistanceUnit.METER)
				.setAuthenticationKey(defaultAuthKey)
				.setLanguage(languageUtils.getLanguage(Locale.getDefault()))
				.setRetryPolicy(new MTPRetryPolicy(REQUEST_TIMEOUT, MAX_RETRY, RETRY_MULTIPLIER));

		// Fuel consumption is optional and is passed as city, road and highway figures only when
		// it was provided.
		if (fuelConsumption != null) {
			builder.setFuelConsump(new MITFuelConsumption(fuelConsumption.getCity(), fuelConsumption.getRoad(), fuelConsumption.getHighway()));
		}

		if (PROVIDER_CURRENT_POSITION.equals(startLocation.getProvider())) {
			// The float bearing is truncated to an int, so for example 271.8 degrees is sent as
			// 271.
			builder.setCourse((int) (startLocation.getBearing()));
		}

		// Steps are added in list order. The unchecked cast assumes every element is a Location.
		for (Location l : (List<Location>) travelRequestOption.getStepLocations()) {
			builder.addStep(l);
		}


		String signatureValue = travelRequestOption.getSignature();
		// The signature is attached only when the options ask for it, even though its value is
		// always read.
		if (travelRequestOption.shouldUseSignature()) {
			builder.setSignature(signatureValue);
		}

		return builder;
	}
}
