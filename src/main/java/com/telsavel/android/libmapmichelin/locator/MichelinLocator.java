package com.telsavel.android.libmapmichelin.locator;

import com.telsavel.android.libmapmichelin.GeoPoint;

import java.util.HashMap;
import java.util.Map;

/**
 * Le MichelinLocator détermine la position des éléments sur la carte suivant le locateur <code>lc_locator</code> du plan de la carte.
 */
public class MichelinLocator {
	
	/**
	 * Projection de Mercator sur l'ellipsoïde WGS 84.
	 */
	private static final String LOCATOR_MDS84 = "MDS84";
	
	/**
	 * Projection de Miller
	 */
	private static final String LOCATOR_MILLER = "MILLER";
	
	/**
	 * Projection de Mercator sphérique
	 */
	private static final String LOCATOR_MDSPH = "MDSPH";
	
	/**
	 * Projection Equi43, de type Miller
	 */
	private static final String LOCATOR_EQUI43 = "EQUI43";
	
	/**
	 * Projection MDM35
	 */
	private static final String LOCATOR_MDM35 = "MDM35";
	
	/**
	 * Projection de Lambert Zone 2E (France)
	 */
	private static final String LOCATOR_MLA2E = "MLA2E";
	
	/**
	 * Projection de Lambert Est
	 */
	private static final String LOCATOR_MLAEST = "MLAEST";
	
	/**
	 * Projection de Lambert Ouest
	 */
	private static final String LOCATOR_MLAWES = "MLAWES";
	
	/**
	 * Projection de Lambert Europe
	 */
	private static final String LOCATOR_MLAEUR = "MLAEUR";
	
	/**
	 * Projection Mercator Transverse Greece
	 */
	private static final String LOCATOR_MTMGR = "MTMGR";
	
	/**
	 * Projection de Transverse Mercator ED-50 UK
	 */
	private static final String LOCATOR_MTMGB = "MTMGB";
	
	/**
	 * Projection de Transverse Mercator ED50 (Cyprus zone)
	 */
	private static final String LOCATOR_MTMCY = "MTMCY";
	
	/**
	 * Projection de Transverse Mercator ED-50 Poland
	 */
	private static final String LOCATOR_MTMPL = "MTMPL";
	
	/**
	 * Projection de Transverse Mercator ED-50, méridien central 18°E, latitude d'origine 60°N
	 */
	private static final String LOCATOR_MTMSC = "MTMSC";
	
	/**
	 * Projection UTM zone 26N
	 */
	private static final String  LOCATOR_UTM26N = "UTM26N";
	
	/**
	 * Projection UTM zone 28N - Canary Islands
	 */
	private static final String  LOCATOR_UTM28N = "UTM28N";
	
	/**
	 * Projection MTMPB, calculée par Mtmpb
	 */
	private static final String  LOCATOR_MTMPB = "MTMPB";
	
	/**
	 * Nombre de locateur
	 */
	private static final int NUMBER_OF_LOCATORS = 17;

	/**
	 * Locator partagé.
	 */
	private final static MichelinLocator sharedInstance = new MichelinLocator();
	
	/**
	 * Map des locateurs.
	 */
	private Map<String,Locator> locatorForNameCache;
	
	/**
	 * Constructeur
	 */
	private MichelinLocator() {
		// HashMap rounds 17 up to 32 buckets, giving a threshold of 24 at load factor 0.75. All 17
		// locators therefore fit without a rehash.
		this.locatorForNameCache = new HashMap<String,Locator>(NUMBER_OF_LOCATORS); // Constructeur de la map de locateur avec le nombre d'objet souhaité.
	}
	
	/**
	 * Récupère l'instance partagée du locateur.
	 * @return MichelinLocator sharedLocateur.
	 */
	public static MichelinLocator getSharedInstance() {
		// The single instance is created at class load, and every caller shares its cache.
		return sharedInstance;
	}
	
