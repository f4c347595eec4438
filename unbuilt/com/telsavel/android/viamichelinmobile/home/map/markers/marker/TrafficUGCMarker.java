/*
 * A TrafficMarker that also holds a community EventType, which stays null until setEventType is
 * called; the zoom, road and bearing fields come from TrafficMarker.
 */
package com.telsavel.android.viamichelinmobile.home.map.markers.marker;

import android.annotation.SuppressLint;

import com.garvetor.community.model.enums.EventType;
import com.garvetor.poi.vm.business.VMGeoPosition;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.LatLng;
import com.telsavel.android.viamichelinmobile.home.map.models.MapMarkerVisitor;

@SuppressLint("ParcelCreator")
public class TrafficUGCMarker extends TrafficMarker {
    private EventType eventType;

    public TrafficUGCMarker(LatLng position) {
        super(position);    }

    public TrafficUGCMarker(VMGeoPosition position) {
        super(position);
    }

    /**
     * Needed because the inherited accept passes a TrafficMarker-typed this, which would pick the
     * visitor's TrafficMarker overload instead of this one.
     */
    @Override public void accept(MapMarkerVisitor visitor) {
        visitor.visit(this);
    }

    public void setEventType(EventType event) {
        eventType = event;
    }

    public EventType getEventType() {
        return eventType;
    }


}
