/*
 * Handles an address picked in search for the map screen: it sends a statistic, replaces a
 * current-position choice with the activity's last known fix, and asks the map fragment tagged
 * "mapFrag" to show the result. Selection events arriving through onEvent follow the same path as
 * a direct onAddressSelected call.
 */
package com.telsavel.android.viamichelinmobile.search.business.controller;

import android.location.Location;

import com.garvetor.search.business.GeocodedLocation;
import com.garvetor.search.enums.GeocodedLocationType;
import com.telsavel.android.viamichelinmobile.activities.MapActivity;
import com.telsavel.android.viamichelinmobile.common.stats.VMMStatisticsHelper;
import com.telsavel.android.viamichelinmobile.home.MapFrag;
import com.telsavel.android.viamichelinmobile.search.business.address.model.Address;
import com.telsavel.android.viamichelinmobile.search.business.address.model.EmptyAddress;
import com.telsavel.android.viamichelinmobile.search.business.events.AddressSelectionFinishedForActivityEvent;

public class ActivityAddressCompletionController implements AddressCompletionBusListener {
    private MapActivity mapActivity;

    public ActivityAddressCompletionController(MapActivity mapActivity) {
        this.mapActivity = mapActivity;
    }

    @Override
    public void onAddressSelected(Address selectedAddress) {
        VMMStatisticsHelper.sendFavoriteAddressStat(selectedAddress);
        final Address address = updateCurrentLocation(selectedAddress);
        // The fragment may not be attached, so this lookup can return null; shouldDisplayAddress
        // handles that case.
        MapFrag mapFrag = ((MapFrag) mapActivity.getSupportFragmentManager().findFragmentByTag("mapFrag"));
        if (shouldDisplayAddress(mapFrag, address)) {
            mapFrag.displayAddress(address.getGeocodedLocation());
        }
    }

    private boolean shouldDisplayAddress(MapFrag mapFrag, Address addressToDisplay) {
        // EmptyAddress placeholders are never shown on the map.
        return mapFrag != null && addressToDisplay != null && !(addressToDisplay instanceof EmptyAddress);
    }

    private Address updateCurrentLocation(Address selectedAddress) {
        final GeocodedLocation mtpLocation = selectedAddress.getGeocodedLocation();
        // Only current-position entries are rewritten, and their GeocodedLocation is updated in
        // place, so the caller's address object changes as well.
        if ((mtpLocation != null) && (mtpLocation.getLocationType() == GeocodedLocationType.LOCATION_TYPE_CURRENT_POSITION)) {
            final Location lastKnownLocation = mapActivity.getLastKnownLocation();
            if (lastKnownLocation != null) {
                mtpLocation.set(lastKnownLocation);
            } else {
                // With no known fix there is no position to show, so null is returned and the
                // display step is skipped.
                selectedAddress = null;
            }
        }
        return selectedAddress;
    }


    public void onEvent(AddressSelectionFinishedForActivityEvent event) {
        onAddressSelected(event.getSelectedAddress());
    }


}
