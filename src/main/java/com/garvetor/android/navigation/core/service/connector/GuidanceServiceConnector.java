/*
 * Forwards guidance requests from a client to the bound GuidanceService and installs the guidance
 * notifier when the connection arrives. An itinerary request made before the connection is stored
 * and replayed on connect. Every other forwarding method does nothing, or returns null or false,
 * while no service is connected.
 */
package com.garvetor.android.navigation.core.service.connector;

import android.content.ComponentName;
import android.content.Context;
import android.location.Location;
import android.os.IBinder;

import com.garvetor.android.navigation.core.domain.graph.GuidanceTree;
import com.garvetor.android.navigation.core.domain.graph.Itinerary;
import com.garvetor.android.navigation.core.domain.option.TravelRequestOption;
import com.garvetor.android.navigation.core.service.GuidanceNotifier;
import com.garvetor.android.navigation.core.service.GuidanceService;

import java.util.List;

public class GuidanceServiceConnector extends BaseServiceConnector {

	private GuidanceService service;

	/**
	 * Becomes true only when askItineraries reached a connected service directly, which stops
	 * onServiceConnected from sending the same request again.
	 */
	private boolean asked = false;

	private TravelRequestOption options;

	private final GuidanceNotifier guidanceNotifier;

	public GuidanceServiceConnector(Context context, boolean debuggable, GuidanceNotifier guidanceNotifier) {
		super(context, GuidanceService.class, debuggable);
		this.guidanceNotifier = guidanceNotifier;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder buinder) {
		super.onServiceConnected(name, buinder);
		// Assumes the bound service returns a LocalBinder wrapping a GuidanceService.
		LocalBinder<GuidanceService> binder = (LocalBinder<GuidanceService>) buinder;
		service = binder.getService();
		service.setGuidanceNotifier(guidanceNotifier);
		// Stored options are replayed here. Because asked is not set in this path, each later
		// reconnection replays them again.
		if (!asked && options != null) {
			service.askItineraries(options);
		}
	}

	public void askItineraries(TravelRequestOption options) {
		// Options are kept even while disconnected, so they can be sent once the connection
		// arrives.
		this.options = options;
		if(service != null) {
			asked = true;
			service.askItineraries(options);
		}
	}
	
	public void cancelItineraries() {
		if(service != null) {
			service.cancelItineraries();
		}
	}
	
	public void askRoadSheet() {
		if(service != null) {
			service.askRoadSheet();
		}
	}
	
	public void startGuidance(Itinerary unifiedItinerary, Location startLocation) {
		if(service != null) {
			service.startGuidance(unifiedItinerary, startLocation);
		}
	}
	
	public void stopGuidance() {
		if(service != null) {
			service.stopGuidance();
		}
	}
	
	public void resetGuidance() {
		if(service != null) {
			service.resetGuidance();
		}
	}
	
	public boolean isRunning() {
		if(service != null) {
			return service.isRunning();
		}
		return false;
	}
	
	public Itinerary getCurrentItinerary() {
		if(service == null) {
			return null;
		}
		return service.getCurrentItinerary();
	}
	
	public TravelRequestOption getCurrentTravelRequestOption() {
		if(service == null) {
			return null;
		}
		return service.getCurrentRequestOption();
	}

	public List<GuidanceTree> getListOfSuggestedItinerary() {
		if(service == null) {
			return null;
		}
		return service.getListOfSuggestedItinerary();
	}
}
