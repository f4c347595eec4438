/*
 * Builds the map attribution line for a point and zoom level from a fixed table of bounding boxes.
 * A static initializer fills a HashMap whose keys are six-number arrays (zoom range, then a
 * latitude and longitude box) and whose values are attribution texts. getCopyright walks every
 * entry, keeps those whose zoom range and box contain the request, and joins their texts after a
 * fixed Microsoft notice. The table is only read after class loading, so callers need no setup or
 * call order.
 */
package com.telsavel.android.libmapmichelin.map;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * All members are static, so the class acts as a lookup table; getCopyright is its only entry
 * point.
 */
public class VirtualEarthCopyrights {
	
	/**
	 * Attribution texts, stored as the map's values; getCopyright copies each matching text
	 * verbatim into its result.
	 */
	private static String MAP_CONTROL_IMAGE_COURTESY_OF_GETMAPPING_TEXT = "© Getmapping plc";
	private static String MAP_CONTROL_IMAGE_COURTESY_OF_AND_TEXT = "© AND";
	private static String MAP_CONTROL_IMAGE_COURTESY_OF_BLOM_TEXT = "© 2007 Blom";
	/**
	 * Leads every result, whether or not any table entry matches.
	 */
	private static String MAP_COPYRIGHT_MICROSOFT = "© 2007 Microsoft Corporation";
	private static String MAP_COPYRIGHT_TRAFFIC = "Traffic.com";
	private static String MAP_CONTROL_PLATFORM_NAME_TEXT = "Virtual Earth";
	private static String MAP_CONTROL_IMAGE_COURTESY_OF_MAPDATASCIENCES_TEXT = "© 2006 MapData Sciences Pty Ltd";
	private static String MAP_CONTROL_IMAGE_COURTESY_OF_ZENRIN_TEXT = "© 2007 Zenrin";
	private static String MAP_CONTROL_NAVTEQ_TEXT = "© 2007 NAVTEQ";
	private static String MAP_CONTROL_IMAGE_COURTESY_OF_PICTOMETRY_TEXT = "© 2007 Pictometry International Corp.";
	private static String MAP_CONTROL_IMAGE_COURTESY_OF_NASA_TEXT = "Image courtesy of NASA";
	private static String MAP_CONTROL_HARRIS_CORP_TEXT = "© Harris Corp, Earthstar Geographics LLC";
	private static String MAP_CONTROL_IMAGE_COURTESY_OF_USGS_TEXT = "Image courtesy of USGS";
	private static String MAP_CONTROL_IMAGE_COURTESY_OF_EARTHDATA_TEXT = "© EarthData";
	private static String MAP_CONTROL_IMAGE_COURTESY_OF_GEOEYE_TEXT = "© 2007 GeoEye";
	private static String MAP_CONTROL_IMAGE_COURTESY_OF_PASCO_TEXT = "© 2005 Pasco";
	private static String MAP_CONTROL_IMAGE_COURTESY_OF_INTERGRAPH_TEXT = "© GeoContent / (p) Intergraph";
	private static String MAP_CONTROL_IMAGE_COURTESY_OF_TERRAITALY_TEXT = "© 2007 TerraItaly";
	private static String MAP_CONTROL_IMAGE_COURTESY_OF_INTERMAP_TEXT = "© 2007 Intermap";
	private static String MAP_CONTROL_IMAGE_COURTESY_OF_INDIANAMAP_TEXT = "Image courtesy of the IndianaMap";
	private static String MAP_CONTROL_IMAGE_COURTESY_OF_STATEOFNEVADA_TEXT = "Image courtesy of the Nevada State Mapping Advisory Committee";
	private static String MAP_CONTROL_IMAGE_COURTESY_OF_INTERATLAS_TEXT = "© 2007 InterAtlas";
	private static String MAP_CONTROL_IMAGE_COURTESY_OF_EUROSENSE_TEXT = "© 2008 Eurosense";
	private static String MAP_CONTROL_IMAGE_COURTESY_OF_IGP_TEXT = "© 2008 IGP";
	private static String MAP_CONTROL_IMAGE_COURTESY_OF_IGN_TEXT = "© 2008 IGN";

