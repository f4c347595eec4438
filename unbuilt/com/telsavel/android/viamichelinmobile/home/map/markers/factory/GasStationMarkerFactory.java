/*
 * Supplies the gas-station values for MarkerFactory's hooks. It creates GasStationMarker instances
 * at a given position and returns the fuel pictogram, the clustering pictogram, the station group
 * badge and the Michelin blue colour. It also returns pod_service_stations as the preference key.
 * Changing a value here changes what every marker from this factory gets.
 */
package com.telsavel.android.viamichelinmobile.home.map.markers.factory;

import androidx.annotation.NonNull;

import com.garvetor.poi.vm.mpm.gasstation.GasStationPoi;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.LatLng;
import com.telsavel.android.viamichelinmobile.home.map.markers.MarkerFactory;
import com.telsavel.android.viamichelinmobile.home.map.markers.marker.GasStationMarker;

public class GasStationMarkerFactory extends MarkerFactory<GasStationPoi, GasStationMarker> {
    @Override protected GasStationMarker createMakerInstance(LatLng latLng) {
        return new GasStationMarker(latLng);
    }

    @Override protected int getDrawableGroupBadge() {
        return R.drawable.poi_station_group_badge;
    }

    @NonNull @Override protected String getPreferenceKey() {
        return "pod_service_stations";
    }

    @Override protected int getDrawable() {
        return R.drawable.picto_essence;
    }

    @Override protected int getColor() {
        return R.color.blue_michelin;
    }

    @Override protected int getDrawableGroup() {
        return R.drawable.picto_clustering_essence;
    }
}
