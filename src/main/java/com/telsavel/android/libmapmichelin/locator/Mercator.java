/*
 * Converts WGS84 degrees to and from Mercator metres on the ellipsoid, and scales a map pixel size
 * to a ground size at a given latitude. The forward and inverse methods share the radius a and the
 * eccentricity E; the inverse needs the fs series to undo the ellipsoid term.
 */
package com.telsavel.android.libmapmichelin.locator;

import com.telsavel.android.libmapmichelin.GeoPoint;

/*
 * Projection de Mercator sur l'ellipsoïde WGS84.
 */

public class Mercator implements Locator {
	
	private final static double a = 6378137; // WGS84
	private static final double E = Math.sqrt(2.0 / 298.257223563 - 1.0 / Math.pow(298.257223563, 2.0)); // WGS84
	private static final double fs2 = 0.00335655146764446; // WGS84
	private static final double fs4 = 6.5717547193811e-06; // WGS84
	private static final double fs6 = 1.76445428453261e-08;
	
	@Override
	public double getGroundPixelSize(double psp, double longitude, double latitude) {
		double lat = latitude * Math.PI / 180.0;
		double dlon = psp / 6378137.0;
		
		// Since a * dlon equals psp, this is psp times cos(lat) / sqrt(1 - (E sin lat)^2); at
		// latitude 0 it returns psp unchanged.
		double gps = a * dlon * Math.cos(lat) / Math.sqrt(1 - Math.pow(E * Math.sin(lat), 2.0));
		
		return gps;
	}
	
	@Override
	public GeoPoint wgs84ToMapRef(double longitude, double latitude) {
		
		// Equals a times longitude in radians, which mapRefToWGS84 undoes.
		double coord0 = 20037508.342789244*longitude/180.0;
		
		double phi = latitude * Math.PI / 180.0;
		double esp = E * Math.sin(phi);
		// At latitude 0 both factors inside the log are 1, so y is 0; at ±90° the tangent
		// diverges.
		double coord1 = a * Math.log(Math.tan(0.7853981633974483 + phi / 2.0) * Math.pow( (1.0 - esp) / (1.0 + esp), E / 2.0));
		//Coord0 représente l'axe X et coord1 l'axe Y.
		return new GeoPoint(coord1, coord0);
	}
	
	@Override
	public GeoPoint mapRefToWGS84(double easting, double northing) {
		
		double longitude = easting / a * 57.29577951308232088;
		double phi0 = 2.0 * (Math.atan(Math.exp(northing/a)) - 0.78539816339744830827);
		// phi0 is the spherical latitude; the sine series corrects it toward the ellipsoid and
		// adds nothing at the equator.
		double phi =  phi0 + fs2 * Math.sin(2.0 * phi0) + fs4 * Math.sin(4.0 * phi0) + fs6 * Math.sin(6.0 * phi0);
		
		double latitude =  180*phi/Math.PI;
		
		return new GeoPoint(latitude, longitude);
	}
}
