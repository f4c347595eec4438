/*
 * Supplies the restaurant values for MarkerFactory's hooks. It creates RestaurantPoiMarker
 * instances at a given position and returns the restaurant pictogram, the clustering pictogram,
 * the restaurant group badge and the restaurant callout underline colour. It also returns
 * pod_restaurants as the preference key, so changing a value here changes every marker this
 * factory produces.
 */
package com.telsavel.android.viamichelinmobile.home.map.markers.factory;

import com.garvetor.poi.vm.mpm.restaurant.RestaurantPoi;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.LatLng;
import com.telsavel.android.viamichelinmobile.home.map.markers.MarkerFactory;
import com.telsavel.android.viamichelinmobile.home.map.markers.marker.RestaurantPoiMarker;

public class RestaurantMarkerFactory extends MarkerFactory<RestaurantPoi, RestaurantPoiMarker> {
    @Override protected RestaurantPoiMarker createMakerInstance(LatLng latLng) {
        return new RestaurantPoiMarker(latLng);
    }

    @Override protected int getDrawableGroupBadge() {
        return R.drawable.poi_restaurant_group_badge;
    }

    @Override protected String getPreferenceKey() {
        return "pod_restaurants";
    }

    @Override protected int getDrawable() {
        return R.drawable.picto_resto;
    }

    @Override protected int getColor() {
        return R.color.poi_callout_header_underline_restaurant;
    }

    @Override protected int getDrawableGroup() {
        return R.drawable.picto_clustering_resto;
    }
}
