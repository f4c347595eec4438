/*
 * Converts between account favorite locations, cross-app addresses and the search's MTPLocation
 * model, copying address lines, country, zip code, id and coordinates field by field into a new
 * object. The direction back to a favorite also works out an ISO country code through
 * CountryLocalBinder, which needs an Android context.
 */
package com.telsavel.android.viamichelinmobile.search.business;

import android.content.Context;

import com.garvetor.android.crossapp.model.MSBAddress;
import com.garvetor.search.business.MTPLocation;
import com.garvetor.search.enums.MTPLocationType;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteLocation;
import com.telsavel.android.viamichelinmobile.homework.CountryLocalBinder;

import java.util.ArrayList;
import java.util.List;

public class MCMLocationConverter {

    /**
     * Used only when converting an MTPLocation back to a favorite, to find its country code.
     */
    CountryLocalBinder countryLocalBinder = new CountryLocalBinder();

    /**
     * Converts each favorite in list order, so the result has the same size and order as the
     * input; a null list throws when iterated.
     */
    public List<MTPLocation> convert(List<APIFavoriteLocation> arrivals) {
        List<MTPLocation> ret = new ArrayList<>();
        for (APIFavoriteLocation location : arrivals) {
            ret.add(convert(location));
        }
        return ret;
    }

    public MTPLocation convert(APIFavoriteLocation mcmLocation) {
        MTPLocation location = new MTPLocation();
        location.set(mcmLocation.getLocation());
        location.setProvider(APIFavoriteLocation.LOCATION_PROVIDER);
        // The favorite's ISO code goes into the country label, but the reverse conversion does not
        // read that label back and asks CountryLocalBinder instead.
        location.setCountryLabel(mcmLocation.getCountryISOCode());
        location.setFormattedCity(mcmLocation.getCityAddressLine());
        location.setFormattedAddress(mcmLocation.getAddressLine());
        location.setZipcode(mcmLocation.getZipCode());
        location.setLocationId(mcmLocation.getLocId());

        // Coordinates are copied only when the favorite has a location, so one without it keeps
        // the new MTPLocation's default latitude and longitude.
        if (mcmLocation.getLocation() != null) {
            location.setLatitude(mcmLocation.getLocation().getLatitude());
            location.setLongitude(mcmLocation.getLocation().getLongitude());
        }

        return location;
    }

    public MTPLocation convert(MSBAddress address) {
        MTPLocation location = new MTPLocation();
        location.set(address.getCoordinate());

        location.setCountryLabel(address.getCountryCode());
        location.setFormattedCity(address.getAddressCityLine());
        location.setFormattedAddress(address.getAddressLine());
        // The address carries no zip code, so none is set (the country code is no zip code).
        location.setZipcode(null);

        // Only this conversion tags the result as an address-type location; favorites get a
        // provider instead.
        location.setLocationType(MTPLocationType.LOCATION_TYPE_ADDRESS);

        if (address.getCoordinate() != null) {
            location.setLatitude(address.getCoordinate().getLatitude());
            location.setLongitude(address.getCoordinate().getLongitude());
        }
        return location;
    }

    /**
     * Returns null for a null location; otherwise the favorite is built from the location's
     * coordinates and also keeps the location object itself.
     */
    public APIFavoriteLocation convert(Context context, MTPLocation location) {
        APIFavoriteLocation favoriteLocation = null;
        if (location != null) {
            favoriteLocation = new APIFavoriteLocation(location.getLatitude(), location.getLongitude());
            String isoCountry = countryLocalBinder.getCountryCode(context, location);
            favoriteLocation.setLocation(location);
            favoriteLocation.setLocId(location.getLocationId());
            favoriteLocation.setCountryISOCode(isoCountry);
            favoriteLocation.setCityAddressLine(location.getFormattedCity());
            favoriteLocation.setAddressLine(location.getFormattedAddress());
            favoriteLocation.setZipCode(location.getZipcode());
        }
        return favoriteLocation;
    }
}
