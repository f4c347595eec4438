/*
 * Projects WGS84 degrees onto a Transverse Mercator grid on another ellipsoid and back. The
 * constructor derives the ellipsoid powers, the footpoint ratio and the origin meridian arc M0
 * once, and both directions read them. wgs84ToMapRef shifts WGS84 degrees to local-datum radians
 * with wgs84ToEG, then applies the forward series. mapRefToWGS84 runs the inverse series and hands
 * radians to egToWgs84, which undoes the shift and returns degrees.
 */
package com.telsavel.android.libmapmichelin.locator;

import com.telsavel.android.libmapmichelin.GeoPoint;

/**
 * Transverse Mercator projection with a datum shift from WGS84.
 */
public class TransverseMercator implements Locator {

	private static final double a_wgs84 = 6378137.;

	private static final double f_wgs84 = 0.0033528106647474805;

	/**
	 * Squared eccentricity e² = 2f − f², with f² written through the reciprocal flattening
	 * 298.257223563; e is its square root.
	 */
	private static final double e_wgs84 = Math.sqrt(2 * f_wgs84 - 1 / Math.pow(298.257223563, 2));

	private double a;

	private double f;

	private double e2;

	private double e;

	private double e4;

	private double e6;

	private double ep2;

	/**
	 * Datum translation, in the same length unit as the semi-major axis, added from WGS84 to the
	 * local datum and subtracted on the way back.
	 */
	private double Tx;

	private double Ty;

	private double Tz;

	private double k0;

	private double lambda0;

	/**
	 * Ratio (1 − √(1 − e²)) / (1 + √(1 − e²)); it and its powers feed only the footpoint-latitude
	 * series in mapRefToWGS84.
	 */
	private double n;

	private double n2;

	private double n3;

	private double n4;

	/**
	 * Meridian arc from the equator to the origin latitude, subtracted from every northing so that
	 * the origin latitude maps to northing zero.
	 */
	private double M0;

	/**
	 * Both offsets are set to 0 in the constructor and never changed, so grid coordinates are
	 * relative to the central meridian and origin latitude.
	 */
	private double falseEasting;

	private double falseNorthing;

	public TransverseMercator(double xGeodeticDatum, double yGeodeticDatum, double zGeodeticDatum, double semiMajorAxis, double eccentricity2, double lon0, double lat0, double scale) {
		Tx = xGeodeticDatum;
		Ty = yGeodeticDatum;
		Tz = zGeodeticDatum;
		a = semiMajorAxis;
		e2 = eccentricity2;
		k0 = scale;
		lambda0 = Math.PI * lon0 / 180;
		double phi0 = Math.PI * lat0 / 180;

		e4 = Math.pow(e2, 2);
		e6 = Math.pow(e2, 3);
		e = Math.sqrt(e2);
		ep2 = e2 / (1. - e2);
		n = (1. - Math.sqrt(1. - e2)) / (1. + Math.sqrt(1. - e2));
		n2 = Math.pow(n, 2);
		n3 = Math.pow(n, 3);
		n4 = Math.pow(n, 4);

		// Flattening recovered from e² by solving e² = 2f − f²; only the datum shift uses it.
		f = 1. - Math.sqrt(1. - e2);

		falseEasting = 0.;
		falseNorthing = 0.;

		double sin2phi0 = Math.sin(2 * phi0);
		double sin4phi0 = Math.sin(4 * phi0);
		double sin6phi0 = Math.sin(6 * phi0);

		M0 = a * ((1.0 - (e2 / 4.0) - (3.0 * e4 / 64.0) - (5.0 * e6 / 256.0)) * phi0 - (3.0 * e2 / 8.0 + 3.0 * e4 / 32.0 + 45.0 * e6 / 1024.0) * sin2phi0 + (15.0
				* e4 / 256.0 + 45.0 * e6 / 1024.0) * sin4phi0 - (35.0 * e6 / 3072.0) * sin6phi0);
	}

