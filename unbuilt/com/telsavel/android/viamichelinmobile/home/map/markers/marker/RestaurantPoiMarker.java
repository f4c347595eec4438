/*
 * A PoiMarker for restaurants whose accept passes itself to MapMarkerVisitor, so the visitor's
 * RestaurantPoiMarker overload runs.
 */
package com.telsavel.android.viamichelinmobile.home.map.markers.marker;

import android.annotation.SuppressLint;

import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.LatLng;
import com.telsavel.android.viamichelinmobile.home.map.models.MapMarkerVisitor;

/**
 * Suppresses Android lint's ParcelCreator check.
 */
@SuppressLint("ParcelCreator")
public class RestaurantPoiMarker extends PoiMarker {
    public RestaurantPoiMarker(LatLng latLng) {
        super(latLng);
    }

    @Override public void accept(MapMarkerVisitor visitor) {
        visitor.visit(this);
    }
}
