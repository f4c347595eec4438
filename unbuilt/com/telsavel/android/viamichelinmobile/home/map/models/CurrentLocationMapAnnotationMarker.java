/*
 * Marker for the user's current location on the map. accept hands the marker to the visitor
 * overload for this exact type, and createMTPMarker builds a plain marker that wraps this
 * annotation.
 */
package com.telsavel.android.viamichelinmobile.home.map.models;

import android.annotation.SuppressLint;
import androidx.annotation.NonNull;

import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.LatLng;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.MapAnnotationMarker;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.marker.MTPMarker;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.marker.SimpleMTPMarker;

@SuppressLint("ParcelCreator")
public class CurrentLocationMapAnnotationMarker extends MapAnnotationMarker {

    public CurrentLocationMapAnnotationMarker(LatLng latLng) {
        super(latLng);
    }

    @Override
    public void accept(MapMarkerVisitor visitor) {
        // Because this is statically typed as CurrentLocationMapAnnotationMarker, the compiler
        // picks the matching visit overload.
        visitor.visit(this);
    }

    @NonNull
    @Override
    protected MTPMarker createMTPMarker() {
        return new SimpleMTPMarker(this);
    }

}
