/*
 * Immutable event object that carries one MTPLocation, set at construction and read back through
 * getLocation.
 */
package com.telsavel.android.viamichelinmobile.poi.poipanel;

import com.garvetor.search.business.MTPLocation;

public class LaunchItineraryFromPanelEvent {
	private final MTPLocation location;

	public LaunchItineraryFromPanelEvent(final MTPLocation location) {
		this.location = location;
	}

	public MTPLocation getLocation() {
		return location;
	}
}
