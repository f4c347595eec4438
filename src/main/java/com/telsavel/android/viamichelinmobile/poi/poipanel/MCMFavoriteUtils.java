/*
 * Converts an MTPLocation into the APIFavoriteLocation form used for favourites. AddItiUseCase
 * calls it for the departure, the arrival and each stage.
 */
package com.telsavel.android.viamichelinmobile.poi.poipanel;

import android.content.Context;
import androidx.annotation.NonNull;

import com.garvetor.search.business.MTPLocation;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteLocation;
import com.telsavel.android.viamichelinmobile.common.LocationUtils;
import com.telsavel.android.viamichelinmobile.homework.CountryLocalBinder;

public class MCMFavoriteUtils {

	/**
	 * Protected and non-final, so a subclass can substitute its own country lookup.
	 */
	protected CountryLocalBinder countryLocalBinder = new CountryLocalBinder();

	@NonNull
	public APIFavoriteLocation createMcmLocation(final Context context, final MTPLocation mtpLocation) {
		final APIFavoriteLocation location = new APIFavoriteLocation(mtpLocation.getLatitude(), mtpLocation.getLongitude());
		// The ISO country code is looked up by CountryLocalBinder from the Context and the
		// location.
		final String isoCountry = countryLocalBinder.getCountryCode(context, mtpLocation);
		location.setCountryISOCode(isoCountry);
		location.setZipCode(mtpLocation.getZipcode());
		location.setCityAddressLine(mtpLocation.getFormattedCity());
		location.setLocId(mtpLocation.getLocationId());
		// The address line and the street label get the same text, each built from its own
		// toGeocodedLocation conversion.
		location.setAddressLine(LocationUtils.getConcatenatedAddress(mtpLocation.toGeocodedLocation()));
		location.setStreetLabel(LocationUtils.getConcatenatedAddress(mtpLocation.toGeocodedLocation()));
		return location;
	}
}
