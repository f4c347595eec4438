package com.telsavel.android.viamichelinmobile.common.displays.screen;

import com.garvetor.android.navigation.core.domain.graph.GuidanceSnapshot;
import com.garvetor.android.navigation.core.domain.graph.Itinerary;
import com.garvetor.android.navigation.core.domain.option.TravelRequestOption;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.BearingTrackingMode;
import com.telsavel.android.viamichelinmobile.common.LocationTrackingMode;
import com.telsavel.android.viamichelinmobile.common.displays.confs.CopyrightConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.DrawerConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.Guidance3DInfoConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.GuidanceMapHeaderConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.MapDisplayConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.ToolBarConf;
import com.telsavel.android.viamichelinmobile.summary.models.ItinerariesInfos;

import java.util.Arrays;

public class Guidance3DRunningScreen extends GuidanceScreen {

    public Guidance3DRunningScreen(final Itinerary iti, final TravelRequestOption travelRequestOption, final GuidanceSnapshot snapshot, final boolean refreshItineraries,
            final boolean dayMode, final boolean moveCamera) {

        //Header & Toolbar Conf
        final ToolBarConf toolBarConf = new ToolBarConf();
        final GuidanceMapHeaderConf guidanceMapHeaderConf = new GuidanceMapHeaderConf();
        guidanceMapHeaderConf.setTitleId(R.string.guidage_mode_carte_label);
        guidanceMapHeaderConf.setIsVisible(true);

        toolBarConf.setGuidanceMapHeaderConf(guidanceMapHeaderConf);
        // The toolbar is marked hidden, while the header conf it carries is marked visible and
        // titled with the map-mode string.
        toolBarConf.setIsVisible(false);
        final DrawerConf drawerConf = new DrawerConf(false);

        addConf(new Guidance3DInfoConf(snapshot));

        // buildMapDisplayConf is protected and is called here from the constructor, so a subclass
        // override runs before that subclass's own field initializers have been applied.
        addConf(buildMapDisplayConf(iti, travelRequestOption, refreshItineraries, dayMode, moveCamera));
        addConf(toolBarConf);
        addConf(drawerConf);
        addConf(new CopyrightConf(false));
    }

    /**
     * Builds the map conf for guidance along the single given itinerary. It follows the position,
     * takes bearing from GPS, uses zoom 17, hides map controls and the home tracking button, and
     * does not center on the focused itinerary.
     */
    protected MapDisplayConf buildMapDisplayConf(final Itinerary itinerary, final TravelRequestOption travelRequestOption, final boolean refreshItineraries,
            final boolean dayMode, final boolean moveCamera) {
        final MapDisplayConf mapConf = new MapDisplayConf();
        mapConf.setIsVisible(true);
        // Arrays.asList returns a fixed-size list, so it holds exactly this one itinerary and
        // cannot grow.
        mapConf.setItinerariesInfos(new ItinerariesInfos(Arrays.asList(itinerary), travelRequestOption, 0));
        mapConf.setTrackingMode(LocationTrackingMode.FOLLOW);
        mapConf.setZoomLevel(17);
        mapConf.setDayMode(dayMode);
        mapConf.setGuidanceMode(true);
        mapConf.setCenterOnFocusedOne(false);
        mapConf.setControlsDisplayed(false);
        mapConf.setExceptDeparture(true);
        mapConf.setRefreshItineraries(refreshItineraries);
        mapConf.setHomeTrackingButtonDisplayed(false);
        // moveCamera is written to the field directly, while the other settings go through
        // setters.
        mapConf.moveCamera = moveCamera;
        mapConf.setBearingTrackingMode(BearingTrackingMode.GPS);

        return mapConf;
    }
}
