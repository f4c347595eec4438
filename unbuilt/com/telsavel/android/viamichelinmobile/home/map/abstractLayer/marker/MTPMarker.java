/*
 * Abstract base for the Mapbox marker views here, adding one slot that holds a MapAnnotationMarker
 * next to the view; the slot starts null, setOptions replaces it and getOptions returns whatever
 * was last set.
 */
package com.telsavel.android.viamichelinmobile.home.map.abstractLayer.marker;

import com.mapbox.mapboxsdk.annotations.BaseMarkerViewOptions;
import com.mapbox.mapboxsdk.annotations.MarkerView;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.MapAnnotationMarker;

public abstract class MTPMarker extends MarkerView{

    private MapAnnotationMarker options;

    public MTPMarker(BaseMarkerViewOptions baseMarkerViewOptions) {
        super(baseMarkerViewOptions);
    }

    public void setOptions(MapAnnotationMarker options){
        this.options = options;
    }

    public MapAnnotationMarker getOptions(){
        return options;
    }

}
