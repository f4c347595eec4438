/*
 * Immutable event carrying an integer result from community activation.
 */
package com.garvetor.community.events;

public class CommunityActivationEvent {
	final public int result;

	public CommunityActivationEvent(int result) {
		this.result = result;
	}
}
