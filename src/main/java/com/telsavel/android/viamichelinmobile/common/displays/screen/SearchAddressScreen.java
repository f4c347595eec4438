/*
 * Configures the address search screen. An address search conf is prefilled from the given
 * location and given the address hint, the current-location flag, the map center and the voice
 * flag. A visible toolbar with search shown hides on scroll. Both confs are registered by class
 * through addConf.
 */
package com.telsavel.android.viamichelinmobile.common.displays.screen;

import android.location.Location;

import com.garvetor.search.business.GeocodedLocation;
import com.garvetor.search.enums.GeocodedLocationType;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.LocationUtils;
import com.telsavel.android.viamichelinmobile.common.displays.confs.AddressSearchConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.ToolBarConf;

public class SearchAddressScreen extends MainMapScreen {

    public SearchAddressScreen(final GeocodedLocation geocodedLocation, final boolean currentLocationEnabled, final Location mapCenterLocation, final boolean voiceReco) {
        super();

        final AddressSearchConf addressSearchConf = new AddressSearchConf();
        addressSearchConf.setIsVisible(true);
        // The field always receives a string, never null, because getAddressForLocation maps
        // missing input to an empty string.
        addressSearchConf.setSearchAddress(getAddressForLocation(geocodedLocation));
        addressSearchConf.setHint(R.string.address);
        addressSearchConf.setCurrentLocationVisible(currentLocationEnabled);
        addressSearchConf.setMapCenterLocation(mapCenterLocation);
        addressSearchConf.setVoiceReco(voiceReco);
        addConf(addressSearchConf);

        final ToolBarConf toolBarConf = new ToolBarConf();
        toolBarConf.setIsVisible(true);
        toolBarConf.setIsSearchVisible(true);
        toolBarConf.shouldHideOnScroll(true);
        addConf(toolBarConf);

    }

    /**
     * Returns an empty string for a null location or for one typed as the current position. Any
     * other type goes through LocationUtils.getConcatenatedAddress.
     */
    private String getAddressForLocation(final GeocodedLocation location) {
        if (location == null || location.getLocationType() == GeocodedLocationType.LOCATION_TYPE_CURRENT_POSITION) {
            return "";
        } else {
            return LocationUtils.getConcatenatedAddress(location);
        }
    }
}
