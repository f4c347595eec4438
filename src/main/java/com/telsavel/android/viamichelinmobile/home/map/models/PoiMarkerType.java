/*
 * Lists the kinds of map marker, each tied to a string id, and maps an id back to its constant.
 */
package com.telsavel.android.viamichelinmobile.home.map.models;

public enum PoiMarkerType {
    POI_MARKER("poi_marker"),
    ADINMAP_MARKER ("adinmap_marker"),
    ADDRESS_MARKER ("address_marker"),
    ITINERARY_MARKER ("itinerary_marker"),
    TRAFFIC_UGC_MARKER ("traffic_ugc_marker"),
    TRAFFIC_MARKER ("traffic_marker");

    PoiMarkerType(String type) {
        poiType = type;
    }

    private String poiType;

    /**
     * Scans values() in declaration order and compares ids with equals; an unknown or null id
     * matches nothing and falls back to POI_MARKER.
     */
    public static PoiMarkerType fromId(String poiType) {
        for (PoiMarkerType obj : PoiMarkerType.values()) {
            if (obj.getPoiType().equals(poiType)) {
                return obj;
            }
        }
        return POI_MARKER;
    }

    public String getPoiType(){
        return this.poiType;
    }
}
