/*
 * Immutable bus event pairing a flag for whether a new alert arrived with the community events and
 * status that accompany it.
 */
package com.garvetor.community.events;

import com.garvetor.community.model.CommunityEvents;
import com.garvetor.community.model.CommunityStatus;

public class TrafficNotifyEvent {
	final public boolean isNewAlert;
	final public CommunityEvents communityEvents;
	final public CommunityStatus communityStatus;

	public TrafficNotifyEvent(boolean isNewAlert, CommunityEvents communityEvents, CommunityStatus communityStatus) {
		this.isNewAlert = isNewAlert;
		this.communityEvents = communityEvents;
		this.communityStatus = communityStatus;
	}
}
