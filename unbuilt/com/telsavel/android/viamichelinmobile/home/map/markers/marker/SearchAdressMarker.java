/*
 * Marks a searched address on the map. It extends MapAnnotationMarker directly rather than
 * PoiMarker, and accept hands it to the visitor's SearchAdressMarker overload.
 */
package com.telsavel.android.viamichelinmobile.home.map.markers.marker;

import android.annotation.SuppressLint;
import androidx.annotation.NonNull;

import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.LatLng;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.MapAnnotationMarker;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.marker.MTPMarker;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.marker.SimpleMTPMarker;
import com.telsavel.android.viamichelinmobile.home.map.models.MapMarkerVisitor;

@SuppressLint("ParcelCreator")
public class SearchAdressMarker extends MapAnnotationMarker {

    public SearchAdressMarker(LatLng position) {
        super(position);
    }

    @Override public void accept(MapMarkerVisitor visitor) {
        visitor.visit(this);
    }

    /**
     * Always a single SimpleMTPMarker; unlike PoiMarker, the group flag plays no part here.
     */
    @NonNull @Override protected MTPMarker createMTPMarker() {
        return new SimpleMTPMarker(this);
    }
}
