package com.telsavel.android.viamichelinmobile.common.displays.screen;

import com.garvetor.android.navigation.core.domain.graph.GuidanceSnapshot;
import com.garvetor.android.navigation.core.domain.graph.Itinerary;
import com.garvetor.android.navigation.core.domain.option.TravelRequestOption;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.LocationTrackingMode;
import com.telsavel.android.viamichelinmobile.common.displays.confs.CopyrightConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.DrawerConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.GuidanceMapHeaderConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.GuidanceSymbolicConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.LogoConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.MapDisplayConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.PoiBarConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.SlidingNavigationConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.ToolBarConf;
import com.telsavel.android.viamichelinmobile.summary.models.ItinerariesInfos;

import java.util.Arrays;

/**
 * ecran de guidage concretisé par la carte principale
 */
public class GuidanceRunningScreen extends GuidanceScreen {

    public GuidanceRunningScreen(final Itinerary itinerary, final TravelRequestOption currentTravelRequestOption, final GuidanceSnapshot guidanceSnapshot,
                                 final boolean shouldRefreshItinerary, final boolean showSymbolic) {
        //pour voir le texte du guidage symbolique en haut
        addConf(new GuidanceSymbolicConf(guidanceSnapshot));
        // The toolbar conf is filled in here but only passed to addConf after the map and sliding
        // navigation confs.
        final ToolBarConf toolBarConf = new ToolBarConf();
        // bandeau de guidage dans la barre d'outils
        final GuidanceMapHeaderConf guidanceMapHeaderConf = new GuidanceMapHeaderConf();
        // The header shows the fixed map-mode guidance label taken from a string resource.
        guidanceMapHeaderConf.setTitleId(R.string.guidage_mode_carte_label);
        guidanceMapHeaderConf.setIsVisible(true);
        toolBarConf.setGuidanceMapHeaderConf(guidanceMapHeaderConf);
        final DrawerConf drawerConf = new DrawerConf(true);
        addMapConf(itinerary, currentTravelRequestOption, shouldRefreshItinerary);
        // The first flag comes straight from the caller's showSymbolic argument; the second is
        // always true on this screen.
        addConf(new SlidingNavigationConf(showSymbolic, true));
        addConf(toolBarConf);
        addConf(drawerConf);
        addConf(new LogoConf());
        addConf(new CopyrightConf());
}

    /**
     * la carte qui suit la position sur l'itineraire en cours
     */
    private void addMapConf(final Itinerary itinerary, final TravelRequestOption currentTravelRequestOption, final boolean shouldRefreshItinerary) {
        addConf(new PoiBarConf());
        final MapDisplayConf mapDisplayConf = new MapDisplayConf();
        mapDisplayConf.setIsVisible(true);
        // The single itinerary is wrapped in a one-element list together with the caller's current
        // travel options, so the map receives the same ItinerariesInfos shape used elsewhere for
        // several routes.
        final ItinerariesInfos itineraryInfos = new ItinerariesInfos(Arrays.asList(itinerary), currentTravelRequestOption, 0);
        mapDisplayConf.setItinerariesInfos(itineraryInfos);
        // FOLLOW tracking keeps the map on the user's position during guidance; centring on a
        // focused item is turned off just below.
        mapDisplayConf.setTrackingMode(LocationTrackingMode.FOLLOW);
        // The zoom level is a fixed 12 for every guidance run and does not depend on the
        // itinerary.
        mapDisplayConf.setZoomLevel(12);
        mapDisplayConf.setCenterOnFocusedOne(false);
        mapDisplayConf.setControlsDisplayed(true);
        // The caller's shouldRefreshItinerary flag is passed through unchanged to decide whether
        // the map redraws its itineraries.
        mapDisplayConf.setRefreshItineraries(shouldRefreshItinerary);
        addConf(mapDisplayConf);
    }
}
