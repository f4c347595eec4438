package com.telsavel.android.viamichelinmobile.view;

import com.telsavel.android.libmapmichelin.GeoPoint;
import com.telsavel.android.libmapmichelin.map.MapAnnotation;
import com.telsavel.android.viamichelinmobile.business.Location;

/**
 * Map annotation for a route start, step, end or current place. Its coordinates and labels come
 * from the wrapped Location.
 */
public class StepMapAnnotation implements MapAnnotation {
	
	public static final String TYPE			= "_StepMapAnnotation";
	/**
	 * These values are the step types StepAnnotationView switches on. Other values get no icon
	 * assigned there.
	 */
	public static final int	STEP_TYPE_START	= 0;
	public static final int	STEP_TYPE_STEP	= 1;
	public static final int	STEP_TYPE_END	= 2;
	public static final int	STEP_TYPE_PLACE	= 3;
	
	private int 		stepType;
	private Location	location;
	
	/**
	 * The location must be non-null, because every getter below reads from it.
	 */
	public StepMapAnnotation(Location pLocation, int pType) {
		location = pLocation;
		stepType = pType;
	}
	
	
	/**
	 * @return the location
	 */
	public Location getLocation() {
		return location;
	}

	/**
	 * @return the stepType
	 */
	public int getStepType() {
		return stepType;
	}

	/**
	 * A new GeoPoint is built from the location on every call.
	 */
	@Override
	public GeoPoint getCoordinates() {
		return new GeoPoint(location.getLatitude(), location.getLongitude());
	}

	/**
	 *	Returns the title of the annotation
	 *	@return the title of the annotation
	 */
	@Override
	public String getTitle() {
		return location.getFormattedCity();
	}
	
	/**
	 *	Returns the subtitle of the annotation
	 *	@return the subtitle of the annotation
	 */
	@Override
	public String getSubtitle() {
		return location.getFormattedAddress();
	}
	
	/**
	 *	Returns the description text of the annotation
	 *	@return the description text of the annotation
	 */
	@Override
	public String getDescriptionText() {
		return null;
	}
}
