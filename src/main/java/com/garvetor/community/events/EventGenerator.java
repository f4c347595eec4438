/*
 * Publishes community results on an Otto Bus, so objects registered with the bus receive each one
 * in the @Subscribe method whose parameter type matches, such as those declared by EventListener.
 */
package com.garvetor.community.events;

import com.garvetor.community.model.CommunityEvents;
import com.garvetor.community.model.CommunityStatus;
import com.squareup.otto.Bus;

import java.util.Arrays;

import retrofit.RetrofitError;

public class EventGenerator {
	private Bus bus;

	public EventGenerator(Bus bus) {
		this.bus = bus;
	}

	public void activationSuccessEvent(CommunityActivationEvent aEvent) {
		bus.post(aEvent);
	}

	public void communityEventsRetrieveSuccess(CommunityEvents cEvent) {
		bus.post(cEvent);
	}

	public void communityStatusRetrieveSuccess(CommunityStatus status) {
		bus.post(status);
	}

	public void trafficEventNotifySuccess(TrafficNotifyEvent trafficNotifyEvent) {
		bus.post(trafficNotifyEvent);
	}

	/**
	 * Retrofit errors are converted into a CommunityFailedConnectionEvent, with the stack trace
	 * flattened by Arrays.toString into one "[frame, frame, ...]" string.
	 */
	public void failEvent(RetrofitError retrofitError) {
		bus.post(new CommunityFailedConnectionEvent(retrofitError.isNetworkError(), Arrays.toString(retrofitError.getStackTrace())));
	}

}
