/*
 * Starts the map of the fragment tagged mapFrag when the sliding navigation panel opens and stops
 * it when the panel closes; slide progress is ignored.
 */
package com.telsavel.android.viamichelinmobile.guidance;

import androidx.fragment.app.FragmentManager;
import android.view.View;

import com.telsavel.android.viamichelinmobile.common.slidingpanel.SlidingNavigationView;
import com.telsavel.android.viamichelinmobile.home.MapFrag;

public class MapSlideListener implements SlidingNavigationView.PanelSlideListener {

    FragmentManager manager;

    public MapSlideListener(FragmentManager manager) {
        this.manager = manager;
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {

    }

    @Override
    public void onPanelOpened(View panel) {
        // The fragment is looked up afresh on every event; when no fragment carries the tag, the
        // panel change has no effect on the map.
        MapFrag mapFrag = (MapFrag) manager.findFragmentByTag("mapFrag");

        if (mapFrag != null) {
            mapFrag.map.onStart();
        }
    }

    @Override
    public void onPanelClosed(View panel) {
        MapFrag mapFrag = (MapFrag) manager.findFragmentByTag("mapFrag");

        if (mapFrag != null) {
            mapFrag.map.onStop();
        }
    }
}
