/*
 * Handles links whose authority is SEARCH by building a SearchAddressScreen from optional intent
 * extras and loading it into the SearchActivity.
 */
package com.telsavel.android.viamichelinmobile.common.deeplink;

import android.location.Location;
import android.net.Uri;
import android.os.Bundle;

import com.garvetor.search.business.GeocodedLocation;
import com.telsavel.android.viamichelinmobile.common.displays.screen.SearchAddressScreen;
import com.telsavel.android.viamichelinmobile.search.SearchActivity;

public class SearchDeepLink extends DeepLinkingLifeCycle<SearchActivity> {

    public static final String SEARCH = "SEARCH";

    /**
     * Extra keys read by doAction; both boolean flags default to false when absent.
     */
    public static final String CURRENT_LOCATION_VISIBLE = "CURRENT_LOCATION_VISIBLE";
    public static final String LOCATION = "LOCATION";
    public static final String MAP_CENTER_LOCATION = "MAP_CENTER_LOCATION";
    public static final String LAUNCH_VOICE_RECO = "LAUNCH_VOICE_RECO";

    public SearchDeepLink() {
        super(SEARCH);
    }

    @Override
    protected void doAction(SearchActivity activity, Uri uri, Bundle extras) {
        boolean currentLocationVisible = false;
        boolean launchVoiceReco = false;

        Location mapCenterLocation = null;
        // This empty location survives only when extras is null; when extras are present,
        // getParcelable replaces it, yielding null if LOCATION is missing.
        GeocodedLocation location = new GeocodedLocation();

        if (extras != null) {
            currentLocationVisible = extras.getBoolean(CURRENT_LOCATION_VISIBLE, false);
            location = extras.getParcelable(LOCATION);
            mapCenterLocation = extras.getParcelable(MAP_CENTER_LOCATION);
            launchVoiceReco = extras.getBoolean(LAUNCH_VOICE_RECO, false);
        }
        // With no extras the screen gets false, an empty location, a null map center and false, in
        // constructor order.
        final SearchAddressScreen searchAddressScreen = new SearchAddressScreen(location, currentLocationVisible, mapCenterLocation, launchVoiceReco);
        activity.loadScreen(searchAddressScreen, false);
    }
}
