package com.telsavel.android.viamichelinmobile.common.displays.confs;

/**
 * The itinerary tabs (form, favourites, history): the selected tab and the form's own conf.
 */
public class ItineraryPagerConf extends AbstractBaseConf {
	private int tabPosition;
	private ItineraryFormConf itineraryFormConf;

	public int getTabPosition() {
		return tabPosition;
	}

	public void setTabPosition(int tabPosition) {
		this.tabPosition = tabPosition;
	}

	public ItineraryFormConf getItineraryFormConf() {
		return itineraryFormConf;
	}

	public void setItineraryFormConf(ItineraryFormConf itineraryFormConf) {
		this.itineraryFormConf = itineraryFormConf;
	}
}
