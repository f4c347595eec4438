/*
 * Template for turning a POI into a MapAnnotationMarker. createMarker first lets createBaseMarker
 * copy the shared fields (position, ids, title, wrapped POI) onto an instance built by the
 * subclass. It then picks group or single styling depending on whether the POI has an id.
 * Subclasses supply only the instance constructor, drawables, colour and preference key.
 */
package com.telsavel.android.viamichelinmobile.home.map.markers;

import androidx.annotation.NonNull;
import android.text.TextUtils;

import com.garvetor.poi.vm.mpm.common.business.MPMGeoPosition;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiArea;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.LatLng;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.MapAnnotationMarker;
import com.telsavel.android.viamichelinmobile.home.map.models.PoiMarkerType;

import org.parceler.Parcels;

public abstract class MarkerFactory<P extends MPMPoiArea, M extends MapAnnotationMarker> {

    /**
     * Every marker starts as POI_MARKER and keeps the whole POI as parceled extras, so later code
     * can unwrap it.
     */
    protected M createBaseMarker(MPMPoiArea pod) {
        M mapAnnotationMarker = createMakerInstance(getLatLng(pod));
        mapAnnotationMarker.setProductId(pod.getParam());
        mapAnnotationMarker.setPoiId(pod.getId());
        mapAnnotationMarker.setDatabaseId(pod.getDatabaseId());
        mapAnnotationMarker.setPoiMarkerType(PoiMarkerType.POI_MARKER);
        mapAnnotationMarker.setExtrasData(Parcels.wrap(pod));
        mapAnnotationMarker.setTitle(pod.getDesc());
        return mapAnnotationMarker;
    }

    @NonNull
    private LatLng getLatLng(MPMPoiArea pod) {
        // Requires coordinates on the POI; a null position throws NullPointerException on the next
        // line.
        MPMGeoPosition coords = pod.getCoords();
        return new LatLng(coords.getLatitude(), coords.getLongitude());
    }

    /**
     * TextUtils.isEmpty is true for both a null and an empty id, so either makes the POI a group;
     * an id such as "42" does not.
     */
    protected boolean isGroup(MPMPoiArea pod) {
        return TextUtils.isEmpty(pod.getId());
    }

    public MapAnnotationMarker createMarker(P poi) {
        M mapAnnotationMarker = createBaseMarker(poi);
        // Groups get the group drawable plus a badge and the group flag; single POIs get only the
        // plain drawable.
        if (isGroup(poi)) {
            mapAnnotationMarker.setDrawable(getDrawableGroup());
            mapAnnotationMarker.setDrawableGroupBadge(getDrawableGroupBadge());
            mapAnnotationMarker.setKeyType(getPreferenceKey());
            mapAnnotationMarker.setIsGroup(true);
            mapAnnotationMarker.setColor(getColor());
        } else {
            mapAnnotationMarker.setDrawable(getDrawable());
            mapAnnotationMarker.setKeyType(getPreferenceKey());
            mapAnnotationMarker.setColor(getColor());
        }

        return mapAnnotationMarker;
    }

    @NonNull
    protected abstract String getPreferenceKey();

    protected abstract M createMakerInstance(LatLng latLng);

    protected abstract int getDrawable();

    protected abstract int getDrawableGroup();

    protected abstract int getDrawableGroupBadge();

    protected abstract int getColor();


}
