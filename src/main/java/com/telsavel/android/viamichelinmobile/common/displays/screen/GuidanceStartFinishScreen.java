package com.telsavel.android.viamichelinmobile.common.displays.screen;

import com.garvetor.android.navigation.core.domain.graph.GuidanceSnapshot;
import com.garvetor.android.navigation.core.domain.graph.Itinerary;
import com.garvetor.android.navigation.core.domain.option.TravelRequestOption;
import com.telsavel.android.viamichelinmobile.common.BearingTrackingMode;
import com.telsavel.android.viamichelinmobile.common.LocationTrackingMode;
import com.telsavel.android.viamichelinmobile.common.displays.confs.CopyrightConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.DrawerConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.Guidance3DInfoConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.GuidanceMapHeaderConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.MapDisplayConf;
import com.telsavel.android.viamichelinmobile.summary.models.ItinerariesInfos;

import java.util.Arrays;

public class GuidanceStartFinishScreen extends GuidanceScreen {

    public GuidanceStartFinishScreen(final Itinerary iti, final TravelRequestOption travelRequestOption, final int titleResId, final GuidanceSnapshot snapshot,
            final boolean refreshItineraries, final boolean dayMode, final boolean moveCamera) {

        //Header & Toolbar Conf
        final GuidanceMapHeaderConf guidanceMapHeaderConf = new GuidanceMapHeaderConf();

        guidanceMapHeaderConf.setTitleId(titleResId);
        guidanceMapHeaderConf.setIsVisible(true);

        // With a null snapshot no info conf is added, so getConf(Guidance3DInfoConf.class) returns
        // null for this screen.
        if (snapshot != null) {
            addConf(new Guidance3DInfoConf(snapshot));
        }
        addConf(buildMapDisplayConf(iti, travelRequestOption, refreshItineraries, dayMode, moveCamera));
        addConf(new CopyrightConf(false));
        addConf(new DrawerConf(false));
    }

    /**
     * Builds the same guidance map settings as the running screen (follow, zoom 17, GPS bearing,
     * no controls, departure excepted) and adds animated camera positioning. This method is
     * private, so subclasses cannot replace it.
     */
    private MapDisplayConf buildMapDisplayConf(final Itinerary itinerary, final TravelRequestOption travelRequestOption, final boolean refreshItineraries,
            final boolean dayMode, final boolean moveCamera) {
        final MapDisplayConf mapConf = new MapDisplayConf();
        mapConf.setIsVisible(true);
        // A null itinerary still gives a one-element list, and that element is null.
        mapConf.setItinerariesInfos(new ItinerariesInfos(Arrays.asList(itinerary), travelRequestOption, 0));
        mapConf.setTrackingMode(LocationTrackingMode.FOLLOW);
        mapConf.setZoomLevel(17);
        mapConf.setDayMode(dayMode);
        mapConf.setGuidanceMode(true);
        mapConf.setCenterOnFocusedOne(false);
        mapConf.setControlsDisplayed(false);
        mapConf.setRefreshItineraries(refreshItineraries);
        mapConf.setHomeTrackingButtonDisplayed(false);
        mapConf.setBearingTrackingMode(BearingTrackingMode.GPS);
        mapConf.setAnimateCameraPosition(Boolean.TRUE);
        mapConf.moveCamera = moveCamera;
        mapConf.setExceptDeparture(true);
        return mapConf;
    }
}
