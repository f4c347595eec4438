/*
 * Derives the day or night map style from a guidance snapshot, using day when there is no
 * snapshot.
 */
package com.telsavel.android.viamichelinmobile.guidance.ui;

import com.garvetor.android.navigation.core.domain.graph.GuidanceSnapshot;
import com.telsavel.android.viamichelinmobile.guidance.Controller;

public class MapStyleController implements Controller<MapStyleViewModel, GuidanceSnapshot> {

    @Override
    public MapStyleViewModel getViewModel(GuidanceSnapshot snapshot) {
        if(snapshot == null){
            return createDefaultMapStyleViewModel();
        }
        return new MapStyleViewModel(snapshot.isDay());
    }

    public MapStyleViewModel createDefaultMapStyleViewModel(){
        return new MapStyleViewModel(true);
    }
}
