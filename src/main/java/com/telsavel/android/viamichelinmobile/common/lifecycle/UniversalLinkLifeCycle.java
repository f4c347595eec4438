/*
 * Reads the data URI of the intent that started or re-targeted the activity and, on the next
 * resume, routes it by matching the second path segment against translated words: a bare map link
 * turns on the traffic POI category, a map link with an address opens that address on the map
 * fragment, and an itinerary link opens the itinerary form or builds a route. A route is resolved
 * in two geocoding rounds: the departure text from the third segment is geocoded with
 * isWaitingDestinationLocation set, and each geocoding callback passes its location to
 * requestOrLaunchItinerary, which then geocodes the arrival text and finally sends the collected
 * steps to MapActivity. The fields data, steps and the waiting flag carry this state across the
 * asynchronous callbacks, and clear resets them after a launch or on a geocoding error.
 */
package com.telsavel.android.viamichelinmobile.common.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import android.text.TextUtils;

import com.garvetor.android.navigation.ui.common.lifecycle.LifeCycle;
import com.garvetor.nf.MTPBodyError;
import com.garvetor.search.business.GeocodedLocation;
import com.garvetor.search.business.MTPLocation;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.activities.MapActivity;
import com.telsavel.android.viamichelinmobile.common.FragmentHelper;
import com.telsavel.android.viamichelinmobile.common.database.TelsaVelDatabase;
import com.telsavel.android.viamichelinmobile.common.stats.VMMStatisticsHelper;
import com.telsavel.android.viamichelinmobile.common.ItineraryUtils;
import com.telsavel.android.viamichelinmobile.home.MapFrag;
import com.telsavel.android.viamichelinmobile.itinerary.business.TravelRequestOptionsMaker;
import com.telsavel.android.viamichelinmobile.poi.fragments.PoiBarFragment;
import com.telsavel.android.viamichelinmobile.search.business.geocoding.AddressGeocoder;
import com.telsavel.android.viamichelinmobile.search.business.geocoding.OnGeocodingListener;
import com.telsavel.android.viamichelinmobile.search.ui.fragments.DisambiguationChooserDialogFragment;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Deeplink management.
 */
public class UniversalLinkLifeCycle extends LifeCycle<Activity> implements OnGeocodingListener {

    // Differents way to write "map" in difference languages
    private static final String [] PREFIX_WEB_MAP            = {"Cartes-plans", "Maps","Karten-Stadtplan", "Mappe-Piantine", "Mapas-Planos"};
    // Differents way to write "itineraries" in difference languages
    private static final String [] PREFIX_WEB_ITINERARY      = {"Itineraires","Routes","Routenplaner","Itinerari", "Itinerarios"};
    // Differents way to write "to" in difference languages
    private static final String [] PREFIX_CHAR_SEQUENCE_TO  = {"-to","-verso","-vers","-nach", "-hacia"};

    // Deeplink intent
    private Intent intent;
    // Access to pathSegments
    private Uri data;
    // True while the departure has been geocoded and the destination is still expected
    private boolean isWaitingDestinationLocation = false;
    // List of "Thing" to travel
    private List<GeocodedLocation> steps = new ArrayList<>();

    @Override
    public void onNewIntent(Activity config, Intent intent) {
        super.onNewIntent(config, intent);
        // Only stored here; it is decoded at the next onResume, so a link received while the
        // activity is in the background is handled once the screen is visible.
        this.intent = intent;
    }

    @Override
    public void onCreate(Activity config, Bundle savedInstanceState) {
        super.onCreate(config, savedInstanceState);
        // Picks up the launching intent so that a cold start from a link is processed by the first
        // onResume.
        intent = config.getIntent();
    }

    @Override
    public void onResume(Activity config) {
        super.onResume(config);
        if (intent != null) {
            decodeIntent(intent);
            // Dropping the intent after decoding keeps a later resume, such as returning from
            // another screen, from replaying the same link.
            intent = null;
        }
    }

