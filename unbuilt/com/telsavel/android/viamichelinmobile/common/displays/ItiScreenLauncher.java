/*
 * Opens the itinerary form from a map activity, prefilled with either a departure or an arrival,
 * and loads the resulting screen while stopping guidance. Both entry points build an
 * ItineraryFormConf. launch then adds the last itinerary options stored in the history database
 * before choosing the screen. On phones the plain form screen is shown. On tablets the choice
 * depends on the current screen in the screen history: a summary screen is rebuilt by merging, and
 * any other screen yields a home screen that carries the form conf.
 */
package com.telsavel.android.viamichelinmobile.common.displays;

import androidx.annotation.NonNull;

import com.garvetor.search.business.MTPLocation;
import com.telsavel.android.viamichelinmobile.activities.MapActivity;
import com.telsavel.android.viamichelinmobile.common.database.TelsaVelDatabase;
import com.telsavel.android.viamichelinmobile.common.displays.confs.ItineraryFormConf;
import com.telsavel.android.viamichelinmobile.common.displays.screen.ItineraryFormScreen;
import com.telsavel.android.viamichelinmobile.common.displays.screen.MainMapScreen;
import com.telsavel.android.viamichelinmobile.common.displays.screen.tablet.HomeTabletScreen;
import com.telsavel.android.viamichelinmobile.common.displays.screen.tablet.SummaryTabletScreen;
import com.telsavel.android.viamichelinmobile.common.tablet.TabletDetector;

public class ItiScreenLauncher {

    public static void launchFromDeparture(MapActivity mapActivity, MTPLocation departure) {
        ItineraryFormConf itineraryFormConf = new ItineraryFormConf();
        // A null departure simply leaves the new conf's departure unset.
        if(departure != null) {
            itineraryFormConf.setDeparture(departure);
        }

        launch(mapActivity, itineraryFormConf);
    }

    public static void launchFromCurrentPositionToArrival(MapActivity mapActivity, MTPLocation arrival) {
        ItineraryFormConf itineraryFormConf = new ItineraryFormConf();
        // As with the departure, a null arrival leaves the conf's arrival unset.
        if(arrival != null) {
            itineraryFormConf.setArrival(arrival);
        }

        launch(mapActivity, itineraryFormConf);
    }

    private static void launch(final MapActivity mapActivity, ItineraryFormConf itineraryFormConf) {
        // The options are read before any screen is built, so every launched form, on phone or
        // tablet, carries the last used itinerary options.
        itineraryFormConf.setItineraryOptions(TelsaVelDatabase.getInstance(mapActivity.getApplicationContext()).getHistoryDB().getLastItiOptions(mapActivity));

        MainMapScreen screen = new ItineraryFormScreen(itineraryFormConf);

        boolean isTablet = TabletDetector.isTablet(mapActivity);
        if(isTablet){
            screen = getTabletScreen(mapActivity, itineraryFormConf, screen);
        }

        // The second argument is true only on phones, so MapActivity receives a different flag for
        // the two device kinds.
        mapActivity.loadScreenAndStopGuidance(screen, !isTablet);
    }

    @NonNull
    private static MainMapScreen getTabletScreen(MapActivity mapActivity, ItineraryFormConf itineraryFormConf, MainMapScreen buElementScreen) {
        ScreenHistory screenHistory = ScreenHistory.getScreenHistory(mapActivity);
        MainMapScreen currentScreen = screenHistory.getCurrentScreen();

        // The phone form screen built in launch is only used on this path; on the home path it is
        // dropped and the conf is passed directly.
        if(currentScreen instanceof SummaryTabletScreen) {
            // Staying in summary mode: the current summary screen is not reused but rebuilt, with
            // the new form's confs layered over its own.
            return getSummaryTabletScreen(buElementScreen, currentScreen);
        }
        else {
            return new HomeTabletScreen(itineraryFormConf);
        }
    }

    @NonNull
    private static MainMapScreen getSummaryTabletScreen(MainMapScreen buElementScreen, MainMapScreen currentScreen) {
        SummaryTabletScreen summaryTabletScreen = new SummaryTabletScreen();
        // Confs of the new screen win; the current screen only fills in the missing ones
        ScreenMerger.mergeScreenInto(buElementScreen, summaryTabletScreen);
        ScreenMerger.mergeScreenInto(currentScreen, summaryTabletScreen);
        return summaryTabletScreen;
    }
}
