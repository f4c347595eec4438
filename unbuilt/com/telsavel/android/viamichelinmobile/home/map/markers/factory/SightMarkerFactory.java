/*
 * Supplies the sight values for MarkerFactory's hooks. It creates SightPoiMarker instances at a
 * given position and returns the travel pictogram, the travel clustering pictogram, the tourism
 * group badge and the tourism callout underline colour. It also returns pod_sights as the
 * preference key. Each change here applies to all markers this factory builds.
 */
package com.telsavel.android.viamichelinmobile.home.map.markers.factory;

import androidx.annotation.NonNull;

import com.garvetor.poi.vm.mpm.sight.SightPoi;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.LatLng;
import com.telsavel.android.viamichelinmobile.home.map.markers.MarkerFactory;
import com.telsavel.android.viamichelinmobile.home.map.markers.marker.SightPoiMarker;

public class SightMarkerFactory extends MarkerFactory<SightPoi, SightPoiMarker> {

    @Override protected SightPoiMarker createMakerInstance(LatLng latLng) {
        return new SightPoiMarker(latLng);
    }

    @Override protected int getDrawableGroupBadge() {
        return R.drawable.poi_tourisme_group_badge;
    }

    @Override protected int getDrawableGroup() {
        return R.drawable.picto_clustering_voyage;
    }

    @Override protected int getColor() {
        return R.color.poi_callout_header_underline_tourisme;
    }

    @NonNull @Override protected String getPreferenceKey() {
        return "pod_sights";
    }

    @Override protected int getDrawable() {
        return R.drawable.picto_voyage;
    }
}
