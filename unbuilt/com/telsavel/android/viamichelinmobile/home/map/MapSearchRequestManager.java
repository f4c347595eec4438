/*
 * Handles an address the user picked. moveToAddress records it in search history unless it is the
 * device's current position, then shows a summary screen and may start an itinerary request.
 * Tablets reset the screen history to its first entry and always launch the request. Phones launch
 * it only when no itinerary is shown and the location is not the current position. The activity
 * passed in must be a MapActivity, since it is cast to one without a check.
 */
package com.telsavel.android.viamichelinmobile.home.map;

import androidx.fragment.app.FragmentActivity;

import com.garvetor.search.business.MTPLocation;
import com.garvetor.search.enums.MTPLocationType;
import com.telsavel.android.viamichelinmobile.activities.MapActivity;
import com.telsavel.android.viamichelinmobile.common.database.TelsaVelDatabase;
import com.telsavel.android.viamichelinmobile.common.database.models.History;
import com.telsavel.android.viamichelinmobile.common.dialogs.DialogFactory;
import com.telsavel.android.viamichelinmobile.common.displays.ScreenHistory;
import com.telsavel.android.viamichelinmobile.common.displays.SummaryScreenFactory;
import com.telsavel.android.viamichelinmobile.common.displays.confs.MapDisplayConf;
import com.telsavel.android.viamichelinmobile.common.displays.screen.MainMapScreen;
import com.telsavel.android.viamichelinmobile.common.displays.screen.SummaryScreen;
import com.telsavel.android.viamichelinmobile.common.stats.VMMStatisticsHelper;
import com.telsavel.android.viamichelinmobile.common.tablet.TabletDetector;
import com.telsavel.android.viamichelinmobile.common.todo.ItineraryUtils;
import com.telsavel.android.viamichelinmobile.home.MapFrag;
import com.telsavel.android.viamichelinmobile.summary.models.ItinerariesInfos;

public class MapSearchRequestManager {

    FragmentActivity activity;
    DialogFactory dialogFactory;
    TelsaVelDatabase database;

    /**
     * Read by MapFacadeWindow.getDisplayConf when it snapshots the map; in this class it changes
     * only through the setter.
     */
    MTPLocation searchAddressLocation;

    public MapSearchRequestManager(FragmentActivity activity){
        this.activity = activity;
        dialogFactory = new DialogFactory();
        database = TelsaVelDatabase.getInstance(activity);
    }

    /**
     * History is saved before the screen loads, so the entry exists even if loading the screen
     * fails.
     */
    public void moveToAddress(MTPLocation locationToDisplay){
        saveToHistory(locationToDisplay);
        loadScreen(locationToDisplay);
    }

    private void saveToHistory(MTPLocation locationToDisplay){
        if (!isCurrentLocation(locationToDisplay)) {
            History.save(activity, new History(locationToDisplay));
        }
    }

    /**
     * The screen is built from the fragment's current itineraries, or with null when there is no
     * fragment. The tablet branch does not use it and builds its own screen without itinerary
     * data.
     */
    private void loadScreen(MTPLocation location){

        VMMStatisticsHelper.addressSearched(activity, location);

        MapFrag mapFrag = (MapFrag) activity.getSupportFragmentManager().findFragmentByTag("mapFrag");
        ItinerariesInfos itinerariesInfos = null;
        if(mapFrag != null) {
            itinerariesInfos = mapFrag.getItinerariesInfos();
        }

        ((MapActivity) activity).hideSoftKeyboard();

        //Build the summary screen for this location
        MainMapScreen screen = SummaryScreenFactory.createScreen(activity, itinerariesInfos, location);


        if (TabletDetector.isTablet(activity)) {
            loadTabletScreen(location);
            new ItineraryWindowLifeCycle().launchItiRequest(activity, location, false);
        } else {

            // On phones, a search with no itinerary on display trims the screen stack back to its
            // first entry and requests an itinerary. A search for the current position never does
            // either.
            if (!ItineraryUtils.hasItineraries(itinerariesInfos) && !isCurrentLocation(location)) {
                ((MapActivity) activity).popAllExceptedFirst();
                new ItineraryWindowLifeCycle().launchItiRequest(activity, location, false);
            }

            ((MapActivity) activity).loadScreen(screen, shouldSaveToBackStack());
        }
    }

    /**
     * In dual pane the history is trimmed to its first screen. The new screen goes to the back
     * stack only when no history remains after that trim. Fullscreen is turned off before the
     * screen loads.
     */
    private void loadTabletScreen(MTPLocation location){
        //Clean History: in dual pane, only one screen stays in the main part
        MapActivity mapActivity = ((MapActivity) activity);
        ScreenHistory screenHistory = ScreenHistory.getScreenHistory(activity);
        screenHistory.popAllExceptedFirst();
        boolean saveToBackStack = !screenHistory.hasHistory();

        //Remove Fullscreen if needed
        if(mapActivity.interceptFullscreen()){
            mapActivity.disableFullscreen();
        }

        mapActivity.loadScreen(SummaryScreenFactory.createScreen(activity, null, location), saveToBackStack);
    }

    /**
     * When the current screen already shows an address search, the new summary replaces it instead
     * of stacking on top of it.
     */
    private boolean shouldSaveToBackStack() {
        return !isCurrentScreenAnAdressSearch();
    }

    private boolean isCurrentScreenAnAdressSearch() {
        MainMapScreen currentScreen = ScreenHistory.getScreenHistory(activity).getCurrentScreen();
        // Counts as an address search only for a SummaryScreen whose MapDisplayConf holds a search
        // address location.
        return currentScreen instanceof SummaryScreen && ((MapDisplayConf)currentScreen.getConf(MapDisplayConf.class)).getSearchAddressLocation() != null;
    }

    public MTPLocation getSearchAddressLocation() {
        return searchAddressLocation;
    }

    public void setSearchAddressLocation(MTPLocation searchAddressLocation) {
        this.searchAddressLocation = searchAddressLocation;
    }

    /**
     * The location and its type must be non-null, because getLocationType().equals is called
     * without checks.
     */
    private boolean isCurrentLocation(MTPLocation locationToDisplay){
        return locationToDisplay.getLocationType().equals(MTPLocationType.LOCATION_TYPE_CURRENT_POSITION);
    }
}
