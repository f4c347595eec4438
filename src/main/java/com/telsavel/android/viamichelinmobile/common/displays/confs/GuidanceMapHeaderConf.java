/*
 * Guidance map header settings. The header starts hidden, and titleId stays 0 until it is set.
 */
package com.telsavel.android.viamichelinmobile.common.displays.confs;

public class GuidanceMapHeaderConf extends AbstractBaseConf {

    private int titleId;

    public GuidanceMapHeaderConf() {
        setIsVisible(Boolean.FALSE);
    }

    public int getTitleId() {
        return titleId;
    }

    public void setTitleId(int titleId) {
        this.titleId = titleId;
    }
}
