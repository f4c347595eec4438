package com.telsavel.android.viamichelinmobile.common.displays.confs;

/**
 * The visibility that the display confs share: hidden until a conf sets it.
 */
public abstract class AbstractBaseConf implements IDisplayConf {

    private Boolean isVisible = Boolean.FALSE;

    @Override
    public Boolean isVisible() {
        return isVisible;
    }

    public void setIsVisible(Boolean isVisible) {
        this.isVisible = isVisible;
    }
}
