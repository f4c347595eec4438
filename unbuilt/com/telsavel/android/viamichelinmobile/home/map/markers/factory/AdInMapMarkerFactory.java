/*
 * Builds map markers for advertising points of interest as AdMarker instances. It hooks into
 * MarkerFactory through createMakerInstance and createBaseMarker, but its own createMarker fills
 * each field straight from the AdInMapPoi. The position comes from the POI coordinates, the POI is
 * wrapped with Parceler as extras, and its param is reused as product id, drawable and key suffix.
 * The resource hooks at the bottom return fixed values; only the group badge matches what
 * createMarker sets.
 */
package com.telsavel.android.viamichelinmobile.home.map.markers.factory;

import androidx.annotation.NonNull;

import com.garvetor.poi.vm.mpm.adinmap.AdInMapPoi;
import com.garvetor.poi.vm.mpm.common.business.MPMGeoPosition;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiArea;
import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.LatLng;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.MapAnnotationMarker;
import com.telsavel.android.viamichelinmobile.home.map.markers.MarkerFactory;
import com.telsavel.android.viamichelinmobile.home.map.markers.marker.AdMarker;
import com.telsavel.android.viamichelinmobile.home.map.models.PoiMarkerType;

import org.parceler.Parcels;

public class AdInMapMarkerFactory extends MarkerFactory<AdInMapPoi, AdMarker> {

    /**
     * Tags markers built through the base path with the ad-in-map type as well, so both creation
     * paths mark the type the same way.
     */
    @Override protected AdMarker createBaseMarker(MPMPoiArea pod) {
        AdMarker baseMarker = super.createBaseMarker(pod);
        baseMarker.setPoiMarkerType(PoiMarkerType.ADINMAP_MARKER);
        return baseMarker;
    }

    @Override protected AdMarker createMakerInstance(LatLng latLng) {
        return new AdMarker(latLng);
    }

    @Override
    public MapAnnotationMarker createMarker(AdInMapPoi poi) {
        MPMGeoPosition coords = poi.getCoords();
        // This path does not go through createBaseMarker; the position is taken directly from the
        // POI's latitude and longitude.
        MapAnnotationMarker mapAnnotationMarker = createMakerInstance(new LatLng(coords.getLatitude(), coords.getLongitude()));
        mapAnnotationMarker.setPoiMarkerType(PoiMarkerType.ADINMAP_MARKER);
        mapAnnotationMarker.setExtrasData(Parcels.wrap(poi));
        mapAnnotationMarker.setProductId(poi.getParam());
        mapAnnotationMarker.setPoiId(poi.getId());
        mapAnnotationMarker.setDatabaseId(poi.getDatabaseId());
        mapAnnotationMarker.setTitle(poi.getDesc());
        // For example, a param of X gives the key type pod_X.
        mapAnnotationMarker.setKeyType("pod_" + poi.getParam());
        mapAnnotationMarker.setIsGroup(isGroup(poi));
        mapAnnotationMarker.setDrawable(poi.getParam());
        // The badge is set explicitly here and also returned by getDrawableGroupBadge below, so
        // the two must be changed together.
        mapAnnotationMarker.setDrawableGroupBadge(R.drawable.poi_adinmap_group_badge);
        return mapAnnotationMarker;
    }

    @Override protected int getDrawableGroupBadge() {
        return R.drawable.poi_adinmap_group_badge;
    }

    @NonNull @Override protected String getPreferenceKey() {
        return "";
    }

    @Override protected int getDrawable() {
        return 0;
    }

    @Override protected int getColor() {
        return 0;
    }

    @Override protected int getDrawableGroup() {
        return 0;
    }
}