	/**
	 * Choisit le locateur selon son nom, et le garde en cache.
	 * @param name.
	 * @return Locator, null si le nom est inconnu. 
	 */
	public Locator locatorForName(String name) {
		// A null name passes get but throws NullPointerException at the first equals below. Names
		// match case-sensitively.
		Locator lc_locator = locatorForNameCache.get(name);
		
		if (lc_locator == null) {
			if ( name.equals(LOCATOR_MILLER) ) {
				lc_locator = new Miller();
			} else if (name.equals(LOCATOR_EQUI43)) {
				lc_locator = new Equi43();
			} else if (name.equals(LOCATOR_MDM35)) {
				lc_locator = new Mdm35();
			} else if (name.equals(LOCATOR_MDS84)) {
				lc_locator = new Mercator();
			} else if (name.equals(LOCATOR_MLA2E)) {
				// Lambert arguments are: datum shift X, Y, Z in metres; semi-major axis in metres;
				// squared eccentricity; then central meridian, origin latitude and the two
				// standard parallels, all in degrees.
				lc_locator = new Lambert(-168,-60,320,6378249.2,0.0068034877,2.337222,46.8,45.8989194444,47.6960138889);
			} else if (name.equals(LOCATOR_MLAEST)) {
				lc_locator = new Lambert(-84, -97, -117, 6378388.0, 0.00672267,18.0,45.0,36.25,52.933333);
			} else if (name.equals(LOCATOR_MLAWES)) {
				// Same as MLAEST except for a central meridian of −3°.
				lc_locator = new Lambert(-84, -97, -117, 6378388.0, 0.00672267, -3, 45.0,36.25,52.933333);
			} else if (name.equals(LOCATOR_MLAEUR)) {
				// Shares the ellipsoid and parallels of MLAWES but uses meridian 11° and origin
				// 51°.
				lc_locator = new Lambert(-84, -97, -117, 6378388.0, 0.00672267,11.0,51.0,36.25,52.933333);
			} else if (name.equals(LOCATOR_MTMGR)) {
				lc_locator = new TransverseMercator(-84,-97,-117,6378388,0.00672267,24.0,35.0,0.9996);
			} else if (name.equals(LOCATOR_MTMGB)) {
				lc_locator = new TransverseMercator(-84,-97,-117,6378388,0.00672267,-2.0,49.0,0.9996);
			} else if (name.equals(LOCATOR_MTMCY)) {
				lc_locator = new TransverseMercator(-84,-97,-117,6378388,0.00672267,33.5,35.0,0.9996);
			} else if (name.equals(LOCATOR_MTMPL)) {
				lc_locator = new TransverseMercator(-84,-97,-117,6378388,0.00672267,18.0,49.0,0.9996);
			} else if (name.equals(LOCATOR_MTMSC)) {
				lc_locator = new TransverseMercator(-84,-97,-117,6378388,0.00672267,18.0,60.0,0.9996);
			} else if (name.equals(LOCATOR_UTM26N)) {
				lc_locator = new Utm(26,'N');
			} else if(name.equals(LOCATOR_UTM28N)) {
				lc_locator = new Utm(28,'N');
			} else if (name.equals(LOCATOR_MDSPH)) {
				lc_locator = new MercatorSpherical();
			} else if (name.equals(LOCATOR_MTMPB)) {
				lc_locator = new Mtmpb();
			}
			
			// Unknown names are never cached, so every lookup of one walks the whole chain again
			// and returns null.
			if (lc_locator != null) {
				locatorForNameCache.put(name, lc_locator);
			}
		}
		// The same instance is returned to every caller asking for this name.
		return lc_locator;
	}
	
	/**
	 * Détermine le GPS en fonction de la localisation.
	 * @param name : nom du locateur.
	 * @param psp : taille du pixel dans le référentiel de la carte.
	 * @param longitude : longitude en degrés.
	 * @param latitude : latitude en degrés.
	 * @return la taille du pixel GPS si le locateur est valide, et 0.0, à défaut.
	 */
	public double getGroundPixelSize(String name, double psp, double longitude, double latitude) {
		// Détermine, selon le locateur, le gps du pixel.
		Locator lc_locator = locatorForName(name);
		
		if (lc_locator != null) {
			return lc_locator.getGroundPixelSize(psp, longitude, latitude);
		} else {
			// An unknown name yields 0.0 rather than an exception.
			return 0.0;
		}
	}
	
	/**
	 * Réalise la transcription du système WSG84 vers mapRef.
	 * @param name : nom du locateur.
	 * @param longitude : X, longitude en degrés.
	 * @param latitude : Y, latitude en degrés.
	 * @return GeoPoint défini dans le coordonnées de la carte. (0.0, 0.0) si le locateur n'est pas valide.
	 */
	public GeoPoint wgs84ToMapRef(String name, double longitude, double latitude) {
		Locator lc_locator = locatorForName(name);
		
		if (lc_locator != null) {
			return lc_locator.wgs84ToMapRef(longitude, latitude);
		} else {
			// This is the same (0, 0) a real point at the map origin would give, so callers cannot
			// tell the two apart by value.
			return new GeoPoint(0.0, 0.0);
		}
	}
	
	/**
	 * @param name : nom du locateur.
	 * @param easting : X, en mètre après transformation du réf. de la carte.
	 * @param northing : Y, en mètre après transformation du réf. de la carte.
	 * @return GeoPoint latitude, longitude en degrés (0.0, 0.0) si le locateur n'est pas valide.
	 */
	public GeoPoint mapRefToWGS84(String name, double easting, double northing) {
		Locator lc_locator = locatorForName(name);
		
		if (lc_locator != null) {
			return lc_locator.mapRefToWGS84(easting, northing);
		} else {
			// An unknown name returns latitude 0, longitude 0, indistinguishable from a real
			// result there.
			return new GeoPoint(0.0, 0.0);
		}
	}
}
