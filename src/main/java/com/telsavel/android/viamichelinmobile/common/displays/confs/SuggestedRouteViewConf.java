/*
 * Read by SuggestedRouteViewBuilder: visibility decides whether the route view is shown at all,
 * and the fullscreen flag decides, on tablets, whether the view's top margin is zero or the action
 * bar height.
 */
package com.telsavel.android.viamichelinmobile.common.displays.confs;

import com.telsavel.android.viamichelinmobile.summary.models.ItinerariesInfos;

public class SuggestedRouteViewConf extends AbstractBaseConf {
	/*
	 * ItinerariesInfos info
	*/
	private ItinerariesInfos itinerariesInfos;
	/**
	 * The builder unboxes this flag, so it must not be set to null.
	 */
	private Boolean isFullscreen;

	public SuggestedRouteViewConf(){
		isFullscreen = false;
	}
	@Override
	public Boolean isVisible() {
		return super.isVisible();
	}

	public ItinerariesInfos getItinerariesInfos() {
		return itinerariesInfos;
	}

	public void setItinerariesInfos(ItinerariesInfos itinerariesInfos) {
		this.itinerariesInfos = itinerariesInfos;
	}

	public Boolean isFullscreen() {
		return isFullscreen;
	}

	public void setFullscreen(Boolean fullscreen) {
		isFullscreen = fullscreen;
	}
}
