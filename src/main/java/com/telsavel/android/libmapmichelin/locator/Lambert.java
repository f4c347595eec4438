package com.telsavel.android.libmapmichelin.locator;

import com.telsavel.android.libmapmichelin.GeoPoint;

/**
 * Lambert conformal conic on the ellipsoid passed to the constructor. Inputs and outputs are WGS84
 * degrees, shifted to the local datum before projecting and back after unprojecting.
 */
public class Lambert implements Locator {
	
	private static final double A_WGS84 = 6378137; // Grand rayon de l'ellipsoide WGS84 en m.
	
	private static final double F_WGS84 = 1.0 / 298.257223563;
	
	private static final double E_WGS84 = Math.sqrt(2.0 * F_WGS84 - 1.0 / Math.pow(298.257223563, 2.0)); //Première excenticité de l'ellipse de la 
	// Terre.
	// WGS84
	
	private int Tx; // Translation de datum en X, en m.
	private int Ty; // Translation de datum en Y, en m.
	private int Tz; // Translation de datum en Z, en m.
	
	private double flattening;
	private double majorAxis;
	private double eccentricity;
	private double e2; // Première excenticité au carré de l'ellipse
	private double e4; // Première excenticité exposant 4 de l'ellipse
	private double e6; // Première excenticité exposant 6 de l'ellipse
	private double e8; // Première excenticité exposant 8 de l'ellipse
	
	private double lambda0;
	
	private double coneConstant; // constante du cône.
	private double rhoScale; // constante de la projection, en m.
	private double ysOrigin; // ordonnée de l'origine, en m.
	
	/**
	 * Angles are in degrees, majorAxis is in metres and e2 is the squared first eccentricity.
	 * latitudeP1 and latitudeP2 must differ, because equal parallels make coneConstant 0/0.
	 */
	public Lambert(int deltaX, int deltaY, int deltaZ, double majorAxis, double e2, double lambda0, double latitudeOrigine, double latitudeP1, double latitudeP2) {
		Tx=deltaX;
		Ty=deltaY;
		Tz=deltaZ;
		this.majorAxis = majorAxis;
		this.e2 = e2; // Carré de la première excenticité de l'ellipsoide.
		e4 = Math.pow(this.e2,2);
		e6 = Math.pow(this.e2,3);
		e8 = Math.pow(this.e2,4);
		eccentricity = Math.sqrt(this.e2);
		flattening = 1.0 - Math.sqrt(1-e2); // Aplatissement de l'ellipsoide.
		this.lambda0 = lambda0 * Math.PI / 180.0;
		
		Tx=deltaX;
		Ty=deltaY;
		Tz=deltaZ;
		this.majorAxis = majorAxis;
		this.e2 = e2; // Carré de la première excenticité de l'ellipsoide.
		e4 = Math.pow(this.e2,2);
		e6 = Math.pow(this.e2,3);
		e8 = Math.pow(this.e2,4);
		eccentricity = Math.sqrt(this.e2); //Première excenticité de l'ellipsoide.
		flattening = 1.0 - Math.sqrt(1-this.e2); // Aplatissement de l'ellipsoide.
		this.lambda0 = lambda0 * Math.PI / 180.0;
		
		// Convertit les latitudes en radian.
		double latitudeOrigineRadian = latitudeOrigine * Math.PI / 180.0;
		double latitudeP1Radian = latitudeP1 * Math.PI / 180.0;
		double latitudeP2Radian = latitudeP2 * Math.PI / 180.0;	
		
		// paramètres de calcul.
		double sinmiphi1 = Math.sin(latitudeP1Radian);
		double sinmiphi2 = Math.sin(latitudeP2Radian);
		double sinmiphi0 = Math.sin(latitudeOrigineRadian);
		
		// Isometric latitude: ln(tan(π/4 + φ/2)·((1−e·sinφ)/(1+e·sinφ))^(e/2)), which is 0 at the
		// equator.
		double gl1 = Math.log( (Math.tan(latitudeP1Radian / 2.0 + 0.7853981633974483) * Math.pow( (1.0 - eccentricity * sinmiphi1) / (1.0 + eccentricity * sinmiphi1), (eccentricity / 2) )) );
		double gl2 = Math.log( (Math.tan(latitudeP2Radian / 2.0 + 0.7853981633974483) * Math.pow( (1.0 - eccentricity * sinmiphi2) / (1.0 + eccentricity * sinmiphi2), (eccentricity / 2) )) );
		double gl0 = Math.log( (Math.tan(latitudeOrigineRadian / 2.0 + 0.7853981633974483) * Math.pow( (1.0 - eccentricity * sinmiphi0) / (1.0 + eccentricity * sinmiphi0), (eccentricity / 2) )) );
		
		double gN1 = majorAxis / Math.sqrt(1.0 - Math.pow( (eccentricity * sinmiphi1), 2.0));  // Grand rayon de la terre au voisinage de phiS.
		double gN2 = majorAxis / Math.sqrt(1.0 - Math.pow( (eccentricity * sinmiphi2), 2.0));
		
		double cosmiphi1 = Math.cos(latitudeP1Radian);
		double cosmiphi2 = Math.cos(latitudeP2Radian);
		
		// Cone constant n, chosen so that scale is equal on both standard parallels.
		coneConstant = Math.log((gN2 * cosmiphi2) / (gN1 * cosmiphi1)) / (gl1 - gl2);
		
		// N1·cosφ1/n·e^(n·gl1). The second parallel gives the same value.
		rhoScale = (gN1 * cosmiphi1) / coneConstant * Math.exp( coneConstant * gl1 );
		// Cone radius at the latitude of origin. y is ysOrigin minus the radius, so the origin
		// latitude on lambda0 maps to (0, 0).
		ysOrigin = rhoScale * Math.exp(-coneConstant * gl0);
	}
	