    // Decode Deeplink and switch between actions
    @DebugLog
    private void decodeIntent(Intent newIntent) {
        FragmentActivity activity = (FragmentActivity) getActivity();

        VMMStatisticsHelper.webSearched();

        // Kept in a field because the departure and arrival extractors read its path segments
        // later, from inside the geocoding callbacks.
        data = newIntent.getData();
        if(data != null) {
            List<String> params = data.getPathSegments();
            //For a searchAddressRequest
            if (isSearchAddressUrl(params)) {
                String addressParam = params.get(2);
                // Everything up to and including the first "-" is dropped, then underscores and
                // dashes become spaces: "X-75000-Rue_de_Rivoli" gives "75000 Rue de Rivoli". A
                // segment without "-" is kept whole, since indexOf returns -1 and the substring
                // starts at 0.
                String type = addressParam.substring(addressParam.indexOf("-") + 1).replaceAll("_", " ").replaceAll("-", " ");
                //Launch process to search and display an entered address
                MapFrag mMapfrag = ((MapFrag) activity.getSupportFragmentManager().findFragmentByTag("mapFrag"));
                mMapfrag.openFromWeb(0, type);
                //For an itineraryRequest
            } else if (isItineraryUrl(params)) {
                // Only the itinerary word is present, so the form opens with an empty location
                // instead of geocoding anything.
                if(params.size() == 2) {
                    ItineraryUtils.displayItiFormScreen(activity, new MTPLocation());
                }
                else {
                    String firstAddress = getDepartureFromPathSegment();
                    // Set before geocoding so that the first callback is taken as the departure;
                    // an empty departure goes straight to onGeocodingError, which clears the flag
                    // again.
                    isWaitingDestinationLocation = true;
                    //Geocode first address
                    geocodeAddress(firstAddress);
                }
                //For a mapOnly request
            } else if (isMapOnlyUrl(params)) {
                PoiBarFragment poibar = (PoiBarFragment) activity.getSupportFragmentManager().findFragmentById(R.id.poibar);
                poibar.activatePoiCategory("map_traffic");
            }
        }
    }

    // Geocode departure and arrival (if itinerary)
    @DebugLog
    private void geocodeAddress(String address) {
        // An empty address, for example when no "to" sequence was found in the segment, is treated
        // as a geocoding failure, so the partial itinerary is abandoned.
        if (!TextUtils.isEmpty(address)) {
            AddressGeocoder addressGeocoder = new AddressGeocoder.Builder().setAddress(address).setListener(this).build(getActivity());
            addressGeocoder.disambiguateAddress();
        } else {
            onGeocodingError(null);
        }
    }

    // Launch itinerary request
    @DebugLog
    protected void requestOrLaunchItinerary(GeocodedLocation mtpLocation) {
        // Called once per geocoded address. The first call stores the departure, clears the flag
        // and geocodes the arrival; the second call takes the else branch with the flag false,
        // adds the arrival and launches with two steps.
        if(isWaitingDestinationLocation) {
            steps.add(mtpLocation);
            isWaitingDestinationLocation = false;

            String secondAddress = getArrivalFromPathSegment();

            geocodeAddress(secondAddress);
        }
        else {
            steps.add(mtpLocation);
            launchItinerary();
        }
    }

    // Make options for itinerary request and ask itineraries to MapActivity
    @DebugLog
    private void launchItinerary() {
        if(steps.size() > 0) {
            MapActivity activity = (MapActivity) getActivity();
            // Route options are rebuilt from the last itinerary options saved in the history
            // database.
            TravelRequestOptionsMaker itinerary = new TravelRequestOptionsMaker(steps, TelsaVelDatabase.getInstance(activity.getApplicationContext()).getHistoryDB().getLastItiOptions(activity));
            if (activity != null) {
                activity.askItineraries(itinerary.create(), true);
            }
            // Resets the steps so the next link starts from an empty list.
            clear();
        }
    }

    // Get departure address written in the URL
    @DebugLog
    private String getDepartureFromPathSegment() {
        String departure = "";
        List<String> params = data.getPathSegments();
        if (params.size() > 2) {
            String addressParam = params.get(2);
            String[] actualPrefixWeb = PREFIX_CHAR_SEQUENCE_TO;

            int indexOfToCharSequence = addressParam.indexOf(getCharSequenceTo(actualPrefixWeb));
            if (indexOfToCharSequence != -1) {
                // Example: for "X-Paris-vers-Lyon" the first "-" is at 1 and "-vers" at 7, so the
                // departure is substring(2, 7), "Paris".
                departure = addressParam.substring(addressParam.indexOf("-") + 1, indexOfToCharSequence).replaceAll("_", " ").replaceAll("-", " ");
            }
        }
        return departure;
    }

