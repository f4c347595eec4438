/*
 * Visibility settings for the home/work menu. The no-argument constructor delegates to this(true),
 * so the menu starts visible.
 */
package com.telsavel.android.viamichelinmobile.common.displays.confs;

public class HomeWorkMenuConf extends AbstractBaseConf {

    public HomeWorkMenuConf() {
        this(true);
    }

    public HomeWorkMenuConf(boolean visibility) {
        setIsVisible(visibility);
    }
}
