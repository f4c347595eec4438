package com.telsavel.android.libmapmichelin.locator;

import com.telsavel.android.libmapmichelin.GeoPoint;

/**
 * Projection MDM35 : Mercator sphérique sécante, à échelle conservée sur les parallèles 35°N et 35°S
 * (facteur d'échelle cos 35° sur l'équateur).
 */
public class Mdm35 implements Locator {

	private final static double A = 6378137.0; // radius of the sphere approximating the globe.

	private final static double K0 = Math.cos(35.0 * Math.PI / 180.0);

	@Override
	public double getGroundPixelSize(double psp, double longitude, double latitude) {
		double lat = latitude * Math.PI / 180.0;
		// A map unit covers 1/K0 metres on the equator, and cos(lat) of that at the latitude.
		return psp * Math.cos(lat) / K0;
	}

	@Override
	public GeoPoint wgs84ToMapRef(double longitude, double latitude) {
		double coord0 = K0 * A * longitude * Math.PI / 180.0;
		double coord1 = K0 * A * Math.log(Math.tan(0.7853981633974483 + latitude * Math.PI / 180.0 / 2.0));
		return new GeoPoint(coord1, coord0);
	}

	@Override
	public GeoPoint mapRefToWGS84(double easting, double northing) {
		double longitude = easting / (K0 * A) * 57.29577951308232088;
		double phi = 2.0 * (Math.atan(Math.exp(northing / (K0 * A))) - 0.78539816339744830827);
		double latitude = 180 * phi / Math.PI;
		return new GeoPoint(latitude, longitude);
	}
}
