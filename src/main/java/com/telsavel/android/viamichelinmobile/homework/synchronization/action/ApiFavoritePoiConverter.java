/*
 * Builds the favorite POI that is sent to the account API from an app address. The address's
 * location is converted to an API location. That location becomes the POI's location, its location
 * id becomes the POI's item id, and the item type is fixed to POI.
 */
package com.telsavel.android.viamichelinmobile.homework.synchronization.action;

import android.content.Context;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteLocation;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoritePOI;
import com.telsavel.android.viamichelinmobile.search.business.MCMLocationConverter;
import com.telsavel.android.viamichelinmobile.search.business.address.model.Address;

/**
 * @Description Class that convert an Address to APIFavoritePOI object to send to the MCM API
 */
public class ApiFavoritePoiConverter {

    public APIFavoritePOI getApiFavoritePOI(Address address, Context context) {

        MCMLocationConverter converter = new MCMLocationConverter();
        APIFavoriteLocation location = converter.convert(context, address.getMTPLocation());

        APIFavoritePOI POI = new APIFavoritePOI();
        POI.setLocation(location);
        POI.setItemType(APIFavoriteItem.ItemType.POI);
        POI.setItemId(location.getLocId());

        return POI;
    }
}
