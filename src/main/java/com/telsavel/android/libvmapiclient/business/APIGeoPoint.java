package com.telsavel.android.libvmapiclient.business;

/**
 * A WGS84 position (or a pixel position in a map referential) given by latitude and longitude.
 */
public class APIGeoPoint {

	private final double latitude;

	private final double longitude;

	public APIGeoPoint(double in_latitude, double in_longitude) {
		this.latitude = in_latitude;
		this.longitude = in_longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}
}
