/*
 * Event wrapping a single GPS Location fix for bus subscribers.
 */
package com.garvetor.community.events;

import android.location.Location;

public class GpsEvent {
	Location location;

	public GpsEvent(Location location) {
		this.location = location;
	}

	public Location getLocation() {
		return location;
	}

}
