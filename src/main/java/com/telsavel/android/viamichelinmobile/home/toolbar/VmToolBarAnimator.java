/*
 * Follows a sliding panel to restyle the toolbar. As the panel slides, the toolbar background
 * fades in step with the slide offset and the app bar gets its original elevation back. On open, a
 * visible panel loads a header showing a map guidance title. On close, the background is made
 * transparent through a config and the elevation drops to zero.
 */
package com.telsavel.android.viamichelinmobile.home.toolbar;

import android.graphics.drawable.Drawable;
import com.google.android.material.appbar.AppBarLayout;
import androidx.core.view.ViewCompat;
import android.view.View;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.displays.confs.GuidanceMapHeaderConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.ToolBarConf;
import com.telsavel.android.viamichelinmobile.common.slidingpanel.SlidingNavigationView;
import com.telsavel.android.viamichelinmobile.home.views.VmToolBar;

public class VmToolBarAnimator implements SlidingNavigationView.PanelSlideListener {

    private final VmToolBar toolBar;
    private final float appBarTargetElevation;
    private AppBarLayout appBar;

    public VmToolBarAnimator(VmToolBar toolBar, AppBarLayout appBar) {
        this.toolBar = toolBar;
        this.appBar = appBar;
        // Captured once at construction, so every slide restores this value even after
        // onPanelClosed set the elevation to zero.
        appBarTargetElevation = appBar.getTargetElevation();
    }

    @Override
    public void onPanelSlide(View panel, float slideOffset) {
        // mutate() keeps the alpha change from reaching other views that share the same drawable
        // state. An offset of 0.5 gives alpha 127, because the cast truncates 127.5.
        Drawable background = toolBar.getBackground().mutate();
        background.setAlpha((int) (slideOffset * 255));
        toolBar.setBackgroundDrawable(background);

        ViewCompat.setElevation(appBar, appBarTargetElevation);
    }

    @Override
    public void onPanelOpened(View panel) {
        // The guidance header is loaded only for a non-null, visible panel; otherwise opening
        // changes nothing.
        if (panel != null && panel.getVisibility() == View.VISIBLE) {
            ToolBarConf toolBarConf = new ToolBarConf();

               GuidanceMapHeaderConf guidanceMapHeaderConf = new GuidanceMapHeaderConf();
            guidanceMapHeaderConf.setTitleId(R.string.guidage_mode_carte_label);
            guidanceMapHeaderConf.setIsVisible(true);

            toolBarConf.setGuidanceMapHeaderConf(guidanceMapHeaderConf);
            toolBar.loadDisplayConf(toolBarConf);
        }
    }

    @Override
    public void onPanelClosed(View panel) {
            // Undoes the slide effect: transparent background via the config, then no elevation.
            ToolBarConf toolBarConf = new ToolBarConf();
            toolBarConf.setBackgroundAlpha(0);
            toolBar.loadDisplayConf(toolBarConf);

        ViewCompat.setElevation(appBar, 0);
    }
}
