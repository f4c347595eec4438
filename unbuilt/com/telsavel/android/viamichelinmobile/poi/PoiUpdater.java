/*
 * Draws point-of-interest areas on a map as markers and removes markers again by marker type, key
 * type or product id. Each area is turned into a marker by its own MarkerCreateVisitor before the
 * whole batch is handed to the map in one call. The removal methods read every marker the map
 * holds, narrow them with MapAnnotationUtils.getMarkerAnnotationsByType and pass the matches to
 * removeAllMapAnnotations. Most of them are synchronized on the updater, so those calls on one
 * instance run one at a time.
 */
package com.telsavel.android.viamichelinmobile.poi;

import android.content.Context;
import android.text.TextUtils;

import com.garvetor.poi.vm.mpm.common.business.MPMPoiArea;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.MapAnnotationMarker;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.MapFacade;
import com.telsavel.android.viamichelinmobile.home.map.markers.MarkerCreateVisitor;
import com.telsavel.android.viamichelinmobile.home.map.models.PoiMarkerType;
import com.telsavel.android.viamichelinmobile.poi.business.MapAnnotationUtils;

import hugo.weaving.DebugLog;

import java.util.ArrayList;
import java.util.List;

public class PoiUpdater {

    public static final String TYPE_ADDRESS = "address";
    public static final String TYPE_STEP = "step";


    Context context;

    public PoiUpdater(Context context) {
        this.context = context;
    }

    public void addPOIs(final MapFacade map, List<MPMPoiArea> mpmPoiAreas) {
        // All markers are built before any is added, so the map receives the batch in a single
        // addMarkers call.
        List<MapAnnotationMarker> markerAnnotations = createMarkers(mpmPoiAreas);
        addMarkers(map, markerAnnotations);
    }

    public List<MapAnnotationMarker> createMarkers(List<MPMPoiArea> mpmPoiAreas) {
        List<MapAnnotationMarker> markerDictionary = new ArrayList<>();
        for (final MPMPoiArea mpmPoiArea : mpmPoiAreas) {
            // A fresh visitor is used per area, and the marker is read from it after accept. The
            // output list keeps the input order, and an empty input gives an empty list.
            MarkerCreateVisitor visitor = new MarkerCreateVisitor();
            mpmPoiArea.accept(visitor);
            MapAnnotationMarker markerOptions = visitor.getMarker();
            markerDictionary.add(markerOptions);
        }
        return markerDictionary;
    }

    private synchronized void addMarkers(MapFacade map, List<MapAnnotationMarker> markersOptions) {
        map.addMarkers(markersOptions);
    }

    public void removeAllPoiOfTypes(MapFacade map, PoiMarkerType... poiMarkerTypes) {
        final List<MapAnnotationMarker> mapMarkers = map.getAllMarkers();
        // Every type given is matched against the map's markers, and all matches are removed in
        // one call.
        final List<MapAnnotationMarker> markerAnnotationsByType = MapAnnotationUtils.getMarkerAnnotationsByType(mapMarkers, poiMarkerTypes);
        map.removeAllMapAnnotations(markerAnnotationsByType);
    }

    public synchronized void hidePODs(MapFacade map, String keyType) {
        List<MapAnnotationMarker> mapMarkers = map.getAllMarkers();
        List<MapAnnotationMarker> podsMarkerToRemove = new ArrayList<>();
        List<MapAnnotationMarker> podsMarkers;
        podsMarkers = MapAnnotationUtils.getMarkerAnnotationsByType(mapMarkers, PoiMarkerType.POI_MARKER);

        for (MapAnnotationMarker markerOptions : podsMarkers) {
            // Markers with a null or empty key type are never removed. A null keyType argument
            // matches nothing, since equals with null returns false.
            if (!TextUtils.isEmpty(markerOptions.getKeyType()) && markerOptions.getKeyType().equals(keyType)) {
                podsMarkerToRemove.add(markerOptions);
            }
        }
        map.removeAllMapAnnotations(podsMarkerToRemove);
    }

    @DebugLog
    public synchronized void hideAdInMaps(MapFacade map, String keyTypes) {
        // get all markers created
        List<MapAnnotationMarker> mapMarkers = map.getAllMarkers();
        List<MapAnnotationMarker> podsMarkerToRemove = new ArrayList<>();
        List<MapAnnotationMarker> podsMarkers = MapAnnotationUtils.getMarkerAnnotationsByType(mapMarkers, PoiMarkerType.ADINMAP_MARKER);

        // hide pod marker if type match
        if (keyTypes.startsWith("pod")) {
            // The argument must start with "pod" and be at least four characters long. The fourth
            // character is skipped as a separator, so "pod_42" compares product ids against "42".
            // Arguments not starting with "pod" remove nothing.
            String type = keyTypes.substring(4);
            for (MapAnnotationMarker markerOptions : podsMarkers) {
                if (!TextUtils.isEmpty(markerOptions.getProductId()) && markerOptions.getProductId().equals(type)) {
                    podsMarkerToRemove.add(markerOptions);
                }
            }

            map.removeAllMapAnnotations(podsMarkerToRemove);
        }
    }

    /**
     * Hide all ad in map annotations
     */
    public synchronized void hideAllAdInMaps(MapFacade map) {
        // get markers created
        List<MapAnnotationMarker> mapMarkers = map.getAllMarkers();
        // Unlike hideAdInMaps, every ad-in-map marker is removed regardless of product id.
        List<MapAnnotationMarker> podsMarkers = MapAnnotationUtils.getMarkerAnnotationsByType(mapMarkers, PoiMarkerType.ADINMAP_MARKER);
        // remove all ad in map
        map.removeAllMapAnnotations(podsMarkers);
    }

}
