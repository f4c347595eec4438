/*
 * An empty class whose only member is a no-argument constructor.
 */
package com.telsavel.android.viamichelinmobile.util;

public class ItineraryCalculator{
	
	public ItineraryCalculator() {
		
	}
}
