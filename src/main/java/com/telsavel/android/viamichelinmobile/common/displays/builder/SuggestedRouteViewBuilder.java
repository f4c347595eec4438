/*
 * Shows or hides the suggested-route view owned by the activity, which must be a MapActivity or
 * the casts fail. A conf that is not a SuggestedRouteViewConf, or is not visible, hides the view
 * and makes build return null. Otherwise, on tablets the view's top margin is set from the
 * fullscreen flag before the view is made visible and given the conf.
 */
package com.telsavel.android.viamichelinmobile.common.displays.builder;

import androidx.fragment.app.FragmentActivity;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.telsavel.android.viamichelinmobile.activities.MapActivity;
import com.telsavel.android.viamichelinmobile.common.displays.IDisplay;
import com.telsavel.android.viamichelinmobile.common.displays.confs.IDisplayConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.SuggestedRouteViewConf;
import com.telsavel.android.viamichelinmobile.common.tablet.TabletDetector;
import com.telsavel.android.viamichelinmobile.summary.ui.SuggestedRouteView;

public class SuggestedRouteViewBuilder implements DisplayBuilder{
	@Override
	public IDisplay build(FragmentActivity activity, IDisplayConf conf) {
		SuggestedRouteViewConf suggestedRouteViewConf = null;
		if(conf instanceof SuggestedRouteViewConf){
			suggestedRouteViewConf = ((SuggestedRouteViewConf)conf);
		}
		SuggestedRouteView suggestedRouteView = ((MapActivity)activity).getSuggestedRouteView();
		if(suggestedRouteView != null){
			// A missing or wrong-typed conf counts as hidden.
			if(suggestedRouteViewConf != null && suggestedRouteViewConf.isVisible()) {
				showItinerariesTabs((MapActivity)activity,suggestedRouteViewConf,suggestedRouteView);
			}else{
				suggestedRouteView.setVisibility(View.GONE);
				// Returning null tells the caller there is no active display.
				suggestedRouteView = null;
			}
		}
		return suggestedRouteView;
	}

	private void showItinerariesTabs(MapActivity fragmentActivity,SuggestedRouteViewConf suggestedRouteViewConf,SuggestedRouteView suggestedRouteView) {
		if (TabletDetector.isTablet(fragmentActivity)) {
			final ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) suggestedRouteView.getLayoutParams();
			// Fullscreen puts the view at the top edge; otherwise it sits below the action bar.
			marginLayoutParams.topMargin = suggestedRouteViewConf.isFullscreen() ? 0 : getActionbarSize(fragmentActivity);
			suggestedRouteView.requestLayout();
		}
		suggestedRouteView.setVisibility(View.VISIBLE);
		suggestedRouteView.loadDisplayConf(suggestedRouteViewConf);
	}
	/**
	 * Resolves the theme's actionBarSize and converts it to pixels with the screen's display
	 * metrics, e.g. 56dp at density 2.0 gives 112; it returns 0 if the theme lacks the attribute.
	 */
	private int getActionbarSize(MapActivity activity) {
		// Calculate ActionBar height
		int actionBarHeight = 0;
		TypedValue tv = new TypedValue();
		if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
			actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data, activity.getResources().getDisplayMetrics());
		}
		return actionBarHeight;
	}
	@Override
	public Class<? extends IDisplayConf> getClassConf() {
		return SuggestedRouteViewConf.class;
	}
}
