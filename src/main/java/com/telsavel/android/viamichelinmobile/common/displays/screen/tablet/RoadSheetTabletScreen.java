/*
 * Builds the tablet road sheet screen by merging a road sheet screen and an itinerary form screen
 * into one MainMapScreen, so that both are shown together.
 */
package com.telsavel.android.viamichelinmobile.common.displays.screen.tablet;

import com.garvetor.android.navigation.core.domain.graph.RoadSheet;
import com.telsavel.android.viamichelinmobile.common.displays.ScreenMerger;
import com.telsavel.android.viamichelinmobile.common.displays.confs.ItineraryFormConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.MenuConf;
import com.telsavel.android.viamichelinmobile.common.displays.screen.ItineraryFormScreen;
import com.telsavel.android.viamichelinmobile.common.displays.screen.MainMapScreen;
import com.telsavel.android.viamichelinmobile.common.displays.screen.RoadSheetScreen;
import com.telsavel.android.viamichelinmobile.summary.models.ItinerariesInfos;

import java.util.List;

public class RoadSheetTabletScreen extends MainMapScreen {

    public  RoadSheetTabletScreen(ItinerariesInfos itinerariesInfos, List<RoadSheet> roadSheets, ItineraryFormConf itineraryFormConf) {
        RoadSheetScreen roadSheetScreen = new RoadSheetScreen(itinerariesInfos, roadSheets);
        ItineraryFormScreen itineraryFormScreen = new ItineraryFormScreen(itineraryFormConf);

        // The road sheet screen is merged first and the form screen second.
        ScreenMerger.mergeScreenInto(roadSheetScreen, this);
        ScreenMerger.mergeScreenInto(itineraryFormScreen, this);

        // The menu comes from the road sheet screen, with the itinerary form button hidden because
        // the form is already part of this screen. The menu is set after both merges.
        MenuConf menuConf = roadSheetScreen.getMenuConf();
        menuConf.setBtnItiFormVisible(false);
        setMenuConf(menuConf);
    }

}
