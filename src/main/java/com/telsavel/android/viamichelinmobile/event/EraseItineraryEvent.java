/*
 * Event carrying one flag: whether the current itinerary should be erased.
 */
package com.telsavel.android.viamichelinmobile.event;

public class EraseItineraryEvent {

	final boolean eraseIti;
	
	public EraseItineraryEvent(final boolean eraseIti){
		this.eraseIti = eraseIti;
	}

	public boolean isEraseIti() {
		return eraseIti;
	}
	
}
