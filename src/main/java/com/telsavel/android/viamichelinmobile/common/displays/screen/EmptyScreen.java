/*
 * Map screen that holds no display confs, only a menu conf built with defaults.
 */
package com.telsavel.android.viamichelinmobile.common.displays.screen;

import com.telsavel.android.viamichelinmobile.common.displays.confs.MenuConf;

public class EmptyScreen extends MainMapScreen {

    public EmptyScreen(){
        super();
        setMenuConf(new MenuConf());
    }
}
