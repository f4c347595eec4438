package com.telsavel.android.libmapmichelin.locator;

import com.telsavel.android.libmapmichelin.GeoPoint;

/**
 * Miller-type cylinder scaled so that 90° lies at BORNESUP_Y. Equi43 repeats these formulas.
 */
public class Miller implements Locator {
	
	private static final double A = 6378137; // WGS84
	
	private static final double E = Math.sqrt(2.0 / 298.257223563 - 1.0 / Math.pow(298.257223563, 2.0)); // WGS84
	
	private static final double RATIO_XsurLongitude = 111194.0; // M / Degré : Rapport Distance / Longitude
	
	private static final double BORNESUP_Y = 14675034.0; // m : Position Y de 90°N
	private static final double BORNEINF_Y = -14675034.0; // m : Position Y de 90°S
	private static final double BORNESUP_X = 20015077.0; // m: Position X de 180°E. Anti-méridien.
	
	/*
	 * Ratio de l'axe Y (RATIO_YsurLatitude), choisi pour que 90°N corresponde à BORNESUP_Y :
	 * Miller : Y = ratio * 1.25 * ln[tan(Pi / 4 + 2 * Latitude / 5)], soit tan(81°) pour 90°N.
	 */
	private static final double RATIO_YsurLatitude = BORNESUP_Y/(1.25*Math.log(Math.tan(1.413716694115407)));
	
	@Override
	public double getGroundPixelSize(double psp, double longitude, double latitude) {
		// Le GPS dépend uniquement de la latitude.
		double lat = latitude * Math.PI / 180.0;
		// Longitude is ignored. At the equator the result is psp·A/6370996.881829807.
		double dlon = psp / 6370996.881829807;
		
		double gps = A * dlon * Math.cos(lat) / Math.sqrt(1 - Math.pow(E * Math.sin(lat), 2.0));
		
		return gps;
	}
	
	@Override
	public GeoPoint wgs84ToMapRef(double longitude, double latitude) {
		
		// One degree of longitude is 111194 m, whatever the latitude.
		double x = longitude * RATIO_XsurLongitude;
		double phi = latitude * Math.PI / 180.0;
		double y = 0;
		
		if (latitude >= -90 && latitude <= 90) {
			// At ±90° the tangent argument is π/4 ± π/5 (81° or 9°). That gives exactly
			// ±BORNESUP_Y, where the linear branch takes over.
			y = RATIO_YsurLatitude * 1.25 * Math.log(Math.tan(0.7853981633974483 + 2.0 * phi / 5.0));
		} else {
			// si latitude > 90° => position sur le ratio de l'axe Y.
			y = BORNESUP_Y * latitude / 90.0;
		}
		return new GeoPoint(y, x);
	}
	
	@Override
	public GeoPoint mapRefToWGS84(double easting, double northing) {
		double longitude = easting / RATIO_XsurLongitude;
		double latitude = 0;
		
		if (northing < BORNEINF_Y || northing > BORNESUP_Y) {
			// Linear beyond the poles, matching wgs84ToMapRef. For example, northing 2·BORNESUP_Y
			// gives 180°.
			latitude = northing * 90.0 / BORNESUP_Y;
		} else {
			// Inverse of the Miller formula. 143.2394487827058 equals 5/2·180/π.
			latitude = 143.2394487827058 * (Math.atan(Math.exp(4.0 * northing / (5.0 * RATIO_YsurLatitude))) - 0.7853981633974483) ;
		}
		
		return new GeoPoint(latitude, longitude);
	}

}
