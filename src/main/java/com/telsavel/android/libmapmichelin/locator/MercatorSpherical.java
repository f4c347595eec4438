/*
 * Converts WGS84 degrees to and from spherical Mercator metres using the single radius A, and
 * scales a map pixel size by the cosine of latitude alone.
 */
package com.telsavel.android.libmapmichelin.locator;

import com.telsavel.android.libmapmichelin.GeoPoint;

public class MercatorSpherical implements Locator {

	private final static double A = 6378137.0; // radius of the sphere approximating the globe.
	
	@Override
	public double getGroundPixelSize(double psp, double longitude, double latitude) {
		double lat = latitude * Math.PI / 180.0;
		double dlon = psp / 6378137.0;
		
		// A * dlon equals psp, so at 60° the result is half of psp, with no ellipsoid term.
		return A * dlon * Math.cos(lat);
	}

	@Override
	public GeoPoint wgs84ToMapRef(double longitude, double latitude) {
		
		double coord0 = 20037508.342789244*longitude/180.0;
		double coord1 = A * Math.log(Math.tan(0.7853981633974483 + latitude * Math.PI / 180.0 / 2.0));
		
		return new GeoPoint(coord1, coord0);
	}
	@Override
	public GeoPoint mapRefToWGS84(double easting, double northing) {
		double longitude = easting / A * 57.29577951308232088;
		double phi0 = 2.0 * (Math.atan(Math.exp(northing/A)) - 0.78539816339744830827);
		double latitude =  180*phi0/Math.PI;
		
		return new GeoPoint(latitude, longitude);
	}

}
