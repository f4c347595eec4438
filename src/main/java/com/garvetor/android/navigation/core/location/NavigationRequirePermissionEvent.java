/*
 * Event that carries a listener to be told whether location permission was granted or denied;
 * whoever handles the event can answer through either of its two callbacks.
 */
package com.garvetor.android.navigation.core.location;

public class NavigationRequirePermissionEvent {
	private final LocationPermissionResultListener listener;

	public NavigationRequirePermissionEvent(LocationPermissionResultListener locationPermissionResultListener) {
		this.listener = locationPermissionResultListener;
	}

	public LocationPermissionResultListener getLocationPermissionResultListener() {
		return this.listener;
	}

	public interface LocationPermissionResultListener {
		void onLocationPermissionGranted();
		void onLocationPermissionDenied();
	}
}
