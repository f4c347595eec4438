/*
 * Turns the intent that reaches a map activity into map actions. On start and on each new intent,
 * a data URI is handled first, and the parcelable "itinerary" extra only when there is no URI. A
 * "geo" URI is parsed into one coordinate pair and shown as an address on the map fragment after
 * 500 ms. Any other URI gives saddr and daddr coordinate pairs; these are reverse-geocoded
 * asynchronously into departLocation and destinationLocation, and nbParamChecked counts finished
 * parameters so that launchAction acts once both are done. The host must be a MapActivity holding
 * a fragment tagged "mapFrag".
 */
package com.telsavel.android.viamichelinmobile.common.lifecycle;

import android.app.Activity;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.garvetor.android.crossapp.model.MSBAddress;
import com.garvetor.android.crossapp.model.MSBItinerary;
import com.garvetor.android.navigation.core.domain.option.CarCategory;
import com.garvetor.android.navigation.core.domain.option.Currency;
import com.garvetor.android.navigation.core.domain.option.DistanceUnit;
import com.garvetor.android.navigation.core.domain.option.FuelType;
import com.garvetor.android.navigation.core.domain.option.ItineraryType;
import com.garvetor.android.navigation.core.domain.option.TravelRequestOption;
import com.garvetor.android.navigation.core.domain.option.VehicleType;
import com.garvetor.android.navigation.ui.common.lifecycle.LifeCycle;
import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPBodyError;
import com.garvetor.search.business.GeocodingResponse;
import com.garvetor.search.business.MTPLocation;
import com.garvetor.search.enums.MTPLocationType;
import com.garvetor.search.listener.GeocodingResponseListener;
import com.garvetor.search.request.MTPReverseGeocodingBuilder;
import com.telsavel.android.viamichelinmobile.activities.MapActivity;
import com.telsavel.android.viamichelinmobile.common.LocationUtils;
import com.telsavel.android.viamichelinmobile.common.database.TelsaVelDatabase;
import com.telsavel.android.viamichelinmobile.common.database.models.History;
import com.telsavel.android.viamichelinmobile.common.displays.SummaryScreenFactory;
import com.telsavel.android.viamichelinmobile.common.displays.screen.MainMapScreen;
import com.telsavel.android.viamichelinmobile.common.stats.VMMStatisticsHelper;
import com.telsavel.android.viamichelinmobile.home.MapFrag;
import com.telsavel.android.viamichelinmobile.home.map.ItineraryWindowLifeCycle;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.LatLng;
import com.telsavel.android.viamichelinmobile.itinerary.form.models.ItineraryOptions;
import com.telsavel.android.viamichelinmobile.search.business.MCMLocationConverter;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class CrossAppLifeCycle extends LifeCycle<Activity> {
    /**
     * Compared with equals, so only an exact, case-sensitive match takes the single-point path.
     */
    private static final String GEO_SCHEME = "geo";
    /**
     * Replaced by init for every URI and filled in place by the geocoding callbacks.
     */
    private MTPLocation departLocation;
    private MTPLocation destinationLocation;
    /**
     * Counts saddr and daddr parameters that are finished, whether geocoded, failed, missing or
     * unparseable; launchAction acts only when it reaches 2.
     */
    private int nbParamChecked;

    @Override
    public void onStart(Activity activity) {
        // The intent is read again on every start, so only cleanIntent stops the same request from
        // running twice.
        super.onStart(activity);
        if (activity.getIntent() != null) {
            Uri uri = activity.getIntent().getData();
            if (uri != null) {
                checkIntent(uri);
            } else {
                MSBItinerary msbItinerary = activity.getIntent().getParcelableExtra("itinerary");
                if (msbItinerary != null) {
                    showItinerary(msbItinerary);
                }
            }
        }
    }

    @Override
    public void onResume(Activity activity) {
        super.onResume(activity);
    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {
        super.onNewIntent(activity, intent);
        Uri uri = intent.getData();
        if (uri != null) {
            checkIntent(uri);
        } else {
            MSBItinerary msbItinerary = intent.getParcelableExtra("itinerary");
            if (msbItinerary != null) {
                showItinerary(msbItinerary);
            }
        }
    }

    private void checkIntent(final Uri uri) {
        // Resets the counter and gives both locations new objects before each URI is parsed.
        init();

        try {
            // A URI with no scheme fails the isEmpty check and falls through to the saddr/daddr
            // branch.
            if (!TextUtils.isEmpty(uri.getScheme()) && uri.getScheme().equals(GEO_SCHEME)) {
                try {
                    // Example: "geo:48.85,2.35?z=11" gives the scheme-specific part
                    // "48.85,2.35?z=11", and splitting on "?" keeps "48.85,2.35".
                    String schemePart = uri.getSchemeSpecificPart().split("\\?")[0];
                    final LatLng latLng = getLatLngFromScheme(schemePart);
                    // Set before the delayed display; launchAction does the same before showing a
                    // destination.
                    setNoMoreCenterMap();
                    cleanIntent();
                    // The Handler is built on the calling thread, here the one running onStart or
                    // onNewIntent, and showGeoAddress runs 500 ms later.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            showGeoAddress(latLng);
                        }
                    }, 500);

                    MLog.i("DeepLinkingLifeCycle", "latitude : " + latLng.getLatitude() + ", longitude" + latLng.getLongitude());
                } catch (Exception e) {
                    // Parsing errors end here before cleanIntent runs, so nothing is displayed and
                    // the intent keeps its URI.
                    e.printStackTrace();
                }
            } else {
                // Each value is expected as "lat,lng", e.g. "?saddr=48.85,2.35&daddr=45.76,4.83";
                // a missing parameter gives null, which createMTPLocationFromScheme counts in its
                // catch.
                createMTPLocationFromScheme(uri.getQueryParameter("saddr"), departLocation);
                createMTPLocationFromScheme(uri.getQueryParameter("daddr"), destinationLocation);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Example: "48.85,2.35" gives latitude 48.85 and longitude 2.35; a single part throws
     * ArrayIndexOutOfBoundsException and text throws NumberFormatException, both caught by
     * checkIntent.
     */
    private LatLng getLatLngFromScheme(String schemePart) {
        String[] coordinatePart = schemePart.split(",");
        double latitude = Double.parseDouble(coordinatePart[0]);
        double longitude = Double.parseDouble(coordinatePart[1]);

        return new LatLng(latitude, longitude);
    }

    private void init() {
        nbParamChecked = 0;
        destinationLocation = new MTPLocation();
        departLocation = new MTPLocation();

    }

    /**
     * Fills loc in place and adds one to nbParamChecked, either synchronously in the else or catch
     * branch, or later from onSuccess or onError once the reverse geocoding answers.
     */
    private void createMTPLocationFromScheme(String scheme, final MTPLocation loc) {
        Double latitude = null;
        Double longitude = null;

        try {
            String[] coordonatePart = scheme.split(",");
            if (coordonatePart.length > 0) {
                latitude = Double.parseDouble(coordonatePart[0]);
            }
            // Example: "48.85" has one part, so longitude stays null and the parameter is counted
            // without a request.
            if (coordonatePart.length > 1) {

                longitude = Double.parseDouble(coordonatePart[1]);
            }
            if (latitude != null && longitude != null) {
                // Copies are needed because the anonymous listener can only capture final locals,
                // and both originals are reassigned above.
                final Double finalLongitude = longitude;
                final Double finalLatitude = latitude;
                MTPReverseGeocodingBuilder mtpReverseGeocodingBuilder = new MTPReverseGeocodingBuilder()
                        .setLatitude(latitude.toString())
                        .setLongitude(longitude.toString())
                        .setListener(new GeocodingResponseListener() {
                            @Override
                            public void onSuccess(GeocodingResponse geocodingResponse) {

                                // An empty answer takes the same path as a failed request: the
                                // coordinates are kept and the address becomes "N/A".
                                if (responseNotAvailable(geocodingResponse)) {
                                    // call on error to do some default setting
                                    onError(null);
                                } else {
                                    // Only the first result's address, city and id are used; the
                                    // coordinates come from the URI, not from the result.
                                    MTPLocation locResponse = geocodingResponse.getGeocodingContent().getLocations().get(0);
                                    loc.setLongitude(finalLongitude);
                                    loc.setLatitude(finalLatitude);

                                    loc.setFormattedAddress(locResponse.getFormattedAddress());
                                    loc.setFormattedCity(locResponse.getFormattedCity());
                                    loc.setLocationType(MTPLocationType.LOCATION_TYPE_ADDRESS);
                                    loc.setLocationId(locResponse.getLocationId());

                                    // Each callback calls launchAction after counting, so
                                    // whichever parameter finishes second triggers the action.
                                    nbParamChecked++;
                                    launchAction();
                                }

                            }

                            private boolean responseNotAvailable(GeocodingResponse geocodingResponse) {
                                return geocodingResponse.getGeocodingContent() == null ||
                                        geocodingResponse.getGeocodingContent().getLocations() == null ||
                                        geocodingResponse.getGeocodingContent().getLocations().size() == 0;
                            }

                            @Override
                            public void onError(MTPBodyError error) {
                                loc.setLongitude(finalLongitude);
                                loc.setLatitude(finalLatitude);
                                // The city and location id are left unset on this path.
                                loc.setFormattedAddress("N/A");
                                loc.setLocationType(MTPLocationType.LOCATION_TYPE_ADDRESS);

                                nbParamChecked++;
                                launchAction();

                            }
                        });
                // Runs with the host activity, and the listener answers later, after this method
                // has returned.
                mtpReverseGeocodingBuilder.buildRequest().execute(this.getActivity());

            } else {
                // Counted here without calling launchAction, so the action can only fire from a
                // geocoding callback.
                nbParamChecked++;
            }
        } catch (Exception e) {
            nbParamChecked++;
        }
    }

    /**
     * Acts only when the count is exactly 2. Example: saddr is missing, so the catch makes it 1;
     * daddr is geocoded and the callback makes it 2. If departLocation's latitude still reads 0,
     * only the destination is shown.
     */
    private synchronized void launchAction() {
        if (nbParamChecked == 2) {

            // Display statistics SEARCH ITINERARY
            VMMStatisticsHelper.displayItinerarySearch();

            // clean intent
            cleanIntent();

            // A latitude of 0 stands for an unset location; with only a departure set, nothing is
            // shown beyond the statistics call and the intent cleanup.
            if ((departLocation.getLatitude() != 0) && (destinationLocation.getLatitude() != 0)) {
                showItinerary();
            } else if (destinationLocation.getLatitude() != 0) {
                setNoMoreCenterMap();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        showLocation(destinationLocation);
                    }
                }, 500);

            }
        }
    }

    /**
     * Clears the URI and the itinerary extra so that onStart, which re-reads the activity intent, does not run the same
     * request again. Requires the host to be a MapActivity.
     */
    private void cleanIntent() {
        MapActivity mapActivity = (MapActivity) getActivity();
        mapActivity.getIntent().setData(null);
        mapActivity.getIntent().removeExtra("itinerary");

    }

    /**
     * Takes the request options from the last itinerary options stored in the history database and
     * takes both endpoints from the geocoded URI parameters.
     */
    private void showItinerary() {
        final MapActivity mapActivity = (MapActivity) getActivity();

        TravelRequestOption travelRequestOptions = new TravelRequestOption();
        ItineraryOptions itiOpts = TelsaVelDatabase.getInstance(mapActivity.getApplicationContext()).getHistoryDB().getLastItiOptions(mapActivity);

        travelRequestOptions.setAvoidMotorways(itiOpts.isAvoidMotorways());
        travelRequestOptions.setAvoidTolls(itiOpts.isAvoidTolls());
        travelRequestOptions.setAvoidCongestionChargeZones(itiOpts.isAvoidCongestionChargeZones());
        travelRequestOptions.setAvoidOffroadConnections(itiOpts.isAvoidOffroadConnections());
        // The stored flag means avoid, and the request flag means allow, so it is negated.
        travelRequestOptions.setAllowBorderCrossings(!itiOpts.isAvoidBorderCrossings());
        travelRequestOptions.setTypeItinerary(itiOpts.getItineraryType());
        travelRequestOptions.setVehicleType(itiOpts.getVehicleType());

        travelRequestOptions.setCarCategory(itiOpts.getCarCategory());
        travelRequestOptions.setWithCaravan(itiOpts.isCarCaravan());
        travelRequestOptions.setUseTrafficInCost(itiOpts.isUseTrafficInCost());
        travelRequestOptions.setFuelType(itiOpts.getFuelType());
        travelRequestOptions.setCurrency(itiOpts.getCurrency());
        travelRequestOptions.setDistanceUnit(itiOpts.getDistanceUnit());

        travelRequestOptions.setStartLocation(departLocation);
        travelRequestOptions.setEndLocation(destinationLocation);

        if (mapActivity != null) {
            mapActivity.popAllExceptedFirst();
            mapActivity.askItineraries(travelRequestOptions, true);
        }
    }

    /**
     * Builds the request directly from the cross-app itinerary with no geocoding. Each enum is
     * converted through its value, with defaults when it is null: RECOMMENDED, CAR, HATCHBACK,
     * GASOLINE, EUR and MILES.
     */
    private void showItinerary(MSBItinerary crossAppItinerary) {
        final MapActivity mapActivity = (MapActivity) getActivity();

        final TravelRequestOption travelRequestOptions = new TravelRequestOption();

        travelRequestOptions.setAvoidMotorways(crossAppItinerary.isAvoidMotorways());
        travelRequestOptions.setAvoidTolls(crossAppItinerary.isAvoidToll());
        travelRequestOptions.setAvoidCongestionChargeZones(crossAppItinerary.isAvoidCCZ());
        travelRequestOptions.setAvoidOffroadConnections(crossAppItinerary.isAvoidORC());
        travelRequestOptions.setAllowBorderCrossings(!crossAppItinerary.isAvoidBorders());
        travelRequestOptions.setTypeItinerary(crossAppItinerary.getItineraryType() != null ? ItineraryType.fromValue(crossAppItinerary.getItineraryType().getValue()) : ItineraryType.RECOMMENDED);

        travelRequestOptions.setVehicleType(crossAppItinerary.getVehicleType() != null ? VehicleType.fromValue(crossAppItinerary.getVehicleType().getValue()) : VehicleType.CAR);
        travelRequestOptions.setCarCategory(crossAppItinerary.getCarCategory() != null ? CarCategory.fromValue(crossAppItinerary.getCarCategory().getValue()) : CarCategory.HATCHBACK);
        travelRequestOptions.setWithCaravan(crossAppItinerary.isWithCaravan());
        // Always true, whatever the incoming itinerary holds.
        travelRequestOptions.setUseTrafficInCost(true);
        travelRequestOptions.setFuelType(crossAppItinerary.getFuelType() != null ? FuelType.fromValue(crossAppItinerary.getFuelType().getValue()) : FuelType.GASOLINE);
        travelRequestOptions.setCurrency(crossAppItinerary.getCurrency() != null ? Currency.fromValue(crossAppItinerary.getCurrency().getValue()) : Currency.EUR);
        // Unlike the other enums, the distance unit is matched by name rather than by value.
        travelRequestOptions.setDistanceUnit(crossAppItinerary.getDistanceUnit() != null ? DistanceUnit.fromValue(crossAppItinerary.getDistanceUnit().getName()) : DistanceUnit.MILES);


        MCMLocationConverter mcmLocationConverter = new MCMLocationConverter();

        travelRequestOptions.setStartLocation(mcmLocationConverter.convert(crossAppItinerary.getStartAdress()));
        travelRequestOptions.setEndLocation(mcmLocationConverter.convert(crossAppItinerary.getEndAdress()));

        // Step locations are set only for a non-empty stage list; otherwise the request keeps
        // none.
        if (crossAppItinerary.getStages() != null && crossAppItinerary.getStages().size() > 0) {
            List<Location> stepLocations = new ArrayList<Location>();
            for (MSBAddress address : crossAppItinerary.getStages()) {
                stepLocations.add(mcmLocationConverter.convert(address));
            }
            travelRequestOptions.setStepLocations(stepLocations);
        }

        if (mapActivity != null) {
            mapActivity.popAllExceptedFirst();
            mapActivity.askItineraries(travelRequestOptions, true);

            // Runs only after the request is made, and only when the activity is present.
            cleanIntent();
        }
    }


    /**
     * Saves the destination to history, clears the back stack down to the first entry, starts an
     * itinerary request for it, then loads a summary screen built for it.
     */
    private void showLocation(final MTPLocation loc) {
        if (loc != null) {
            final MapActivity mapActivity = (MapActivity) getActivity();
            if (mapActivity != null) {
                History.save(this.getActivity(), new History(loc));

                mapActivity.popAllExceptedFirst();
                new ItineraryWindowLifeCycle().launchItiRequest(mapActivity, loc, false);


                final MainMapScreen screen = SummaryScreenFactory.createScreen(mapActivity, null, loc);
                mapActivity.loadScreen(screen, true);
            }
        }
    }

    /**
     * Hugo's annotation logs the call, its arguments and its duration in debug builds.
     */
    @DebugLog
    private void showGeoAddress(LatLng latLng) {
        MapFrag mapFrag = getMapFrag();
        if (mapFrag != null) {
            // The coordinates are converted to an MTPLocation before the fragment displays them.
            mapFrag.displayAddress(LocationUtils.getMTPLocationFromLatLng(latLng));
        }
    }

    private void setNoMoreCenterMap() {
        MapFrag mapFrag = getMapFrag();
        if (mapFrag != null) {
            mapFrag.noMoreCenterMap = true;
        }
    }

    /**
     * The cast throws if the host is not a MapActivity; the result is null when no fragment is
     * tagged "mapFrag", and both callers check for that.
     */
    private MapFrag getMapFrag() {
        MapActivity activity = (MapActivity) this.getActivity();
        return (MapFrag) activity.getSupportFragmentManager().findFragmentByTag("mapFrag");
    }
}
