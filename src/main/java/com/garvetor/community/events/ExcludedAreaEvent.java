/*
 * Event reporting the community availability for a location; only the availability has a getter,
 * so the location is readable only inside this package.
 */
package com.garvetor.community.events;

import android.location.Location;

import com.garvetor.community.model.enums.CommunityAvailability;

public class ExcludedAreaEvent {

	Location location;
	CommunityAvailability communityAvailability;

	public ExcludedAreaEvent(Location location, CommunityAvailability state) {
		this.location = location;
		this.communityAvailability = state;
	}

	public CommunityAvailability getCommunityAvailability() {
		return communityAvailability;
	}
}
