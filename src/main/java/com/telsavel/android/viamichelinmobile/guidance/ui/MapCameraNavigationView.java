package com.telsavel.android.viamichelinmobile.guidance.ui;

import com.telsavel.android.viamichelinmobile.guidance.fragments.NavigationView;
import com.telsavel.android.viamichelinmobile.home.MapFrag;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.MapFacade;

/**
 * <p>
 * The goal of this class is to update the map camera when the zoom level or the tilt has changed.
 * <p>
 * Once a first camera has been applied, changes are not applied while the 3D tracking is visible.
 * </p>
 */
public class MapCameraNavigationView implements NavigationView<MapCameraViewModel> {

    private final MapFrag mapFrag;

    private MapCameraViewModel previousMapCameraViewModel;

    private boolean isTracking3DVisible = false;

    public MapCameraNavigationView(MapFrag mapFrag) {
        this.mapFrag = mapFrag;
    }

    /**
     * The first model is always applied, even while 3D tracking is visible.
     */
    @Override
    public void update(MapCameraViewModel viewModel) {
        if (shouldUpdateMapCamera(viewModel)) {
            mapFrag.updateMapCamera(viewModel.zoomLevel, viewModel.tilt);
        }
        // The model is stored even when it was not applied. A change suppressed during tracking is
        // therefore not replayed after tracking hides, unless a different value arrives.
        previousMapCameraViewModel = viewModel;
    }

    private boolean shouldUpdateMapCamera(MapCameraViewModel viewModel){
        return previousMapCameraViewModel == null || (!viewModel.equals(previousMapCameraViewModel) && !isTracking3DVisible);
    }

    /**
     * This does nothing before the first update. It moves the camera back to the last received
     * zoom and tilt.
     */
    public void restoreToPreviousMapCamera() {
        if(mapFrag != null && previousMapCameraViewModel != null){
            // moveCamera takes a listener, and this one ignores both finish and cancel.
            MapFacade.CancellableListener listener = createEmptyCallback();
            mapFrag.moveCamera(previousMapCameraViewModel.zoomLevel, previousMapCameraViewModel.tilt, listener);
        }
    }

    private MapFacade.CancellableListener createEmptyCallback(){
        return new MapFacade.CancellableListener() {
            @Override
            public void onCancel() {
                // NOP
            }

            @Override
            public void onFinish() {
                // NOP
            }
        };
    }

    public void updateTracking3DVisibility(boolean visible) {
        this.isTracking3DVisible = visible;
    }
}
