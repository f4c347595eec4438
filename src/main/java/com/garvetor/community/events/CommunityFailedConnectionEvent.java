/*
 * Immutable failure event telling whether a request failed on the network, with the error's stack
 * trace as text.
 */
package com.garvetor.community.events;

public class CommunityFailedConnectionEvent {
	final public boolean isNetworkError;
	final public String stackTrace;

	public CommunityFailedConnectionEvent(boolean isNetworkError, String stackTrace) {
		this.isNetworkError = isNetworkError;
		this.stackTrace = stackTrace;
	}
}
