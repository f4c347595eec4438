package com.telsavel.android.libmapmichelin.locator;

import com.telsavel.android.libmapmichelin.GeoPoint;

/**
 * Converts between WGS84 degrees and one map's metres. The GeoPoint from wgs84ToMapRef carries Y
 * (northing) where GeoPoint keeps latitude, and X (easting) where it keeps longitude.
 */
public interface Locator {
	
	/**
	 * Détermine la taille du pixel GPS.
	 * @param psp : taille du pixel dans le référentiel de la carte.
	 * @param longitude : longitude en degrés.
	 * @param latitude : latitude en degrés.
	 * @return double : la taille du pixel GPS.
	 */
	public double getGroundPixelSize(double psp, double longitude, double latitude);
	
	/*
	 * Réalise la transcription du système MapRef vers WSG84.
	 * @param easting : X, en mètre après transformation du réf. de la carte.
	 * @param northing : Y, en mètre après transformation du réf. de la carte.
	 * @return GeoPoint : latitude, longitude en degrés.
	 */
	public GeoPoint mapRefToWGS84(double easting, double northing);
	
	/**
	 * Réalise la transcription du système WSG84 vers mapRef.
	 * @param longitude : X, longitude en degrés.
	 * @param latitude : Y, latitude en degrés.
	 * @return GeoPoint défini dans le coordonnées de la carte.
	 */
	public GeoPoint wgs84ToMapRef(double longitude, double latitude);
}
