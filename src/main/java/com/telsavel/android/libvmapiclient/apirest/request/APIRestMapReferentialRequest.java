package com.telsavel.android.libvmapiclient.apirest.request;

import com.telsavel.android.libvmapiclient.apirest.parser.APIRestMapReferentialParser;
import com.telsavel.android.libvmapiclient.business.APIGeoPoint;
import com.telsavel.android.libvmapiclient.business.APIReferential;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class to deal with Rest Map Referentials. Requires a parser <T extends {@link APIReferential}> for this map
 * referential
 *
 */
public class APIRestMapReferentialRequest<T extends APIReferential> extends APIRestRequest<List<T>> {
	/**
	 * Prefix shared by both URL forms built in getURLSpecificPart.
	 */
	protected static final String URL_SPECIFIC_PART = "apir/1/";

	private final int viewWidth;
	private final int viewHeight;

	private final APIGeoPoint position;
	private final int zoomLevel;
	private final int mapLayerMask;
	private final APIGeoPoint locationFit1;
	private final APIGeoPoint locationFit2;

	/**
	 * @param viewWidth:
	 *            width of requested map
	 * @param viewHeight:
	 *            height of requested map
	 * @param position:
	 *            centered position
	 * @param zoomLevel:
	 *            current zoom level
	 * @param mapLayerMask:
	 *            mask for layers see MapLayer class
	 * @param mapReferential:
	 *            required mapReferential class for subclasses of
	 *            {@link APIReferential} see {@link #APIRestMapReferentialRequest(int, int, APIGeoPoint, APIGeoPoint, APIGeoPoint, int, Class)}
	 */
	public APIRestMapReferentialRequest(int viewWidth, int viewHeight, APIGeoPoint position, int zoomLevel,
			int mapLayerMask, Class<T> mapReferential) {
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;

		this.position = position;
		this.zoomLevel = zoomLevel;
		this.mapLayerMask = mapLayerMask;
		this.locationFit1 = null;
		this.locationFit2 = null;

		setResponseParser(new APIRestMapReferentialParser<T>(mapReferential));
	}

	/**
	 * @param viewWidth:
	 *            width of requested map
	 * @param viewHeight:
	 *            height of requested map
	 * @param position:
	 *            centered position
	 * @param locationFit1
	 * @param locationFit2
	 * @param mapLayerMask:
	 *            mask for layers see MapLayer class
	 * @param mapReferential:
	 *            required mapReferential class for subclasses of
	 *            {@link APIReferential} see {@link APIRestMapReferentialRequest#APIRestMapReferentialRequest(int, int, APIGeoPoint, int, int, Class)}
	 */
	public APIRestMapReferentialRequest(int viewWidth, int viewHeight, APIGeoPoint position,
			APIGeoPoint locationFit1, APIGeoPoint locationFit2, int mapLayerMask, Class<T> mapReferential) {
		this.viewWidth = viewWidth;
		this.viewHeight = viewHeight;

		this.position = position;
		// -1 marks that no zoom was given; the fit form of the URL does not send a zoom.
		this.zoomLevel = -1;
		this.mapLayerMask = mapLayerMask;
		this.locationFit1 = locationFit1;
		this.locationFit2 = locationFit2;

		setResponseParser(new APIRestMapReferentialParser<T>(mapReferential));
	}

	public int getViewWidth() {
		return viewWidth;
	}

	public int getViewHeight() {
		return viewHeight;
	}

	public APIGeoPoint getPosition() {
		return position;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public int getMapLayerMask() {
		return mapLayerMask;
	}

	public APIGeoPoint getLocationFit1() {
		return locationFit1;
	}

	public APIGeoPoint getLocationFit2() {
		return locationFit2;
	}

	@Override
	public String getURLSpecificPart() {
		final StringBuilder lc_builder = new StringBuilder();
		// The fit form needs both points. If either is null, the centered form is used, which
		// needs position and, from the fit constructor, sends zoom -1.
		if ((locationFit1 != null) && (locationFit2 != null)) {
			double min_lat, max_lat, min_long, max_long;

			lc_builder.append("tiledBestMap.json/");

			// Ordering the corners lets the two fit points come in any order. Example: (lat 48.9,
			// long 2.4) and (lat 48.8, long 2.2) give "2.2:48.8:2.4:48.9".
			if (locationFit1.getLatitude() > locationFit2.getLatitude()) {
				min_lat = locationFit2.getLatitude();
				max_lat = locationFit1.getLatitude();
			} else {
				max_lat = locationFit2.getLatitude();
				min_lat = locationFit1.getLatitude();
			}

			if (locationFit1.getLongitude() > locationFit2.getLongitude()) {
				min_long = locationFit2.getLongitude();
				max_long = locationFit1.getLongitude();
			} else {
				max_long = locationFit2.getLongitude();
				min_long = locationFit1.getLongitude();
			}

			// Box order is min longitude, min latitude, max longitude, max latitude, each in
			// Double.toString form.
			lc_builder.append(min_long + ":" + min_lat + ":" + max_long + ":" + max_lat);
		} else {
			lc_builder.append("tiledMap.json/");
			// Longitude comes before latitude, e.g. "tiledMap.json/2.35:48.85:10".
			lc_builder.append(position.getLongitude() + ":" + position.getLatitude());
			lc_builder.append(":" + zoomLevel);
		}
		lc_builder.append("/");
		// Size is width:height, e.g. "320:480", followed by the server language as the last path
		// segment.
		lc_builder.append(viewWidth + ":" + viewHeight);
		lc_builder.append("/");
		lc_builder.append(getServerLanguage());
		return URL_SPECIFIC_PART + lc_builder.toString();
	}
	
	@Override
	public Map<String,List<String> > getURLArguments() {
		// The current time in milliseconds makes each URL unique.
		final String elapseTime = new String("" + System.currentTimeMillis());

		HashMap<String,List<String> > lcArgs = new HashMap<String,List<String> >(super.getURLArguments());

		List<String> layers = new ArrayList<String>();
		// Eight characters, most significant bit first: bit 7 is light map, bits 6 to 4 are always
		// 0, then traffic, hybrid, satellite and map. Example: mask 9 gives "00001001" and mask
		// 129 gives "10000001".
		layers.add(bitFlagForLayer(MapLayer.MapLayerLightMap) + "000"
				+ bitFlagForLayer(MapLayer.MapLayerTrafic) + bitFlagForLayer(MapLayer.MapLayerHybrid)
				+ bitFlagForLayer(MapLayer.MapLayerSatelite) + bitFlagForLayer(MapLayer.MapLayerMap));
		lcArgs.put("layers", layers);

		List<String> nocacheValue = new ArrayList<String>();
		nocacheValue.add(elapseTime);
		lcArgs.put("nocache", nocacheValue);
		
		return lcArgs;
	}

	private String bitFlagForLayer(int layer) {
		// True only when every bit of layer is set in the mask.
		return (mapLayerMask & layer) == layer ? "1" : "0";
	}

	/**
	 * Bit values for mapLayerMask, combined with bitwise OR.
	 */
	private static class MapLayer {
		public static int MapLayerNone = 0;
		public static int MapLayerMap = 1;
		public static int MapLayerSatelite = 2;
		public static int MapLayerHybrid = 4;
		public static int MapLayerTrafic = 8;
		public static int MapLayerLightMap = 128;
	}
}
