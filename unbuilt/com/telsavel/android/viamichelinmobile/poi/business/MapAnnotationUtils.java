/*
 * Filters map markers down to those whose PoiMarkerType is in a given set of types, returning a
 * new list. The varargs method wraps its types in a list and delegates to the collection method.
 */
package com.telsavel.android.viamichelinmobile.poi.business;

import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.MapAnnotationMarker;
import com.telsavel.android.viamichelinmobile.home.map.models.PoiMarkerType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class MapAnnotationUtils {

    public static List<MapAnnotationMarker> getMarkerAnnotationsByType(final List<MapAnnotationMarker> mapMarkers, final PoiMarkerType... types) {
        return getMarkerAnnotationsByTypes(mapMarkers, Arrays.asList(types));
    }

    public static List<MapAnnotationMarker> getMarkerAnnotationsByTypes(final List<MapAnnotationMarker> mapMarkers, final Collection<PoiMarkerType> types) {
        final List<MapAnnotationMarker> markersByType = new ArrayList<>();
        // A null marker list gives an empty result instead of an exception.
        if (mapMarkers != null) {
            for (final MapAnnotationMarker mapMarker : mapMarkers) {
                // Null markers are skipped, but types itself must not be null; the result keeps
                // the input order, and duplicates stay in.
                if (mapMarker != null && types.contains(mapMarker.getPoiMarkerType())) {
                    markersByType.add(mapMarker);
                }
            }
        }
        return markersByType;
    }
}
