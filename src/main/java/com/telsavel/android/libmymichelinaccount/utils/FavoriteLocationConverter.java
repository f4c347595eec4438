package com.telsavel.android.libmymichelinaccount.utils;

import com.garvetor.android.crossapp.model.MSBAddress;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteLocation;

/**
 * Convert a favorite location to MSBAddress
 *
 */
public class FavoriteLocationConverter {

    /**
     * Convert a favorite location to MSBAddress
     * @param favorite The favorite to convert
     * @return A valid MSBAddress
     */
    public static MSBAddress convertAPIFavoriteLocation(APIFavoriteLocation favorite) {
        // Only coordinate, city line and country code are copied. Other fields keep their
        // defaults, and a null favorite throws.
        MSBAddress msbAddress = new MSBAddress();
        msbAddress.setCoordinate(favorite.getLocation());
        msbAddress.setAddressCityLine(favorite.getCityAddressLine());
        msbAddress.setCountryCode(favorite.getCountryISOCode());
        return msbAddress;
    }

}
