/*
 * Builds the map scale display and keeps its meters-per-pixel value in step with the map. build
 * finds the scale view in the activity, loads the conf into it and creates a region-change
 * listener. Hooking that listener to the map is put off until the view's layout changes, because
 * the map fragment is looked up by tag and may not exist yet. The cached fragment and the
 * registered flag are shared between calls, so the lookup stops once it succeeds and registration
 * happens once per builder.
 */
package com.telsavel.android.viamichelinmobile.common.displays.builder;

import androidx.fragment.app.FragmentActivity;
import android.view.View;

import com.telsavel.android.viamichelinmobile.R;
import com.telsavel.android.viamichelinmobile.common.displays.IDisplay;
import com.telsavel.android.viamichelinmobile.common.displays.confs.IDisplayConf;
import com.telsavel.android.viamichelinmobile.common.displays.confs.ScaleViewConf;
import com.telsavel.android.viamichelinmobile.home.MapFrag;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.LatLngBounds;
import com.telsavel.android.viamichelinmobile.home.map.abstractLayer.MapFacade;
import com.telsavel.android.viamichelinmobile.home.views.ScaleViewDisplay;

public class ScaleViewBuilder implements DisplayBuilder{
	private MapFrag mapFrag;
	private MapFacade.RegionChangeListener regionChangeListener;
	private boolean regionListenerRegistered;
	@Override
	public IDisplay build(FragmentActivity activity, IDisplayConf conf) {
		final ScaleViewDisplay scaleViewDisplay = (ScaleViewDisplay) activity.findViewById(R.id.scale_view);
		scaleViewDisplay.loadDisplayConf(conf);
		regionChangeListener = new MapFacade.RegionChangeListener() {
			@Override
			public void onRegionChangeEvent(LatLngBounds position, float zoom) {
				// Skip updates until the fragment is found and its map has a Mapbox map and a
				// camera position, since meters per pixel only makes sense then.
				if(mapFrag != null && mapFrag.map.getMapboxMap() != null && mapFrag.map.hasCameraPosition()){
					scaleViewDisplay.setMetersPerPixel(mapFrag.map.getMetersPerPixel());
				}
			}
		};
		configureScaleListener(activity,scaleViewDisplay);
		return scaleViewDisplay;
	}

	/**
	 * Layout changes fire often, so the method they call must tolerate repeats.
	 */
	private void configureScaleListener(final FragmentActivity activity, final ScaleViewDisplay scaleViewDisplay) {
		scaleViewDisplay.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v,
									   int left, int top, int right, int bottom,
									   int oldLeft, int oldTop, int oldRight, int oldBottom) {
				activateScaleListener(activity);
			}
		});
	}

	/**
	 * If the tag lookup returns null, nothing is registered and the next layout change tries
	 * again.
	 */
	private void activateScaleListener(FragmentActivity activity) {
		if(mapFrag == null) {
			mapFrag = (MapFrag) activity.getSupportFragmentManager().findFragmentByTag("mapFrag");
		}
		if(mapFrag!=null && !regionListenerRegistered) {
			mapFrag.map.addRegionChangeListener(regionChangeListener);
			regionListenerRegistered = true;
		}
	}

	@Override
	public Class<? extends IDisplayConf> getClassConf() {
		return ScaleViewConf.class;
	}

}
