/*
 * Supplies the hotel values for MarkerFactory's hooks. It creates HotelMarker instances at a given
 * position and returns the hotel pictogram, the clustering pictogram, the hotel group badge, and
 * the hotel callout underline colour. It also returns pod_hotels as the preference key, so any
 * value changed here applies to every marker built by this factory.
 */
package com.telsavel.android.viamichelinmobile.home.map.markers.factory;

import com.garvetor.poi.vm.mpm.hotel.HotelPoi;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.LatLng;
import com.telsavel.android.viamichelinmobile.home.map.markers.MarkerFactory;
import com.telsavel.android.viamichelinmobile.home.map.markers.marker.HotelMarker;

public class HotelMarkerFactory extends MarkerFactory<HotelPoi, HotelMarker> {
    @Override protected HotelMarker createMakerInstance(LatLng latLng) {
        return new HotelMarker(latLng);
    }

    @Override protected int getDrawableGroupBadge() {
        return R.drawable.poi_hotel_group_badge;
    }

    @Override protected String getPreferenceKey() {
        return "pod_hotels";
    }

    @Override protected int getDrawable() {
        return R.drawable.picto_hotel;
    }

    @Override protected int getColor() {
        return R.color.poi_callout_header_underline_hotel;
    }

    @Override protected int getDrawableGroup() {
        return R.drawable.picto_clustering_hotel;
    }
}