    // Get destination address written in the URL
    @DebugLog
    private String getArrivalFromPathSegment() {
        String arrival = "";
        List<String> params = data.getPathSegments();
        if (params.size() > 2) {
            String addressParam = params.get(2);
            String[] actualPrefixWeb = PREFIX_CHAR_SEQUENCE_TO;

            int indexOfToCharSequence = addressParam.indexOf(getCharSequenceTo(actualPrefixWeb));
            if(indexOfToCharSequence != -1) {
                // With "X-Paris-vers-Lyon", "-vers" at 7 has length 5, so the rest is "-Lyon"; the
                // dash becomes a space and trim leaves "Lyon".
                arrival = addressParam.substring(indexOfToCharSequence + getCharSequenceTo(actualPrefixWeb).length()).replaceAll("_", " ").replaceAll("-", " ").trim();
            }
        }
        return arrival;
    }

    // Find which translated "to" sequence the address segment uses, "-to" by default
    @DebugLog
    @NonNull
    private String getCharSequenceTo(String[] actualPrefixWeb) {
        int i = 0;
        List<String> params = data.getPathSegments();
        if(params.size() > 2) {
            String addressParam = params.get(2);
            // Entries are tried in array order with contains, so "-verso" is checked before
            // "-vers"; otherwise an Italian segment would match the shorter French "-vers" and
            // leave a stray "o" at the start of the arrival.
            while(i < actualPrefixWeb.length && !addressParam.contains(actualPrefixWeb[i])) {
                i++;
            }
        }
        // When no entry matches, the default "-to" is also absent from the segment, so the
        // callers' indexOf returns -1 and they return an empty address.
        return i < actualPrefixWeb.length ? actualPrefixWeb[i] : "-to";
    }

    // Tests to know what the user wanted
    @DebugLog
    private boolean isItineraryUrl(List<String> params) {
        String[] actualPrefixWeb = PREFIX_WEB_ITINERARY;
        // Any segment count above one is accepted, covering both the bare form and the form
        // carrying addresses.
        return (params.size() > 1) && isAPrefix(params.get(1), actualPrefixWeb);
    }
    @DebugLog
    private boolean isSearchAddressUrl(List<String> params) {
        String[] actualPrefixWeb = PREFIX_WEB_MAP;
        // These two map checks never overlap: three or more segments means an address search,
        // exactly two means map only.
        return (params.size() >= 3) && isAPrefix(params.get(1), actualPrefixWeb);
    }
    @DebugLog
    private boolean isMapOnlyUrl(List<String> params) {
        String[] actualPrefixWeb = PREFIX_WEB_MAP;
        return (params.size() == 2) && isAPrefix(params.get(1), actualPrefixWeb);
    }
    // Test if the segment contains a usual web sequence (translated)
    @DebugLog
    private boolean isAPrefix(String urlParam, String[] actualPrefixWeb) {
        int i = 0;
        // Exact, case-sensitive equality, unlike the contains test used for the "to" sequence.
        while(i < actualPrefixWeb.length && !actualPrefixWeb[i].equals(urlParam)) {
            i++;
        }
        return i < actualPrefixWeb.length;
    }

    // Geocoding callback
    @SuppressWarnings("unused")
    @Override
    @DebugLog
    public void onSingleGeocodeFound(GeocodedLocation mtpLocation) {
        requestOrLaunchItinerary(mtpLocation);
    }

    @SuppressWarnings("unused")
    @Override
    @DebugLog
    public void onMultipleGeocodesFound(List<GeocodedLocation> mtpLocations) {
        final FragmentActivity activity = (FragmentActivity) getActivity();
        // Several matches open a chooser; the picked location goes through the same path as a
        // single match once the chooser, found by its tag, is removed.
        FragmentHelper.showLocationChooserDialogFragment(activity.getSupportFragmentManager(),
                new DisambiguationChooserDialogFragment.OnLocationClickListener() {
                    @SuppressWarnings("unused")
                    @Override
                    public void onDisambiguationListItemClick(GeocodedLocation mtpLocation, int disambiguationKey) {
                        FragmentHelper.removeFragment(activity, "locationChooserFragment");
                        requestOrLaunchItinerary(mtpLocation);
                    }
                },
                mtpLocations,
                0
        );
    }

    @SuppressWarnings("unused")
    @Override
    @DebugLog
    public void onGeocodingError(MTPBodyError mtpBodyError) {
        // Any failure drops the departure already collected, so a half-resolved itinerary is never
        // launched.
        clear();
    }

    @DebugLog
    private void clear() {
        isWaitingDestinationLocation = false;
        data = null;
        steps.clear();
    }
}
