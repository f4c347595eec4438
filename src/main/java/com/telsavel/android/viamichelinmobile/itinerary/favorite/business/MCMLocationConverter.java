/*
 * Maps favorite locations from the account API into search-layer MTPLocation objects typed as
 * addresses. It copies the coordinates, country ISO code, city, zip code and address line, and
 * tags each location with the API's location provider. The list overload converts element by
 * element and keeps their order.
 */
package com.telsavel.android.viamichelinmobile.itinerary.favorite.business;

import com.garvetor.search.business.MTPLocation;
import com.garvetor.search.enums.MTPLocationType;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteLocation;

import java.util.ArrayList;
import java.util.List;

public class MCMLocationConverter{

    public List<MTPLocation> convert(List<APIFavoriteLocation> arrivals) {
        final List<MTPLocation> ret = new ArrayList<>();
        // An empty input gives a new, empty list.
        for(APIFavoriteLocation location : arrivals){
            final MTPLocation currentLocation = convert(location);
            ret.add(currentLocation);
        }
        return ret;
    }

    public MTPLocation convert(APIFavoriteLocation mcmLocation) {
        final MTPLocation location = new MTPLocation();
        location.set(mcmLocation.getLocation());
        location.setProvider(APIFavoriteLocation.LOCATION_PROVIDER);
        // The country label receives the ISO code, not a display name.
        location.setCountryLabel(mcmLocation.getCountryISOCode());
        location.setFormattedCity(mcmLocation.getCityLabel());
        location.setZipcode(mcmLocation.getZipCode());
        location.setFormattedAddress(mcmLocation.getAddressLine());
        location.setLocationType(MTPLocationType.LOCATION_TYPE_ADDRESS);
        return location;
    }
}
