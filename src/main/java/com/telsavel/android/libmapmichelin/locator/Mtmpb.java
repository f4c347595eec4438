package com.telsavel.android.libmapmichelin.locator;

import com.telsavel.android.libmapmichelin.GeoPoint;

/**
 * Transverse Mercator on WGS84 with scale 1, false easting 3,500,000 m and central meridian 27°
 * east (ORIGINE_LONGITUDE = 27 × π/180).
 */
public class Mtmpb implements Locator {

	/**
	 * Demi grand axe de l'ellipsoïde WGS84
	 */
	final private static double WGS84_ELLIPSOIDE_A = 6378137;

	/**
	 * Carré de l'excentricité de l'ellipse WGS84
	 */
	private final static double WGS84_ELLIPSOIDE_E = 0.00669438;

	/**
	 * Facteur d'échelle à l'origine de la première distortion
	 */
	private static final double K0 = 1;

	/**
	 * Abscisse de l'origine en mètres
	 */
	private static final double ORIGINE_ABSCISSE = 3500000;

	/**
	 * Longitude en radians du point origine
	 */
	private static final double ORIGINE_LONGITUDE = 0.47123889803846897;

	/**
	 * Ordonnée à l'origine en mètres 
	 */
	private static final double ORIGINE_ORDONEE = 0;

	/**
	 * Coeficient de multiplication des degrès en RADIANs
	 */
	private final static double DEG2RAD = 0.017453292519943295; // (PI/180);

	/**
	 * Coeficient de multiplication des RADIANs en Degrès
	 */
	private final static double RAD2DEG = 57.295779513082320; // (180/PI);

	/**
	 * Coefficients de la longueur d'arc méridien de l'ellipsoïde WGS84
	 */
	private double AE_A0 = 0.9983242984503243;
	/**
	 * Meridian-arc series for e² = 0.00669438, e.g. AE_A0 = 1 − e²/4 − 3e⁴/64 − 5e⁶/256 ≈ 1 −
	 * 0.0016736 − 0.0000021 ≈ 0.9983243; changing the eccentricity means recomputing all four.
	 */
	private double AE_A2 = -0.002514607064228144;
	private double AE_A4 = 2.639046602129982e-06;
	private double AE_A6 = -3.418046101696858e-09;

	
	@Override
	public double getGroundPixelSize(double psp, double longitude, double latitude) {
		// A larger scale factor means each map unit covers less ground.
		return psp / K0;
	}

	@Override
	public GeoPoint wgs84ToMapRef(double longitude, double latitude) {
		GeoPoint tmp = fromGeoToMT(longitude * DEG2RAD, latitude * DEG2RAD);
		return new GeoPoint(tmp.getLatitude() + ORIGINE_ORDONEE, tmp.getLongitude() + ORIGINE_ABSCISSE);
	}

	@Override
	public GeoPoint mapRefToWGS84(double easting, double northing) {
		// The false easting is removed here, so fromMTToGeo works on offsets from the central
		// meridian; its result is in radians, hence RAD2DEG.
		GeoPoint tmp = fromMTToGeo(easting - ORIGINE_ABSCISSE, northing - ORIGINE_ORDONEE);
		return new GeoPoint(tmp.getLatitude() * RAD2DEG, tmp.getLongitude() * RAD2DEG);
	}

	/**
	 * Conversion de latitude et longitude en point cartographique
	 * 
	 * @param longitude du point
	 * @param latitude du point
	 * @return point cartographique
	 */
	private GeoPoint fromGeoToMT(double longitude, double latitude) {

		double tmp = Math.cos(latitude);
		double t = Math.tan(latitude);
		double t2 = t * t;
		double c2 = tmp * tmp;
		double c3 = c2 * tmp;
		// Prime-vertical radius of curvature at this latitude.
		double n = WGS84_ELLIPSOIDE_A / (Math.sqrt(1 - WGS84_ELLIPSOIDE_E * Math.sin(latitude) * Math.sin(latitude)));
		double c = WGS84_ELLIPSOIDE_E / (1 - WGS84_ELLIPSOIDE_E) * c2;

		double b1, b2, b3, b4, b5, b6;
		b1 = tmp;
		b2 = tmp * Math.sin(latitude) / 2.0;
		b3 = c3 * (1.0 - t2 + c) / 6.0;
		b4 = c3 * Math.sin(latitude) * (5.0 - t2 + 9.0 * c + 4.0 * c * c) / 24.0;
		b5 = c3 * c2 * (5.0 - 18.0 * t2 + t2 * t2 + 14.0 * c - 58.0 * t2 * c - 64.0 * c * c * t2 + 13.0 * c * c) / 120.0;
		b6 = c3 * c2 * Math.sin(latitude) * (61.0 - 58.0 * t2 + t2 * t2 + 270.0 * c + 445.0 * c * c - 330.0 * t2 * c - 680.0 * c * c * t2) / 720.0;

		// Squared angular offset from the central meridian; the series terms grow with it, so
		// accuracy falls off away from 27°.
		double dlamb2 = (longitude - ORIGINE_LONGITUDE);
		dlamb2 *= dlamb2;
		double northing = K0 * (arcEllipse(latitude) + n * dlamb2 * (b2 + (b4 + b6 * dlamb2) * dlamb2));
		double easting = K0 * (n * (longitude - ORIGINE_LONGITUDE) * (b1 + (b3 + b5 * dlamb2) * dlamb2));
		return new GeoPoint(northing, easting);
	}

