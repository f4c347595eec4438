/*
 * Switches the map between the day and night navigation styles and redraws the itineraries once
 * the new style is applied. It remembers the last view model, so repeated values cause no work.
 */
package com.telsavel.android.viamichelinmobile.guidance.ui;

import com.telsavel.android.viamichelinmobile.guidance.fragments.NavigationView;
import com.telsavel.android.viamichelinmobile.home.MapFrag;
import com.telsavel.android.viamichelinmobile.home.map.models.MapType;

/**
 * <p>
 * The goal of this class is to update the style when the DAY/NIGHT object has changed.
 * </p>
 */
public class MapStyleNavigationView implements NavigationView<MapStyleViewModel> {

    private final MapFrag mapFrag;

    private MapStyleViewModel previousMapStyleViewModel;

    public MapStyleNavigationView(MapFrag mapFrag) {
        this.mapFrag = mapFrag;
    }

    @Override
    public void update(MapStyleViewModel mapStyleViewModel) {
        // On the first update only night triggers a style change; a day value leaves the current
        // map type as it is and is simply remembered.
        if(previousMapStyleViewModel == null){
            if(!mapStyleViewModel.isDay){
                // After setMapType calls back with the new style, the itineraries are drawn again
                // on it.
                mapFrag.setMapType(MapType.NIGHT_NAVIGATION, style -> mapFrag.replaceItineraries());
            }
            previousMapStyleViewModel = mapStyleViewModel;
        } else{
            // The equality check compares only isDay, so only a day/night flip reaches the map.
            if(!mapStyleViewModel.equals(previousMapStyleViewModel)){
                previousMapStyleViewModel = mapStyleViewModel;

                if(mapStyleViewModel.isDay){
                    mapFrag.setMapType(MapType.NAVIGATION, style -> mapFrag.replaceItineraries());
                } else{
                    mapFrag.setMapType(MapType.NIGHT_NAVIGATION, style -> mapFrag.replaceItineraries());
                }
            }
        }
    }
}
