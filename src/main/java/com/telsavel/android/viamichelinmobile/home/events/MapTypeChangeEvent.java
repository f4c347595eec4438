package com.telsavel.android.viamichelinmobile.home.events;

import com.garvetor.android.navigation.core.bus.BusEvent;
import com.telsavel.android.viamichelinmobile.home.map.models.MapType;

/**
 * Wrapper event class to post a selected type map.
 */
public class MapTypeChangeEvent extends BusEvent.ShipmentEvent<MapType> {
    /**
     * The chosen map type travels as the payload of a bus shipment event.
     */
    public MapTypeChangeEvent(MapType mapType) {
        super(mapType);
    }
}
