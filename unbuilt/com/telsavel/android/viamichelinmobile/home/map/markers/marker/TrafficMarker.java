/*
 * A PoiMarker for traffic events. It also holds a zoom level, a road name and a bearing, which are
 * set and read through plain accessors. It can be built from a LatLng or a VMGeoPosition, and
 * TrafficUGCMarker extends it.
 */
package com.telsavel.android.viamichelinmobile.home.map.markers.marker;

import android.annotation.SuppressLint;

import com.garvetor.poi.vm.business.VMGeoPosition;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.LatLng;
import com.telsavel.android.viamichelinmobile.home.map.models.MapMarkerVisitor;

@SuppressLint("ParcelCreator")
public class TrafficMarker extends PoiMarker {

    /**
     * Stays 0 until setZoomLevel is called.
     */
    private float zoomLevel;
    /**
     * Both strings stay null until their setters are called, and the bearing is kept as text
     * rather than a number.
     */
    private String roadName;
    private String bearing;

    public TrafficMarker(LatLng position) {
        super(position);
    }

    public TrafficMarker(VMGeoPosition position) {
        super(position);
    }

    @Override public void accept(MapMarkerVisitor visitor) {
        visitor.visit(this);
    }

    public void setZoomLevel(float zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public float getZoomLevel() {
        return zoomLevel;
    }

    public String getRoadName() {
        return roadName;
    }

    public void setRoadName(String roadName) {
        this.roadName = roadName;
    }

    public String getBearing() {
        return bearing;
    }

    public void setBearing(String bearing) {
        this.bearing = bearing;
    }
}
