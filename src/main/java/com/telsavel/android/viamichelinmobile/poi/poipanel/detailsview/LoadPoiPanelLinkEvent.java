/*
 * Immutable bus event carrying a POI id and the web link to open for it; the constructor takes the
 * id first.
 */
package com.telsavel.android.viamichelinmobile.poi.poipanel.detailsview;

public class LoadPoiPanelLinkEvent {

    private final String web;
    private final String id;

    public LoadPoiPanelLinkEvent(String pId, String pWeb) {
        id = pId;
        web = pWeb;
    }

    public String getId() {
        return id;
    }

    public String getWeb() {
        return web;
    }

}