	@Override
	public double getGroundPixelSize(double psp, double longitude, double latitude) {
		
		double phi = latitude * Math.PI / 180.0;
		double sinphi = Math.sin(phi);
		
		//paramètres de calcul.
		double _gl = Math.log( Math.tan(phi / 2.0 + 0.7853981633974483) * Math.pow( (1.0 - eccentricity * sinphi) / (1.0 + eccentricity * sinphi), (eccentricity / 2.0) ) );
		
		// rhoScale·exp(−n·gl) is the cone radius at this latitude. The latitude is used without
		// the datum shift, and longitude is ignored.
		return majorAxis * psp * Math.cos(phi) / (coneConstant * rhoScale * Math.exp(-coneConstant * _gl));
	}
	
	@Override
	public GeoPoint wgs84ToMapRef(double longitude, double latitude) {
		
		// The result holds radians, latitude first, on the local datum.
		GeoPoint geo = wgs84ToEG(longitude, latitude);
		double lambda = geo.getLongitude();
		double phi = geo.getLatitude(); // coordonnées géographiques de la projection.
		double sinphi = Math.sin(phi);
		
		//paramètres de calcul.
		double miphir90 = phi / 2.0 + 0.7853981633974483;
		double _gl = Math.log( Math.tan(miphir90) * Math.pow( (1.0 - eccentricity * sinphi) / (1.0 + eccentricity * sinphi), (eccentricity / 2.0) ) );
		
		// The angle on the cone is n·(λ − λ0). No false easting or northing is added.
		double x = ( rhoScale * Math.exp(-coneConstant*_gl) ) * Math.sin( coneConstant * (lambda - lambda0) );
		double y = ysOrigin - ( rhoScale * Math.exp(-coneConstant * _gl) ) * Math.cos(coneConstant * (lambda - lambda0));
		
		return new GeoPoint(y, x);
	}
	
