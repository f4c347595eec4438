/*
 * Configures the itinerary form screen from a form conf supplied by the caller. The form conf is
 * attached to a visible pager conf, marked visible itself and then also registered directly. A
 * titled toolbar that hides on scroll is added, and the menu conf keeps only the block-sleep
 * button visible.
 */
package com.telsavel.android.viamichelinmobile.common.displays.screen;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.displays.confs.ItineraryFormConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.ItineraryPagerConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.MenuConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.ToolBarConf;

public class ItineraryFormScreen extends MainMapScreen {
    public ItineraryFormScreen(ItineraryFormConf itineraryConf) {
    	final ItineraryPagerConf itineraryPagerConf = new ItineraryPagerConf();
        itineraryPagerConf.setIsVisible(true);
        itineraryPagerConf.setItineraryFormConf(itineraryConf);
        addConf(itineraryPagerConf);
        // This changes the caller's conf object; the same instance was just attached to the pager
        // conf and is registered below.
        itineraryConf.setIsVisible(true);

        final ToolBarConf toolBarAddressConf = new ToolBarConf();
        toolBarAddressConf.setResIdTitle(R.string.itinerary);
        toolBarAddressConf.setIsVisible(true);
        // Only this toolbar is asked to hide when the content scrolls.
        toolBarAddressConf.shouldHideOnScroll(true);
        addConf(toolBarAddressConf);

        addConf(itineraryConf);

        final MenuConf menuConf = new MenuConf();
        // Block-sleep is the one menu button left visible; search, road sheet, map, itinerary form
        // and map style are all hidden.
        menuConf.setIsBtnBlockSleepVisible(true);
        menuConf.setBtnSearchVisible(false);
        menuConf.setBtnRoadSheetVisible(false);
        menuConf.setIsBtnMapVisible(false);
        menuConf.setBtnItiFormVisible(false);
        menuConf.setIsBtnMapStyleVisible(false);
        setMenuConf(menuConf);
    }
}
