package com.telsavel.android.viamichelinmobile.home.map.markers;

import com.garvetor.poi.vm.mpm.common.business.MPMPoiArea;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.MapAnnotationMarker;

import java.util.ArrayList;
import java.util.List;

public class MPMMarkerCreator {

    /**
     * Use to create a list of MapAnnotationMarker from a list of POD.
     * MapAnnotationMarker is then ready to be added on your map.
     * @param listMPMPoiArea : List of POD POI from which you want to create your markers.
     * @return list of markers.
     */
    public List<MapAnnotationMarker> createMarkersOptionsDictionary(List<MPMPoiArea> listMPMPoiArea){
        List<MapAnnotationMarker> markerDictionary = new ArrayList<>();
        // The result keeps the input order and has one entry per POI. A null list throws
        // NullPointerException.
        for (MPMPoiArea mpmPoiArea : listMPMPoiArea) {
            // A fresh visitor per POI means a marker built for the previous item is never reused.
            // If accept calls no visit method, getMarker returns null and that null is added to
            // the list.
            MarkerCreateVisitor visitor = new MarkerCreateVisitor();
            mpmPoiArea.accept(visitor);
            MapAnnotationMarker markerOptions = visitor.getMarker();
            markerDictionary.add(markerOptions);
        }
        return markerDictionary;
    }

}
