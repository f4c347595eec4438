/*
 * Declares the bus callbacks a subscriber implements: one for each event type that EventGenerator
 * posts, plus GpsEvent. Otto chooses the method by the posted object's class.
 */
package com.garvetor.community.events;

import com.garvetor.community.model.CommunityEvents;
import com.garvetor.community.model.CommunityStatus;
import com.squareup.otto.Subscribe;

public interface EventListener {

	@Subscribe
	public void onActivationSuccess(CommunityActivationEvent aEvent);

	@Subscribe
	public void onCommunityEventReceive(CommunityEvents cEvent);
	
	@Subscribe
	public void onCommunityStatusReceive(CommunityStatus status);

	@Subscribe
	public void onTrafficEventNotifySucces(TrafficNotifyEvent trafficNotifyEvent);

	@Subscribe
	public void onEventRequestFail(CommunityFailedConnectionEvent fail);

	@Subscribe
	public void onGPSLocationReceive(GpsEvent event);
	
}
