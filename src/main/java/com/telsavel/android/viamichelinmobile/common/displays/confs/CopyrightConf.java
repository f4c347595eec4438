package com.telsavel.android.viamichelinmobile.common.displays.confs;

public class CopyrightConf extends AbstractBaseConf {

    public CopyrightConf() {
        setIsVisible(true);
    }

    public CopyrightConf(boolean visibility) {
        setIsVisible(visibility);
    }
}
