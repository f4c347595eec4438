/*
 * Tablet home screen whose menu shows both the search button and the sleep-blocking button.
 */
package com.telsavel.android.viamichelinmobile.common.displays.screen.tablet;

import com.telsavel.android.viamichelinmobile.common.displays.confs.MenuConf;
import com.telsavel.android.viamichelinmobile.common.displays.screen.HackHomeScreen;

public class HomeTabletScreen extends HackHomeScreen {
    public HomeTabletScreen() {
        // The menu configuration comes from this class's own override and is handed to the
        // superclass during construction.
        super.setMenuConf(createMenuConf());
    }

    @Override
    protected MenuConf createMenuConf() {
        MenuConf menuConf = new MenuConf();
        menuConf.setBtnSearchVisible(true);
        menuConf.setIsBtnBlockSleepVisible(true);
        return menuConf;
    }
}