	@Override
	public double getGroundPixelSize(double psp, double longitude, double latitude) {
		// Scale is uniform: the position arguments are ignored, so a pixel size psp maps to psp /
		// k0.
		return psp / k0;
	}

	@Override
	public GeoPoint wgs84ToMapRef(double longitudeDeg, double latitudeDeg) {

		GeoPoint geo = wgs84ToEG(longitudeDeg, latitudeDeg);
		double lambda = geo.getLongitude();
		double phi = geo.getLatitude();

		double sinphi = Math.sin(phi);
		double sin2phi = Math.sin(2. * phi);
		double sin4phi = Math.sin(4. * phi);
		double sin6phi = Math.sin(6. * phi);
		double sinphi2 = Math.pow(sinphi, 2);
		double cosphi = Math.cos(phi);
		double tanphi = Math.tan(phi);

		double N = a / Math.sqrt(1 - e2 * sinphi2);
		double T = Math.pow(tanphi, 2);
		double T2 = Math.pow(T, 2);
		double C = ep2 * Math.pow(cosphi, 2);
		double C2 = Math.pow(C, 2);
		// A is the longitude offset from the central meridian scaled by cos φ; on the central
		// meridian A = 0, so easting is 0 and northing is k0·(M − M0).
		double A = (lambda - lambda0) * cosphi;
		double A2 = Math.pow(A, 2);
		double A3 = Math.pow(A, 3);
		double A4 = Math.pow(A, 4);
		double A5 = Math.pow(A, 5);
		double A6 = Math.pow(A, 6);
		double M = a
				* ((1.0 - (e2 / 4.0) - (3.0 * e4 / 64.0) - (5.0 * e6 / 256.0)) * phi - (3.0 * e2 / 8.0 + 3.0 * e4 / 32.0 + 45.0 * e6 / 1024.0) * sin2phi + (15.0
						* e4 / 256.0 + 45.0 * e6 / 1024.0) * sin4phi - (35.0 * e6 / 3072.0) * sin6phi);
		double easting = falseEasting + k0 * N * (A + ((1 - T + C) * A3) / 6. + ((5 - 18 * T + T2 + 72 * C - 58 * ep2) * A5) / 120.);
		double northing = falseNorthing + k0 * (M - M0 + N * tanphi * (A2 / 2. + ((5 - T + 9 * C + 4 * C2) * A4) / 24. + ((61 - 58 * T + T2 + 600 * C - 330 * ep2) * A6) / 720.));
		// Northing goes first and easting second, the same order as phi and lambda in wgs84ToEG.
		return new GeoPoint(northing, easting);
	}

	@Override
	public GeoPoint mapRefToWGS84(double easting, double northing) {
		// Removes the false northing and scale to recover the meridian arc; mumu and phi1 then
		// give the footpoint latitude whose arc equals it.
		double M = M0 + ((northing - falseNorthing) / k0);
		double mumu = M / (a * (1 - (e2 / 4) - (3 * e4 / 64) - (5 * e6 / 256)));
		double phi1 = mumu + (3 * n / 2 - 27 * n3 / 32) * Math.sin(2 * mumu) + (21 * n2 / 16 - 55 * n4 / 32) * Math.sin(4 * mumu) + (151 * n3 / 96)
				* Math.sin(6 * mumu) + (1097 * n4 / 512) * Math.sin(8 * mumu);
		double cosphi1 = Math.cos(phi1);
		double sinphi1 = Math.sin(phi1);
		double N1 = a / Math.sqrt(1 - e2 * sinphi1 * sinphi1);
		// D is the scaled distance from the central meridian; with D = 0 the series below leave
		// lambda = lambda0 and phi = phi1.
		double D = (easting - falseEasting) / (k0 * N1);
		double D2 = Math.pow(D, 2);
		double D3 = Math.pow(D, 3);
		double D4 = Math.pow(D, 4);
		double D5 = Math.pow(D, 5);
		double D6 = Math.pow(D, 6);
		double C1 = ep2 * cosphi1 * cosphi1;
		double T1 = Math.pow(Math.tan(phi1), 2);

		double lambda = lambda0 + (D - ((1 + 2 * T1 + C1) * D3 / 6) + ((5 - 2 * C1 + 28 * T1 - 3 * C1 * C1 + 8 * ep2 + 24 * T1 * T1) * D5 / 120)) / cosphi1;

		double R1 = a * (1 - e2) / Math.pow((1 - e2 * sinphi1 * sinphi1), 1.5);
		double phi = phi1 - (Math.tan(phi1) * N1 / R1)
				* (D2 / 2 - ((5 + 3 * T1 + 10 * C1 - 4 * C1 * C1 - 9 * ep2) * D4 / 24) + (61 + 90 * T1 + 298 * C1 + 45 * T1 * T1 - 252 * ep2 - 3 * C1 * C1) * D6
						/ 720);
		// lambda and phi are radians on the local datum; egToWgs84 both shifts them and converts
		// them to degrees.
		return egToWgs84(lambda, phi);
	}