	// Key layout: { minZoomLevel, maxZoomLevel, minLat, minLong, maxLat, maxLong }
	private static HashMap<double[], String> copyrights = new HashMap<double[], String>();
	
	static {
		// Each array holds inclusive bounds. Arrays keep Object's identity equals and hashCode, so
		// a lookup with a new array of equal numbers finds nothing; the table is only usable by
		// iterating it, as getCopyright does.
		double[] minZoomLevel1MinLat1MinLong1MaxLat1MaxLong1 = { 1, 8, -90, -180, 90, 180 };
		// This entry and the one above cover the whole globe, for zoom 1–8 and 9–13, so any valid
		// coordinate at zoom 1 to 13 matches at least one entry.
		double[] minZoomLevel2MinLat2MinLong2MaxLat2MaxLong2 = { 9, 13, -90, -180, 90, 180 };
		double[] minZoomLevel3MinLat3MinLong3MaxLat3MaxLong3 = { 14, 19, 17.99, -150.11, 61.39, -65.57 };
		double[] minZoomLevel4MinLat4MinLong4MaxLat4MaxLong4 = { 14, 19, 21.25, -158.30, 21.72, -157.64 };
		double[] minZoomLevel5MinLat5MinLong5MaxLat5MaxLong5 = { 14, 19, 39.99, -80.53, 40.87, -79.43 };
		double[] minZoomLevel6MinLat6MinLong6MaxLat6MaxLong6 = { 14, 19, 34.86, -90.27, 35.39, -89.60 };
		double[] minZoomLevel7MinLat7MinLong7MaxLat7MaxLong7 = { 14, 19, 49.94, -6.35, 58.71, 1.78 };
		double[] minZoomLevel8MinLat8MinLong8MaxLat8MaxLong8 = { 14, 17, 44.43, -63.75, 45.06, -63.45 };
		double[] minZoomLevel9MinLat9MinLong9MaxLat9MaxLong9 = { 14, 17, 45.39, -73.78, 45.66, -73.40 };
		double[] minZoomLevel10MinLat10MinLong10MaxLat10MaxLong10 = { 14, 17, 45.20, -75.92, 45.59, -75.55 };
		double[] minZoomLevel11MinLat11MinLong11MaxLat11MaxLong11 = { 14, 17, 42.95, -79.81, 44.06, -79.42 };
		double[] minZoomLevel12MinLat12MinLong12MaxLat12MaxLong12 = { 14, 17, 50.35, -114.26, 51.25, -113.82 };
		double[] minZoomLevel13MinLat13MinLong13MaxLat13MaxLong13 = { 14, 17, 48.96, -123.33, 49.54, -122.97 };
		double[] minZoomLevel14MinLat14MinLong14MaxLat14MaxLong14 = { 14, 17, -35.42, 138.32, -34.47, 139.07 };
		double[] minZoomLevel15MinLat15MinLong15MaxLat15MaxLong15 = { 14, 17, -32.64, 115.58, -32.38, 115.85 };
		double[] minZoomLevel16MinLat16MinLong16MaxLat16MaxLong16 = { 14, 17, -34.44, 150.17, -33.27, 151.49 };
		double[] minZoomLevel17MinLat17MinLong17MaxLat17MaxLong17 = { 14, 17, -28.30, 152.62, -26.94, 153.64 };
		double[] minZoomLevel18MinLat18MinLong18MaxLat18MaxLong18 = { 14, 17, 23.50, 122.50, 46.65, 151.66 };
		double[] minZoomLevel19MinLat19MinLong19MaxLat19MaxLong19 = { 14, 19, 47, 5, 55.5, 16 };
		double[] minZoomLevel20MinLat20MinLong20MaxLat20MaxLong20 = { 14, 21, 43.15, 6.5, 47.15, 14 };
		double[] minZoomLevel21MinLat21MinLong21MaxLat21MaxLong21 = { 14, 21, 41.3, 9.9, 43.15, 16.4 };
		double[] minZoomLevel22MinLat22MinLong22MaxLat22MaxLong22 = { 14, 21, 36.5, 7.9, 41.3, 18.7 };
		// Unlike the other regional boxes, this one starts at zoom 1, so it can add a second text
		// beside a whole-globe entry at low zoom.
		double[] minZoomLevel23MinLat23MinLong23MaxLat23MaxLong23 = { 1, 21, 49, -11, 60, 2 };
		double[] minZoomLevel24MinLat24MinLong24MaxLat24MaxLong24 = { 14, 19, 37.7, -88.2, 41.9, -84.7 };
		double[] minZoomLevel25MinLat25MinLong25MaxLat25MaxLong25 = { 14, 17, 34.85, -120.2, 42.12, -113.91 };
		double[] minZoomLevel26MinLat26MinLong26MaxLat26MaxLong26 = { 14, 21, 48.37, 1.4, 49.28, 3.37 };

		// The order in which these arrays are declared or inserted has no effect on the result;
		// only their contents are compared.
		double[] minZoomLevel55MinLat55MinLong55MaxLat55MaxLong55 = { 14, 19, 47.72, 1.67, 48.05, 2.18 };
		double[] minZoomLevel39MinLat39MinLong39MaxLat39MaxLong39 = { 14, 19, 45.55, 4.57, 45.95, 5.33 };
		double[] minZoomLevel56MinLat56MinLong56MaxLat56MaxLong56 = { 14, 19, 43.18, 4.92, 43.77, 5.82 };
		double[] minZoomLevel27MinLat27MinLong27MaxLat27MaxLong27 = { 14, 19, 51.00, 3.00, 53.63, 7.67 };
		double[] minZoomLevel28MinLat28MinLong28MaxLat28MaxLong28 = { 14, 19, 50.58, 5.42, 51.00, 5.47 };
		double[] minZoomLevel29MinLat29MinLong29MaxLat29MaxLong29 = { 14, 17, 36.88, -9.60, 42.27, -6.00 };
		double[] minZoomLevel30MinLat30MinLong30MaxLat30MaxLong30 = { 14, 19, 42.00, -5.00, 51.25, 8.50 };
		double[] minZoomLevel31MinLat31MinLong31MaxLat31MaxLong31 = { 14, 19, 41.25, 8.30,	43.1, 9.65 };
		double[] minZoomLevel32MinLat32MinLong32MaxLat32MaxLong32 = { 14, 19, 17.85, -63.17, 18.15, -62.77 };
		double[] minZoomLevel33MinLat33MinLong33MaxLat33MaxLong33 = { 14, 19, 15.75, -61.9, 16.55, -60.9 };
		double[] minZoomLevel34MinLat34MinLong34MaxLat34MaxLong34 = { 14, 19, 14.35, -61.25, 14.95, -60.75 };
		double[] minZoomLevel35MinLat35MinLong35MaxLat35MaxLong35 = { 14, 19, 2.25, -54.65, 6.0, -51.4 };
		double[] minZoomLevel36MinLat36MinLong36MaxLat36MaxLong36 = { 14, 19, -21.5, 55.0, -20.75, 56.0 };

		// HashMap iteration follows the identity hash codes of the array keys, not the order of
		// these calls, so the texts in a result can come out in any order, and that order may
		// differ between runs.
		copyrights.put(minZoomLevel1MinLat1MinLong1MaxLat1MaxLong1, MAP_CONTROL_IMAGE_COURTESY_OF_NASA_TEXT);
		copyrights.put(minZoomLevel2MinLat2MinLong2MaxLat2MaxLong2, MAP_CONTROL_HARRIS_CORP_TEXT);
		copyrights.put(minZoomLevel3MinLat3MinLong3MaxLat3MaxLong3, MAP_CONTROL_IMAGE_COURTESY_OF_USGS_TEXT);
		copyrights.put(minZoomLevel4MinLat4MinLong4MaxLat4MaxLong4, MAP_CONTROL_IMAGE_COURTESY_OF_EARTHDATA_TEXT);
		copyrights.put(minZoomLevel5MinLat5MinLong5MaxLat5MaxLong5, MAP_CONTROL_IMAGE_COURTESY_OF_EARTHDATA_TEXT);
		copyrights.put(minZoomLevel6MinLat6MinLong6MaxLat6MaxLong6, MAP_CONTROL_IMAGE_COURTESY_OF_EARTHDATA_TEXT);

		// A value may belong to several keys; each matching key adds its text again, so
		// overlapping boxes with one text can repeat it.
		copyrights.put(minZoomLevel7MinLat7MinLong7MaxLat7MaxLong7, MAP_CONTROL_IMAGE_COURTESY_OF_GETMAPPING_TEXT);
		copyrights.put(minZoomLevel8MinLat8MinLong8MaxLat8MaxLong8, MAP_CONTROL_IMAGE_COURTESY_OF_GEOEYE_TEXT);
		copyrights.put(minZoomLevel9MinLat9MinLong9MaxLat9MaxLong9, MAP_CONTROL_IMAGE_COURTESY_OF_GEOEYE_TEXT);
		copyrights.put(minZoomLevel10MinLat10MinLong10MaxLat10MaxLong10, MAP_CONTROL_IMAGE_COURTESY_OF_GEOEYE_TEXT);
		copyrights.put(minZoomLevel11MinLat11MinLong11MaxLat11MaxLong11, MAP_CONTROL_IMAGE_COURTESY_OF_GEOEYE_TEXT);
		copyrights.put(minZoomLevel12MinLat12MinLong12MaxLat12MaxLong12, MAP_CONTROL_IMAGE_COURTESY_OF_GEOEYE_TEXT);
		copyrights.put(minZoomLevel13MinLat13MinLong13MaxLat13MaxLong13, MAP_CONTROL_IMAGE_COURTESY_OF_GEOEYE_TEXT);
		copyrights.put(minZoomLevel14MinLat14MinLong14MaxLat14MaxLong14, MAP_CONTROL_IMAGE_COURTESY_OF_GEOEYE_TEXT);
		copyrights.put(minZoomLevel15MinLat15MinLong15MaxLat15MaxLong15, MAP_CONTROL_IMAGE_COURTESY_OF_GEOEYE_TEXT);
		copyrights.put(minZoomLevel16MinLat16MinLong16MaxLat16MaxLong16, MAP_CONTROL_IMAGE_COURTESY_OF_GEOEYE_TEXT);
		copyrights.put(minZoomLevel17MinLat17MinLong17MaxLat17MaxLong17, MAP_CONTROL_IMAGE_COURTESY_OF_GEOEYE_TEXT);
		copyrights.put(minZoomLevel18MinLat18MinLong18MaxLat18MaxLong18, MAP_CONTROL_IMAGE_COURTESY_OF_PASCO_TEXT);
		copyrights.put(minZoomLevel19MinLat19MinLong19MaxLat19MaxLong19, MAP_CONTROL_IMAGE_COURTESY_OF_INTERGRAPH_TEXT);
		// This box and the next share latitude 43.15 at zoom 14–21. A point at exactly 43.15 with
		// longitude between 10 and 14 matches both, so "© 2007 TerraItaly" appears twice.
		copyrights.put(minZoomLevel20MinLat20MinLong20MaxLat20MaxLong20, MAP_CONTROL_IMAGE_COURTESY_OF_TERRAITALY_TEXT);
		copyrights.put(minZoomLevel21MinLat21MinLong21MaxLat21MaxLong21, MAP_CONTROL_IMAGE_COURTESY_OF_TERRAITALY_TEXT);
		copyrights.put(minZoomLevel22MinLat22MinLong22MaxLat22MaxLong22, MAP_CONTROL_IMAGE_COURTESY_OF_TERRAITALY_TEXT);
		copyrights.put(minZoomLevel23MinLat23MinLong23MaxLat23MaxLong23, MAP_CONTROL_IMAGE_COURTESY_OF_INTERMAP_TEXT);
		copyrights.put(minZoomLevel24MinLat24MinLong24MaxLat24MaxLong24, MAP_CONTROL_IMAGE_COURTESY_OF_INDIANAMAP_TEXT);
		copyrights.put(minZoomLevel25MinLat25MinLong25MaxLat25MaxLong25, MAP_CONTROL_IMAGE_COURTESY_OF_STATEOFNEVADA_TEXT);
		copyrights.put(minZoomLevel26MinLat26MinLong26MaxLat26MaxLong26, MAP_CONTROL_IMAGE_COURTESY_OF_INTERATLAS_TEXT);
		copyrights.put(minZoomLevel55MinLat55MinLong55MaxLat55MaxLong55, MAP_CONTROL_IMAGE_COURTESY_OF_INTERATLAS_TEXT);
		copyrights.put(minZoomLevel39MinLat39MinLong39MaxLat39MaxLong39, MAP_CONTROL_IMAGE_COURTESY_OF_INTERATLAS_TEXT);
		copyrights.put(minZoomLevel56MinLat56MinLong56MaxLat56MaxLong56, MAP_CONTROL_IMAGE_COURTESY_OF_INTERATLAS_TEXT);
		copyrights.put(minZoomLevel27MinLat27MinLong27MaxLat27MaxLong27, MAP_CONTROL_IMAGE_COURTESY_OF_EUROSENSE_TEXT);
		copyrights.put(minZoomLevel28MinLat28MinLong28MaxLat28MaxLong28, MAP_CONTROL_IMAGE_COURTESY_OF_EUROSENSE_TEXT);
		copyrights.put(minZoomLevel29MinLat29MinLong29MaxLat29MaxLong29, MAP_CONTROL_IMAGE_COURTESY_OF_IGP_TEXT);
		copyrights.put(minZoomLevel30MinLat30MinLong30MaxLat30MaxLong30, MAP_CONTROL_IMAGE_COURTESY_OF_IGN_TEXT);
		copyrights.put(minZoomLevel31MinLat31MinLong31MaxLat31MaxLong31, MAP_CONTROL_IMAGE_COURTESY_OF_IGN_TEXT);
		copyrights.put(minZoomLevel32MinLat32MinLong32MaxLat32MaxLong32, MAP_CONTROL_IMAGE_COURTESY_OF_IGN_TEXT);
		copyrights.put(minZoomLevel33MinLat33MinLong33MaxLat33MaxLong33, MAP_CONTROL_IMAGE_COURTESY_OF_IGN_TEXT);
		copyrights.put(minZoomLevel34MinLat34MinLong34MaxLat34MaxLong34, MAP_CONTROL_IMAGE_COURTESY_OF_IGN_TEXT);
		copyrights.put(minZoomLevel35MinLat35MinLong35MaxLat35MaxLong35, MAP_CONTROL_IMAGE_COURTESY_OF_IGN_TEXT);
		copyrights.put(minZoomLevel36MinLat36MinLong36MaxLat36MaxLong36, MAP_CONTROL_IMAGE_COURTESY_OF_IGN_TEXT);
	}
	
