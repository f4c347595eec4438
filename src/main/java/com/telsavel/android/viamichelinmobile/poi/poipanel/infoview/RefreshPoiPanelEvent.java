/*
 * Holds the location resolved for the POI panel in a single final field, and is posted on the UI
 * bus once reverse geocoding succeeds.
 */
package com.telsavel.android.viamichelinmobile.poi.poipanel.infoview;

import com.garvetor.search.business.MTPLocation;

public class RefreshPoiPanelEvent {

	private final MTPLocation	destination;

	public RefreshPoiPanelEvent(final MTPLocation destination) {
		super();
		this.destination = destination;
	}

	public MTPLocation getDestination() {
		return destination;
	}

}
