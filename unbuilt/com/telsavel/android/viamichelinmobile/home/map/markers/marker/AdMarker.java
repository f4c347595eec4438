/*
 * A PoiMarker for advertising POIs whose accept passes itself to MapMarkerVisitor, so the
 * visitor's AdMarker overload runs.
 */
package com.telsavel.android.viamichelinmobile.home.map.markers.marker;

import android.annotation.SuppressLint;

import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.LatLng;
import com.telsavel.android.viamichelinmobile.home.map.models.MapMarkerVisitor;

/**
 * Suppresses Android lint's ParcelCreator check.
 */
@SuppressLint("ParcelCreator")
public class AdMarker extends PoiMarker {
    public AdMarker(LatLng position) {
        super(position);
    }

    @Override public void accept(MapMarkerVisitor visitor) {
        visitor.visit(this);
    }
}
