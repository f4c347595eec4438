/*
 * Binds to RoamingService, passing the first location through the base bind extras, and installs
 * the roaming notifier when connected. Start and stop calls are forwarded straight to the bound
 * service.
 */
package com.garvetor.android.navigation.core.service.connector;

import android.content.ComponentName;
import android.content.Context;
import android.location.Location;
import android.os.IBinder;

import com.garvetor.android.navigation.core.domain.option.DistanceUnit;
import com.garvetor.android.navigation.core.service.RoamingNotifier;
import com.garvetor.android.navigation.core.service.RoamingService;
import com.garvetor.android.utils.MLog;

public class RoamingServiceConnector extends BaseServiceConnector {

	private RoamingService service;
	private final RoamingNotifier roamingNotifier;

	public RoamingServiceConnector(Context context, boolean debuggable, Location firstLocation, RoamingNotifier roamingNotifier) {
		super(context, RoamingService.class, debuggable, firstLocation);
		this.roamingNotifier = roamingNotifier;
	}


	@Override
	public void onServiceConnected(ComponentName name, IBinder buinder) {
		super.onServiceConnected(name, buinder);
		LocalBinder<RoamingService> binder = (LocalBinder<RoamingService>) buinder;
		service = binder.getService();
		// The notifier is installed before any start can be forwarded, because the service's start
		// and stop use it.
		service.setRoamingNotifier(roamingNotifier);
	}

	public void launchRoamingWithLocationAndUnit(Location startLocation, DistanceUnit unit) {
		// Precondition: the connection must have completed, since service is assigned only in
		// onServiceConnected.
		service.startRoamingAtLocationWithUnit(startLocation, unit);
	}

	public void stopRoaming() {
		MLog.d("RoamingServiceConnector", "stop roaming");
		service.stopRoaming();
	}
	
	public boolean isRunning()
	{
		// Reports not running until a service is connected.
		return service!=null?service.isRunning():false;
	}
}
