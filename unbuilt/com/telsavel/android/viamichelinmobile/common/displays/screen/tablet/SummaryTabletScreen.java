/*
 * Builds the tablet summary screen by merging a summary screen and an itinerary form screen into
 * one MainMapScreen. It keeps the itineraries and the searched location so callers can query them
 * later.
 */
package com.telsavel.android.viamichelinmobile.common.displays.screen.tablet;

import com.garvetor.search.business.MTPLocation;
import com.telsavel.android.viamichelinmobile.common.displays.ScreenMerger;
import com.telsavel.android.viamichelinmobile.common.displays.confs.ItineraryFormConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.MapDisplayConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.MenuConf;
import com.telsavel.android.viamichelinmobile.common.displays.screen.ItineraryFormScreen;
import com.telsavel.android.viamichelinmobile.common.displays.screen.MainMapScreen;
import com.telsavel.android.viamichelinmobile.common.displays.screen.SummaryScreen;
import com.telsavel.android.viamichelinmobile.summary.models.ItinerariesInfos;

public class SummaryTabletScreen extends MainMapScreen {
    private MTPLocation searchAddressLocation;
    private ItinerariesInfos itinerariesInfos;

    /**
     * Leaves both fields null and merges no confs, so hasSearchLocation and hasIti both return
     * false.
     */
    public SummaryTabletScreen() {
        super();
    }

    public SummaryTabletScreen(ItinerariesInfos itinerariesInfos, MTPLocation searchAddressLocation, ItineraryFormConf itineraryFormConf) {
        super();
        this.itinerariesInfos = itinerariesInfos;
        this.searchAddressLocation = searchAddressLocation;

        SummaryScreen summaryScreen = new SummaryScreen(itinerariesInfos, searchAddressLocation);
        MapDisplayConf mapDisplayConf = (MapDisplayConf) summaryScreen.getConf(MapDisplayConf.class);
        // The fullscreen toggle flag is set on the summary screen's map display conf before the
        // merge. FullScreenBehavior.loadDisplay reads this flag through getFullScreenToVisible to
        // show the toggle.
        mapDisplayConf.setFullScreenToVisible(true);

        ItineraryFormScreen itineraryFormScreen = new ItineraryFormScreen(itineraryFormConf);

        ScreenMerger.mergeScreenInto(summaryScreen, this);
        ScreenMerger.mergeScreenInto(itineraryFormScreen, this);

        // The menu comes from the summary screen, with the form button hidden and the search
        // button shown. It is set after both merges.
        MenuConf menuConf = summaryScreen.getMenuConf();
        menuConf.setBtnItiFormVisible(false);
        menuConf.setBtnSearchVisible(true);
        setMenuConf(menuConf);

    }

    public boolean hasSearchLocation() {
        return searchAddressLocation != null;
    }

    /**
     * Needs both the infos and their itinerary list to be non-null; an empty list still returns
     * true.
     */
    public boolean hasIti() {
        return (itinerariesInfos != null && itinerariesInfos.getItineraries() != null);
    }

    public ItinerariesInfos getItinerariesInfos() {
        return itinerariesInfos;
    }
}
