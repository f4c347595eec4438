package com.telsavel.android.viamichelinmobile.common.slidingpanel;

import android.view.View;

/**
 * The guidance's sliding panel, which slides the map over the symbolic guidance. Only its
 * listener's contract is written: the toolbar animator and the map follow the panel through it.
 */
public class SlidingNavigationView {

    /**
     * Told as the panel slides (0 closed, 1 open) and once it is opened or closed.
     */
    public interface PanelSlideListener {

        void onPanelSlide(View panel, float slideOffset);

        void onPanelOpened(View panel);

        void onPanelClosed(View panel);
    }
}
