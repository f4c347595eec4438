/*
 * Wraps an event type and its string arguments, which track passes unchanged to the SDK's
 * trackEvent; a null SDK makes track do nothing.
 */
package com.garvetor.android.navigation.core.stat.accengage.trackingEvent;

import com.ad4screen.sdk.A4S;

public class A4STrackingEvent {

	private int			type;
	private String[]	arguments;

	public A4STrackingEvent(int type, String... arguments) {
		this.type = type;
		this.arguments = arguments;
	}

	public void track(A4S accengage) {
		if (accengage != null) {
			accengage.trackEvent(type, arguments);
		}
	}

}
