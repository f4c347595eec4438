package com.telsavel.android.libmapmichelin.locator;

import com.telsavel.android.libmapmichelin.GeoPoint;

/**
 * Projection UTM (Universal Transverse Mercator) on the WGS84 ellipsoid: a transverse Mercator of scale
 * 0.9996 on the central meridian of the zone (6° wide zones, zone 1 centred on 177°W), with a false
 * easting of 500 000 m and, in the southern hemisphere, a false northing of 10 000 000 m.
 */
public class Utm extends TransverseMercator {

	private static final double FALSE_EASTING = 500000.0;

	private static final double SOUTH_FALSE_NORTHING = 10000000.0;

	private final double falseNorthing;

	/**
	 * @param zone : numéro de zone UTM (1 à 60).
	 * @param hemisphere : 'N' pour le nord, 'S' pour le sud.
	 */
	public Utm(int zone, char hemisphere) {
		super(0, 0, 0, 6378137.0, 0.00669437999014, zone * 6.0 - 183.0, 0.0, 0.9996);
		falseNorthing = (hemisphere == 'S' || hemisphere == 's') ? SOUTH_FALSE_NORTHING : 0.0;
	}

	@Override
	public GeoPoint wgs84ToMapRef(double longitude, double latitude) {
		GeoPoint lc_point = super.wgs84ToMapRef(longitude, latitude);
		// Le GeoPoint porte Y (northing) en latitude et X (easting) en longitude.
		return new GeoPoint(lc_point.getLatitude() + falseNorthing, lc_point.getLongitude() + FALSE_EASTING);
	}

	@Override
	public GeoPoint mapRefToWGS84(double easting, double northing) {
		return super.mapRefToWGS84(easting - FALSE_EASTING, northing - falseNorthing);
	}
}
