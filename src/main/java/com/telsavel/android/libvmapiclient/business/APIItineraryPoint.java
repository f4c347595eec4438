/*
 * One vertex of a route polyline: a latitude and longitude exposed through APIGeoPosition, an int
 * zoomLevelRange, and a distAtCoord value. distAtCoord stays at DEFAULT_DIST_AT_COORD until it is
 * set. APIItinerary rebuilds its point lists through this class's CREATOR.
 */
package com.telsavel.android.libvmapiclient.business;

import android.os.Parcel;
import android.os.Parcelable;

public class APIItineraryPoint implements Parcelable, APIGeoPosition {
	
	protected double latitude;
	
	protected double longitude;
	
	protected int zoomLevelRange;
	
	/**
	 * This initializer runs for every constructor, including the Parcel one, where readFromParcel
	 * then overwrites it.
	 */
	protected double distAtCoord = DEFAULT_DIST_AT_COORD;
	
	/**
	 * This field is static but not final. Reassigning it changes the starting distAtCoord of every
	 * point created afterwards, but not of existing points.
	 */
	public static double DEFAULT_DIST_AT_COORD = -1;

	public APIItineraryPoint() {
		super();
	}
	
	public APIItineraryPoint(double latitude, double longitude, int zoomLevelRange) {
		super();
		this.latitude = latitude;
		this.longitude = longitude;
		this.zoomLevelRange = zoomLevelRange;
	}
	
	public static final Parcelable.Creator<APIItineraryPoint> CREATOR = new Parcelable.Creator<APIItineraryPoint>() {
		@Override
		public APIItineraryPoint createFromParcel(Parcel in) {
			return new APIItineraryPoint(in);
		}

		@Override
		public APIItineraryPoint[] newArray(int size) {
			return new APIItineraryPoint[size];
		}
	};

	private APIItineraryPoint(Parcel in) {
		readFromParcel(in);
	}
	
	public int getZoomLevelRange() {
		return zoomLevelRange;
	}
	
	public void setZoomLevelRange(int zoomLevelRange) {
		this.zoomLevelRange = zoomLevelRange;
	}
	
	@Override
	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	@Override
	public double getLatitude() {
		return latitude;
	}

	public double getDistAtCoord() {
		return distAtCoord;
	}

	public void setDistAtCoord(double distAtCoord) {
		this.distAtCoord = distAtCoord;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Latitude is written before longitude here, while APILocation writes them the other way
		// round. Each class must read back in its own order.
		out.writeDouble(latitude);
		out.writeDouble(longitude);
		out.writeInt(zoomLevelRange);
		out.writeDouble(distAtCoord);
	}

	protected void readFromParcel(Parcel in) {
		latitude = in.readDouble();
		longitude = in.readDouble();
		zoomLevelRange = in.readInt();
		distAtCoord = in.readDouble();
	}
}