	/**
	 * Abridged Molodensky shift from the local datum back to WGS84: the translation enters with
	 * reversed signs and df, da are WGS84 minus local.
	 */
	private GeoPoint egToWgs84(double lambda, double phi) {
		double sinphi = Math.sin(phi);
		double sin2phi = Math.sin(2. * phi);
		double cosphi = Math.cos(phi);
		double sinlambda = Math.sin(lambda);
		double coslambda = Math.cos(lambda);

		double N = a / Math.sqrt(1 - Math.pow(e * sinphi, 2));
		// Longitude ellipsoïdale
		double lambda84 = lambda + (-Tx * sinlambda + Ty * coslambda) / (N * cosphi);
		double rho = (a * (1 - e * e)) / (Math.pow((1 - Math.pow(e * sinphi, 2)), 1.5));
		double df = f_wgs84 - f;
		double da = a_wgs84 - a;
		// Latitude Ellipsoïdale
		double phi84 = phi + (-Tx * sinphi * coslambda - Ty * sinphi * sinlambda + Tz * cosphi + (a * df + f * da) * sin2phi) / rho;
		// Unlike wgs84ToEG, this converts to degrees, since mapRefToWGS84 returns the point
		// directly.
		return new GeoPoint((phi84 * 180) / Math.PI, (180 * lambda84) / Math.PI);
	}

	/**
	 * Forward shift from WGS84 degrees to local-datum radians, using the WGS84 radii N84 and rho84
	 * at the input point.
	 */
	private GeoPoint wgs84ToEG(double longitudeDeg, double latitudeDeg) {
		// On travaille sur l'ellipsoïde
		double lambda84 = Math.PI * longitudeDeg / 180;
		double phi84 = Math.PI * latitudeDeg / 180;

		double sinphi84 = Math.sin(phi84);
		double sin2phi84 = Math.sin(2. * phi84);
		double cosphi84 = Math.cos(phi84);
		double sinlambda84 = Math.sin(lambda84);
		double coslambda84 = Math.cos(lambda84);

		double N84 = a_wgs84 / Math.sqrt(1 - Math.pow(e_wgs84 * sinphi84, 2));
		// Longitude ellipsoïdale
		double lambda2 = lambda84 + (Tx * sinlambda84 - Ty * coslambda84) / (N84 * cosphi84);
		double rho84 = (a_wgs84 * (1 - e_wgs84 * e_wgs84)) / (Math.pow((1 - Math.pow(e_wgs84 * sinphi84, 2)), 1.5));
		double df = f - f_wgs84;
		double da = a - a_wgs84;
		// Latitude Ellipsoïdale
		double phi2 = phi84 + (Tx * sinphi84 * coslambda84 + Ty * sinphi84 * sinlambda84 - Tz * cosphi84 + (a_wgs84 * df + f_wgs84 * da) * sin2phi84) / rho84;
		return new GeoPoint(phi2, lambda2);
	}

}
