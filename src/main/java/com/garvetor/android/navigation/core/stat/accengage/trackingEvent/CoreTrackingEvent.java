/*
 * Factories for the stop-navigation event: both use type 1002 and differ only in their single
 * argument, and they return plain A4STrackingEvent instances.
 */
package com.garvetor.android.navigation.core.stat.accengage.trackingEvent;

public class CoreTrackingEvent extends A4STrackingEvent {

	private static final int STOP_NAVIGATION_TYPE = 1002;

	public CoreTrackingEvent(int type, String... arguments) {
		super(type, arguments);
	}

	public static A4STrackingEvent stopGuidance() {
		return new A4STrackingEvent(STOP_NAVIGATION_TYPE, "guidage");
	}

	public static A4STrackingEvent stopRoaming() {
		return new A4STrackingEvent(STOP_NAVIGATION_TYPE, "avertisseur");
	}

}