	/**
	 * Conversion d'un point cartographique en lattitude et longitude
	 * 
	 * @param easting du point
	 * @param northing du point 
	 * @return Lattitude et longitude
	 */
	private GeoPoint fromMTToGeo(double easting, double northing) {

		double ee10 = easting / K0;

		double yy = northing / K0;

		// Dividing by a·AE_A0 inverts only the linear term of the arc length; the loop below
		// corrects for the sine terms.
		double latitude0 = yy / (WGS84_ELLIPSOIDE_A * AE_A0); // Première
                                                     // approximation de la
                                                     // latitude
		double latitude1 = latitude0;

		double c1, c2, t1, t2, t4, d, n1, b2, b3, b4, b5, b6, d2;

		// On obtient latitude par itération numérique

		for (int i = 0; i < 3; i++) {
			// Three fixed-point passes with no convergence test; each pass re-evaluates the sine
			// terms at the latest estimate.
			latitude1 =  latitude0 - (AE_A2 * Math.sin(2 * latitude1)	+ AE_A4 * Math.sin(4 * latitude1) + AE_A6 * Math.sin(6 * latitude1)) / AE_A0;
		}

		double c_lat1 = Math.cos(latitude1);
		double s_lat1 = Math.sin(latitude1);
		double t_lat1 = Math.tan(latitude1);
		c1 = ((c_lat1 * c_lat1 * WGS84_ELLIPSOIDE_E) / (1 - WGS84_ELLIPSOIDE_E));
		c2 = c1 * c1;
		t1 = t_lat1;
		t2 = t1 * t1;
		t4 = t2 * t2;

		n1 = WGS84_ELLIPSOIDE_A / (Math.sqrt(1 - WGS84_ELLIPSOIDE_E * s_lat1 * s_lat1));

		// Easting offset turned into an angle by dividing by the radius of curvature at the
		// footpoint latitude.
		d = ee10 / n1;
		d2 = d * d;

		b2 = -((1 + c1) * t1) / 2;
		b3 = -(1 + c1 + 2 * t2) / 6;
		b4 = t1 * (5 + 3 * t2 + 6 * c1 - 6 * c1 * t2 - 3 * c2 - 9 * c2 * t2 - 4 * c2 * c1) / 24;
		b5 = (5 + 28 * t2 + 24 * t4 + 6 * c1 + 8 * t2 * c1 - 3 * c2 + 4 * t2 * c2 + 24 * t2 * c2 * c1) / 120;
		b6 = -(t1 * (61 + 90 * t2 + 45 * t4 + 107 * c1 - 162 * t2 * c1 - 45 * t4 * c1)) / 720;

		// Calcul de la longitude et de la latitude
		double lambda = ORIGINE_LONGITUDE	+ (1 + (b5 * d2 + b3) * d2) * d / c_lat1;
		// Horner form of the d², d⁴, d⁶ latitude series applied to the footpoint latitude.
		double phi = ((b6 * d2 + b4) * d2 + b2) * d2 + latitude1;
		return new GeoPoint(phi, lambda);
	}

	
	private double arcEllipse(double latitude) {
		// Meridian arc length in metres from the equator, for an angle in radians.
		return WGS84_ELLIPSOIDE_A	* ((AE_A0 * latitude) + (AE_A2 * Math.sin(2 * latitude)) + (AE_A4 * Math.sin(4 * latitude)) + (AE_A6 * Math.sin(6 * latitude)));
	}
}
