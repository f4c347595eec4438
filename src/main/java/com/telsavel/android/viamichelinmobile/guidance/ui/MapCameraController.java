/*
 * Turns a guidance snapshot's map configuration into zoom and tilt for the camera, and falls back
 * to fixed defaults when the configuration is missing.
 */
package com.telsavel.android.viamichelinmobile.guidance.ui;

import com.garvetor.android.navigation.core.domain.MapConfiguration;
import com.garvetor.android.navigation.core.domain.graph.GuidanceSnapshot;
import com.telsavel.android.viamichelinmobile.guidance.Controller;

public class MapCameraController implements Controller<MapCameraViewModel, GuidanceSnapshot> {

    @Override
    public MapCameraViewModel getViewModel(GuidanceSnapshot snapshot) {
        // A null snapshot and a snapshot without a configuration both give the defaults.
        if (snapshot == null || snapshot.getMapConfiguration() == null) {
            return createDefaultMapCameraViewModel();
        }
        MapConfiguration mapConfiguration = snapshot.getMapConfiguration();
        return new MapCameraViewModel(mapConfiguration.getZoomLevel(), mapConfiguration.getTilt());
    }

    /**
     * Default values:
     * 17 for the zoom.
     * 50° for the tilt.
     */
    public MapCameraViewModel createDefaultMapCameraViewModel() {
        return new MapCameraViewModel(17, 50);
    }
}
