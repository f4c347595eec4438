/*
 * Supplies the parking values for MarkerFactory's hooks. It creates ParkingPoiMarker instances at
 * a given position and returns the parking pictogram, the clustering pictogram, the parking group
 * badge and the blue text colour. It also returns pod_parkings as the preference key. Changing any
 * value here affects every marker this factory builds.
 */
package com.telsavel.android.viamichelinmobile.home.map.markers.factory;

import androidx.annotation.NonNull;

import com.garvetor.poi.vm.mpm.parking.ParkingPoi;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.LatLng;
import com.telsavel.android.viamichelinmobile.home.map.markers.MarkerFactory;
import com.telsavel.android.viamichelinmobile.home.map.markers.marker.ParkingPoiMarker;

public class ParkingMarkerFactory extends MarkerFactory<ParkingPoi, ParkingPoiMarker> {
    @Override protected ParkingPoiMarker createMakerInstance(LatLng latLng) {
        return new ParkingPoiMarker(latLng);
    }

    @Override protected int getDrawableGroupBadge() {
        return R.drawable.poi_parking_group_badge;
    }

    @NonNull @Override protected String getPreferenceKey() {
        return "pod_parkings";
    }

    @Override protected int getDrawable() {
        return R.drawable.picto_parking;
    }

    @Override protected int getColor() {
        return R.color.blue_text;
    }

    @Override protected int getDrawableGroup() {
        return R.drawable.picto_clustering_parking;
    }
}
