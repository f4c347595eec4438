package com.telsavel.android.viamichelinmobile.common.displays.screen;

import com.garvetor.android.navigation.core.domain.graph.RoadSheet;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.displays.confs.CopyrightConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.LogoConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.MapDisplayConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.MenuConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.PoiBarConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.RoadSheetConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.ScaleViewConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.SuggestedRouteViewConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.ToolBarConf;
import com.telsavel.android.viamichelinmobile.summary.models.ItinerariesInfos;

import java.util.List;

public class RoadSheetScreen extends MainMapScreen {

    public RoadSheetScreen(final ItinerariesInfos itinerariesInfos, final List<RoadSheet> roadsheets) {
        final ToolBarConf toolbarConf = new ToolBarConf();
        toolbarConf.setIsVisible(true);
        toolbarConf.setResIdTitle(R.string.itinerary);
        addConf(toolbarConf);

        final SuggestedRouteViewConf suggestedRouteViewConf = new SuggestedRouteViewConf();
        suggestedRouteViewConf.setItinerariesInfos(itinerariesInfos);
        suggestedRouteViewConf.setIsVisible(true);

        addConf(suggestedRouteViewConf);

        final RoadSheetConf roadSheetConf = new RoadSheetConf();
        // The road sheet conf gets the infos and the road sheet list separately; both come
        // unchanged from the caller.
        roadSheetConf.setInfos(itinerariesInfos);

        roadSheetConf.setRoadSheets(roadsheets);
        roadSheetConf.setIsVisible(true);
        addConf(roadSheetConf);

        // Unlike most other confs here, the map conf returned is not set visible in this class.
        final MapDisplayConf mapDisplayConf = getMapDisplayConf(itinerariesInfos);
        addConf(mapDisplayConf);

        //On desactive le bouton roadSheet du menu
        final MenuConf menuConf = new MenuConf();
        // The road sheet button is hidden because the road sheet is already on screen; search,
        // map, map style and block-sleep stay available.
        menuConf.setBtnSearchVisible(true);
        menuConf.setBtnRoadSheetVisible(false);
        menuConf.setIsBtnMapVisible(true);
        menuConf.setBtnItiFormVisible(false);
        menuConf.setIsBtnMapStyleVisible(true);
        menuConf.setIsBtnBlockSleepVisible(true);
        setMenuConf(menuConf);

        // on affiche pas les poi infos dans la feuille de route
        addConf(new PoiBarConf(false));

        addConf(new CopyrightConf());
        addConf(new LogoConf());
        addConf(new ScaleViewConf());
    }

    /**
     * Builds a map conf that shows the itineraries only when the infos and their itinerary list
     * are both non-null; with null infos the conf keeps its defaults. Map controls and the roaming
     * button are turned off in every case.
     */
    private MapDisplayConf getMapDisplayConf(final ItinerariesInfos itinerariesInfos) {
        final MapDisplayConf mapDisplayConf = new MapDisplayConf();
        if (itinerariesInfos != null && itinerariesInfos.getItineraries() != null) {
            // The duration is cleared to null before the itineraries are set.
            mapDisplayConf.setDuration(null);
            mapDisplayConf.setItinerariesInfos(itinerariesInfos);
        }
        mapDisplayConf.setControlsDisplayed(false);
        mapDisplayConf.setLaunchRoamingToVisible(Boolean.FALSE);
        return mapDisplayConf;
    }
}