	@Override
	public GeoPoint mapRefToWGS84(double easting, double northing) {
		
		// Math.atan only covers points with ysOrigin − northing > 0. At northing == ysOrigin the
		// division by zero gives ±π/2, or NaN at the apex.
		double theta = Math.atan(easting / (ysOrigin - northing));
		double lambda = theta / coneConstant + lambda0;
		double rho = Math.sqrt(easting * easting + Math.pow( (ysOrigin - northing), 2.0));
		// xi is the conformal latitude recovered from the radius. rho == ysOrigin gives back the
		// origin latitude.
		double xi = 2.0 * Math.atan( Math.pow( (rhoScale / rho), (1.0 / coneConstant) ) ) - 1.5707963267948966;
		
		// paramètres de calcul.
		double _a = (e2 / 2.0) + ( (5.0 * e4) / 24.0 ) + (e6 / 12.0) + ((13.0 * e8) / 360.0);
		double _b = (7.0 * e4) / 48.0 + ((29.0 * e6) / 240.0) + (811.0 * e8 / 11520.0);
		double _c = (7.0 * e6 / 120.0) + (81.0 * e8 / 1120.0);
		double _d = (4279.0 * e8) / 161280.0;
		
		double phi = xi + (_a * Math.sin(2.0 * xi)) + (_b * Math.sin(4.0 * xi)) + (_c * Math.sin(6.0 * xi)) + (_d * Math.sin(8.0 * xi));
		
		return egToWgs84(lambda, phi);
	}
	
	private GeoPoint egToWgs84(double lambda, double phi) {
		
		double sinphi = Math.sin(phi); // EG
		double sin2phi = Math.sin(2.0 * phi); // EG
		double cosphi = Math.cos(phi); // EG
		double sinlambda = Math.sin(lambda); // EG
		double coslambda = Math.cos(lambda); // EG
		
		// Prime-vertical radius on the local ellipsoid, not WGS84.
		double N = majorAxis / Math.sqrt(1-Math.pow(eccentricity * sinphi, 2.0)); // EG
		
		// calcul de la nouvelle longitude.
		double lambdaWGS84 = lambda+(-Tx*sinlambda+Ty*coslambda)/(N*cosphi);
		
		// calcul de la nouvelle latitude.
		double rho = majorAxis * (1 - eccentricity * eccentricity) / Math.pow(1-Math.pow(eccentricity * sinphi, 2),1.5);  // EG
		double df = F_WGS84 - flattening;
		double da = A_WGS84 - majorAxis;
		// Uses the WGS84-minus-local differences, opposite in sign to wgs84ToEG. Both shifts are
		// first-order, so a round trip is only approximately exact.
		double phiWGS84 = phi + (-Tx*sinphi*coslambda - Ty*sinphi*sinlambda + Tz*cosphi + (majorAxis*df + flattening*da) * sin2phi) / rho;
		
		// Only this step converts back to degrees, as (latitude, longitude).
		return new GeoPoint((180 * phiWGS84 / Math.PI), (180 * lambdaWGS84 / Math.PI));
	}
	
	private GeoPoint wgs84ToEG(double longitude, double latitude) {
		
		double lambdaWGS84 = (longitude) * Math.PI/180.0;
		double phiWGS84 = (latitude) * Math.PI/180.0;
		
		double sinphi = Math.sin(phiWGS84);
		double sin2phi = Math.sin(2.0 * phiWGS84);
		double cosphi = Math.cos(phiWGS84);
		double sinlambda = Math.sin(lambdaWGS84);
		double coslambda = Math.cos(lambdaWGS84);
		
		// N and rho use WGS84 here because the input is WGS84.
		double N = A_WGS84 / Math.sqrt(1-Math.pow(E_WGS84*sinphi, 2));
		double lambda = lambdaWGS84+(Tx*sinlambda-Ty*coslambda)/(N*cosphi);
		
		double rho = A_WGS84 * (1-E_WGS84*E_WGS84) / Math.pow(1-Math.pow(E_WGS84 * sinphi, 2),1.5);  // WGS84
		double df = flattening - F_WGS84;
		double da = majorAxis - A_WGS84;
		double phi = phiWGS84 + (Tx*sinphi*coslambda + Ty*sinphi*sinlambda - Tz*cosphi + (A_WGS84*df + F_WGS84*da)*sin2phi)/rho;
		
		// Returned in radians for direct use by wgs84ToMapRef.
		return new GeoPoint(phi, lambda);
	}
	
}
