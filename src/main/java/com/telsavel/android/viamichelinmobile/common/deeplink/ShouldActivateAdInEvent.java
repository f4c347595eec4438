/*
 * Immutable event carrying a single poiType string, fixed at construction and only readable
 * afterwards.
 */
package com.telsavel.android.viamichelinmobile.common.deeplink;

public class ShouldActivateAdInEvent {

    private final String poiType;

    public ShouldActivateAdInEvent(String poiType) {
        this.poiType = poiType;
    }

    public String getPoiType() {
        return poiType;
    }
}