	/**
	 * Takes longitude before latitude, unlike the key layout, which stores latitude first.
	 * Example: lon 2.35, lat 48.85, zoom 15 falls inside the boxes for IGN (lat 42–51.25, lon
	 * -5–8.5) and InterAtlas (lat 48.37–49.28, lon 1.4–3.37). It misses the zoom 1–21 box because
	 * 48.85 is below its minimum latitude of 49. It misses the box ending at longitude 1.78
	 * because 2.35 is past it. The result is the Microsoft notice followed by those two texts, in
	 * iteration order.
	 */
	public static String getCopyright(double lon, double lat, int zoomLevel){
		// The iterator is raw, so each entry is cast back to its generic type below. That cast
		// always holds because the map only ever stores double[] keys and String values.
		Iterator it = copyrights.entrySet().iterator();
		StringBuilder listOfCopyrights = new StringBuilder();
		// Starting with this notice means the result is never empty. When nothing matches, for
		// example at zoom 0, zoom 22 or above, or with a NaN coordinate, the result is exactly
		// this text.
		listOfCopyrights.append(MAP_COPYRIGHT_MICROSOFT);
		while(it.hasNext()){
			Map.Entry<double[], String> pairs = (Map.Entry<double[], String>)it.next();
			double[] copyright = pairs.getKey();
			// The int zoom is widened to double and compared inclusively at both ends. Each key
			// must keep its minimum at or below its maximum on both axes; otherwise that entry can
			// never match.
			if(zoomLevel >= copyright[0] && zoomLevel <= copyright[1]
			   && lat >= copyright[2] && lon >= copyright[3]
			   && lat <= copyright[4] && lon <= copyright[5]
			 ){
				// A single space is the only separator, and it comes before each text. The result
				// therefore has no trailing space, and no separator comes before the first text.
				listOfCopyrights.append(" " + pairs.getValue());
			}
		}
		
		// Produces a new String each call; no result is cached between calls.
		return listOfCopyrights.toString();
	}
	
}
