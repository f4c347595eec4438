/*
 * Declares what a map marker supplies: three text fields and a geographic position.
 */
package com.telsavel.android.libmapmichelin.map;

import com.telsavel.android.libmapmichelin.GeoPoint;

public interface MapAnnotation {
	
	public String getTitle();
	public String getSubtitle();
	public String getDescriptionText();
	public GeoPoint getCoordinates();

}
