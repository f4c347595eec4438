/*
 * Carries a POI marker type, a string key and a checked flag as a BusEvent subclass; the
 * constructor sets all three, getters read them back, and toString prints them.
 */
package com.telsavel.android.viamichelinmobile.poi.bar.events;

import com.garvetor.android.navigation.core.bus.BusEvent;
import com.telsavel.android.viamichelinmobile.home.map.models.PoiMarkerType;

public class PoiCheckEvent extends BusEvent {
    /**
     * Package-private and not final, so code in this package can read or change checked and key
     * directly, unlike the private poiMarkerType.
     */
    boolean checked;
    String key;

    public boolean isChecked() {
        return checked;
    }

    public String getKey() {
        return key;
    }

    private PoiMarkerType poiMarkerType;

    public PoiCheckEvent(final PoiMarkerType poiMarkerType, final String key, final boolean checked) {
        this.poiMarkerType = poiMarkerType;
        this.checked = checked;
        this.key = key;
    }

    public PoiMarkerType getPoiMarkerType() {
        return poiMarkerType;
    }

    @Override
    public String toString() {
        return "PoiCheckEvent{" +
                "checked=" + checked +
                ", key='" + key + '\'' +
                ", poiMarkerType=" + poiMarkerType +
                '}';
    }
}
