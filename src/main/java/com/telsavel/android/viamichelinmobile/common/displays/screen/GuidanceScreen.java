/*
 * Base for guidance screens that keeps its own menu conf with the close button shown; getMenuConf
 * returns it no matter what setMenuConf stored.
 */
package com.telsavel.android.viamichelinmobile.common.displays.screen;

import com.telsavel.android.viamichelinmobile.common.displays.confs.MenuConf;

public abstract class GuidanceScreen extends MainMapScreen {

    private final MenuConf menuConf;


    public GuidanceScreen(){
        super();
        menuConf = new MenuConf();
        menuConf.setIsBtnCloseVisible(true);
    }

    @Override
    public MenuConf getMenuConf() {
        return menuConf;
    }
}
