/*
 * Describes one map referential, converts between WGS84 coordinates, referential coordinates and
 * tile pixels, and builds tile image URLs. geo2Pixel and pixelToGeo look up a Locator by
 * referentialName. They then scale the offset from (easting, northing) by getPsp and shift it by
 * the pixel center, while geoToPixel uses a fixed spherical Mercator grid instead. A mapName
 * starting with BING_TILE switches several methods to a quadkey path: getPsp snaps to veScales,
 * getCopyright is computed, tile URLs come from the metadata template and streamed tiles are
 * refused. Java serialization and Parcel each write and read the same field list in one fixed
 * order, so each write method and its read method must stay in step.
 */
package com.telsavel.android.libmapmichelin.apijs;

import android.os.Parcel;
import android.os.Parcelable;

import com.telsavel.android.libmapmichelin.GeoPoint;
import com.telsavel.android.libmapmichelin.locator.Locator;
import com.telsavel.android.libmapmichelin.locator.MichelinLocator;
import com.telsavel.android.libmapmichelin.map.MicrosoftMetaData;
import com.telsavel.android.libmapmichelin.map.VirtualEarthCopyrights;
import com.telsavel.android.libmapmichelin.tile.TileBitmapRequest;
import android.util.Base64;
import com.telsavel.android.libvmapiclient.business.APIReferential;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * Bean for map referential features : base URL, referential name & map name<br/>
 * 
 * Referential name matches one of the supported system (see {@link Locator}) <br/>
 * 
 */
public class MapReferential implements Serializable, Parcelable, APIReferential{

	/**
	 * UID
	 */
	private static final long serialVersionUID = 2658140075631958144L;

	private String baseURL;

	private String referentialName;

	private String mapName;

	private String copyright;

	private int tileSize;

	/**
	 * Referential units per pixel: geo2Pixel divides a coordinate offset by it and pixelToGeo
	 * multiplies by it; for BING_TILE maps getPsp replaces it with a veScales entry, and it only
	 * chooses the index.
	 */
	private double psp;

	/**
	 * Pixel x at which easting falls; with yPixelCenter it anchors (easting, northing) in pixel
	 * space for both conversions.
	 */
	private double xPixelCenter;

	private double yPixelCenter;

	/**
	 * Referential coordinates of the pixel center; northing grows opposite to pixel y, which is
	 * why both conversions subtract on the y axis.
	 */
	private double northing;

	private double easting;

	/**
	 * Besides serialization, latitude, longitude and zoomLevel are read in this class only by
	 * getCopyright, for BING_TILE maps.
	 */
	private double latitude;

	private double longitude;

	private int zoomLevel;

	private int maxZoomLevel;

	private int minZoomLevel;

	/**
	 * Bit set tested against MapLayer masks; each test passes only when every bit of the mask is
	 * set, so several layers can be combined.
	 */
	private int layer;
	
	private int scalePixelSize;
	
	private int scaleUKPixelSize;
	
	private int scaleDistance;
	
	private int scaleUKDistance;
	
	private String scaleUnit;
	
	private String scaleUKUnit;
	
	/**
	 * Sent as the env query argument for non-BING_TILE maps; setting it to null drops that
	 * argument from tile URLs.
	 */
	private String defaultTileEnv = MapTileEnv.MapTileEnvMobileEur;
	
	private static final long DEFAULT_TILE_TTL = 2592000000L; // 30 days in millis
	
	private static final long TRAFFIC_TILE_TTL = 60000L; // 1 minute in millis
	
	/**
	 * Prefix of mapName that marks quadkey-addressed maps; see isBingTile.
	 */
	private static String BING_TILE = "msn_";

	/**
	 * Array of scale of zoom level
	 */
	public static double[] veScales = {78271.517, 39135.7585, 19567.8792, 9783.9396, 4891.9698,
		2445.9849, 1222.9925, 611.4962, 305.7481, 152.8741, 76.437, 38.2185, 19.1093, 9.5546, 4.7773, 2.3887, 1.1943,
		0.5972, 0.2986, 0.1493, 0.0746, 0.0373, 0.0187};
	
	/**
	 * Latitude bounds applied by geoToPixel; keeping latitude away from ±90 keeps (1 + sin)/(1 -
	 * sin) finite and positive, so the logarithm is defined.
	 */
	private static double MIN_LATITUDE = -85.05112878;

	private static double MAX_LATITUDE = 85.05112878;

	private static double MIN_LONGITUDE = -180.0;

	private static double MAX_LONGITUDE = 180.0;
	
	/**
	 * Creator
	 */
	public static final Parcelable.Creator<MapReferential> CREATOR
	        = new Parcelable.Creator<MapReferential>() {

	// Rebuilds the object through the Parcel constructor, which reads fields in writeToParcel
	// order.
	public MapReferential createFromParcel(Parcel in) {
	    return new MapReferential(in);
	}

	public MapReferential[] newArray(int size) {
	        return new MapReferential[size];
	    	}
	};
	
	/**
	 * Computes the point reached from a location along an azimuth (degrees) over a distance (meters).
	 */
	public static GeoPoint coordinatesFromCoordinates(GeoPoint in_location, double in_azimuth, double in_distance) {
		// Tolerance on cos(latitude) below which the end point is treated as a pole, where
		// longitude has no meaning.
		final double EPS = 5.00e-11;

		double d12 = in_distance;
		// Azimuth from degrees to radians; in the formula below 0 moves north and 90 moves east.
		double lc_azimuth = Math.PI * in_azimuth / 180.0;

		// convert meters in nautical mile
		d12 /= 1852.0;
		// rad
		d12 /= (60.0 * 180.0/Math.PI);
		// rad lat
		double lat1 = in_location.getLatitude() * (Math.PI / 180);
		// rad long (positive dans sens off=screen)
		double lon1 = -in_location.getLongitude() * (Math.PI / 180);

		// Spherical great-circle destination. Example: 1852 m due north from (0, 0) gives d12 =
		// 1/3437.75 rad, so lat = d12 and the result is about (0.0167, 0), one arc minute north.
		double lat = Math.asin(Math.sin(lat1) * Math.cos(d12) + Math.cos(lat1) * Math.sin(d12)
				* Math.cos(lc_azimuth));

		double lon = 0.0;
		// At a pole every meridian meets, so longitude is fixed at 0 instead of running atan2 on
		// near-zero terms.
		if (Math.abs(Math.cos(lat)) < EPS) //
			lon = 0.0; // EndPoint a pole
		else {
			double dlon = Math.atan2(Math.sin(lc_azimuth) * Math.sin(d12) * Math.cos(lat1), Math
					.cos(d12)
					- Math.sin(lat1) * Math.sin(lat));
			// Wraps the west-positive longitude into [-pi, pi) with mod, which unlike % returns a
			// non-negative remainder for a positive divisor.
			lon = mod(lon1 - dlon + Math.PI, 2 * Math.PI) - Math.PI;
			
		}

		// Back to degrees, negating longitude again to return to east-positive.
		return new GeoPoint(lat * (180/Math.PI), -lon * (180 / Math.PI));
	}

	/**
	 * mod function
	 * 
	 * @param x x
	 * @param y y
	 * @return x - floor(x/y)*y
	 */
	private static double mod(double x, double y) {
		// Floor-based remainder: mod(-1, 2*pi) is 2*pi - 1, whereas -1 % (2*pi) would stay -1.
		return x - Math.floor(x / y) * y;
	}
	
	/**
	 * constructor
	 */
	public MapReferential(){
		// All other fields keep Java defaults: strings are null and psp is 0 until set.
		tileSize = 256;
	}
	
	/**
	 * {@inheritDoc}
	 */
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Write object
	 * @param file
	 * @throws IOException
	 */
	private void writeObject(final ObjectOutputStream file) throws IOException {
		// Writes the whole state by hand in this order, with no defaultWriteObject, so readObject
		// must read the same order. writeUTF cannot write null, so every string field must be set
		// before serializing.
		file.writeUTF(baseURL);
		file.writeUTF(referentialName);
		file.writeUTF(mapName);
		file.writeUTF(copyright);
		file.writeInt(tileSize);
		file.writeDouble(psp);
		file.writeDouble(xPixelCenter);
		file.writeDouble(yPixelCenter);
		file.writeDouble(northing);
		file.writeDouble(easting);
		file.writeDouble(latitude);
		file.writeDouble(longitude);
		file.writeInt(zoomLevel);
		file.writeInt(maxZoomLevel);
		file.writeInt(minZoomLevel);
		file.writeInt(layer);
		file.writeInt(scalePixelSize);
		file.writeInt(scaleUKPixelSize);
		file.writeInt(scaleDistance);
		file.writeInt(scaleUKDistance);
		file.writeUTF(scaleUnit);
		file.writeUTF(scaleUKUnit);
		file.writeUTF(defaultTileEnv);
	}

	/**
	 * Read object
	 * @param in
	 * @throws IOException
	 * @throws ClassNotFoundException
	 */
	private void readObject(final ObjectInputStream in) throws IOException,
			ClassNotFoundException {
		// Mirrors writeObject field for field; a field added to one method must be added at the
		// same position in the other.
		baseURL = in.readUTF();
		referentialName = in.readUTF();
		mapName = in.readUTF();
		copyright = in.readUTF();
		tileSize = in.readInt();
		psp = in.readDouble();
		xPixelCenter = in.readDouble();
		yPixelCenter = in.readDouble();
		northing = in.readDouble();
		easting = in.readDouble();
		latitude = in.readDouble();
		longitude = in.readDouble();
		zoomLevel = in.readInt();
		maxZoomLevel = in.readInt();
		minZoomLevel = in.readInt();
		layer = in.readInt();
		scalePixelSize = in.readInt();
		scaleUKPixelSize = in.readInt();
		scaleDistance = in.readInt();
		scaleUKDistance = in.readInt();
		scaleUnit = in.readUTF();
		scaleUKUnit = in.readUTF();
		defaultTileEnv = in.readUTF();
	}

	/**
	 * Default constructor use when unmarshalling MapReferential from a Parcel
	 * @param in the prcel
	 */
	public MapReferential(Parcel in) {
		// Field initializers such as defaultTileEnv run first, then every field is overwritten
		// from the parcel.
		readFromParcel(in);
	}

	/**
	 * The method to write the MapReferential into the parcelable object
	 */
	public void writeToParcel(Parcel dest, int flags) {
		
		// Order must match readFromParcel exactly; unlike writeUTF, writeString accepts null
		// strings.
		dest.writeString(baseURL);
		dest.writeString(referentialName);
		dest.writeString(mapName);
		dest.writeString(copyright);
		dest.writeInt(tileSize);
		dest.writeDouble(psp);
		dest.writeDouble(xPixelCenter);
		dest.writeDouble(yPixelCenter);
		dest.writeDouble(northing);
		dest.writeDouble(easting);
		dest.writeDouble(latitude);
		dest.writeDouble(longitude);
		dest.writeInt(zoomLevel);
		dest.writeInt(maxZoomLevel);
		dest.writeInt(minZoomLevel);
		dest.writeInt(layer);
		dest.writeInt(scalePixelSize);
		dest.writeInt(scaleUKPixelSize);
		dest.writeInt(scaleDistance);
		dest.writeInt(scaleUKDistance);
		dest.writeString(scaleUnit);
		dest.writeString(scaleUKUnit);
		dest.writeString(defaultTileEnv);
	}

	/**
	 * The method that reads the data from the parcel, called when creating from parcel
	 * 
	 * @param in the Parcel instance to read the object from
	 * 
	 */
	protected void readFromParcel(Parcel in) {

		// Reads back in writeToParcel order; a mismatch shifts every later value into the wrong
		// field.
		baseURL = in.readString();
		referentialName = in.readString();
		mapName = in.readString();
		copyright = in.readString();
		tileSize = in.readInt();
		psp = in.readDouble();
		xPixelCenter = in.readDouble();
		yPixelCenter = in.readDouble();
		northing = in.readDouble();
		easting = in.readDouble();
		latitude = in.readDouble();
		longitude = in.readDouble();
		zoomLevel = in.readInt();
		maxZoomLevel = in.readInt();
		minZoomLevel = in.readInt();
		layer = in.readInt();
		scalePixelSize = in.readInt();
		scaleUKPixelSize = in.readInt();
		scaleDistance = in.readInt();
		scaleUKDistance = in.readInt();
		scaleUnit = in.readString();
		scaleUKUnit = in.readString();
		defaultTileEnv = in.readString();
	}
	
	/**
	 * {@inheritDoc}
	 */
	public String getBaseURL() {
		return baseURL;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setBaseURL(String baseURL) {
		this.baseURL = baseURL;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getReferentialName() {
		return referentialName;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setReferentialName(String referentialName) {
		this.referentialName = referentialName;
	}

	public String getMapName() {
		return mapName;
	}

	public void setMapName(String mapName) {
		this.mapName = mapName;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getCopyright() {
		
		return (mapName != null) && isBingTile() ? VirtualEarthCopyrights.getCopyright(longitude, latitude, zoomLevel) 
				:copyright;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setCopyright(String copyright) {
		this.copyright = copyright;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getTileSize() {
		return tileSize;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setTileSize(int tileSize) {
		// Negative sizes fall back to 256; zero is stored as given.
		if (tileSize < 0) {
			this.tileSize = 256;
		} else {
			this.tileSize = tileSize;
		}
	}

	/**
	 * {@inheritDoc}
	 */
	public double getPsp() {

		// For BING_TILE maps psp is snapped to a veScales entry: psp 100 gives index 10 and
		// returns 76.437, the first entry not above 100.
		return (isBingTile()) ? veScales[getOptimalDetail()] : psp;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setPsp(double psp) {
		this.psp = psp;
	}

	/**
	 * {@inheritDoc}
	 */
	public double getxPixelCenter() {
		return xPixelCenter;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setxPixelCenter(double xPixelCenter) {
		this.xPixelCenter = xPixelCenter;
	}

	/**
	 * {@inheritDoc}
	 */
	public double getyPixelCenter() {
		return yPixelCenter;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setyPixelCenter(double yPixelCenter) {
		this.yPixelCenter = yPixelCenter;
	}

	/**
	 * {@inheritDoc}
	 */
	public double getNorthing() {
		return northing;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setNorthing(double northing) {
		this.northing = northing;
	}

	/**
	 * {@inheritDoc}
	 */
	public double getEasting() {
		return easting;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setEasting(double easting) {
		this.easting = easting;
	}

	/**
	 * {@inheritDoc}
	 */
	public double getLongitude() {
		return longitude;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/**
	 * {@inheritDoc}
	 */
	public double getLatitude() {
		return latitude;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getZoomLevel() {
		return zoomLevel;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setZoomLevel(int zoomLevel) {
		this.zoomLevel = zoomLevel;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getMaxZoomLevel() {
		return maxZoomLevel;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setMaxZoomLevel(int maxZoomLevel) {
		this.maxZoomLevel = maxZoomLevel;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getMinZoomLevel() {
		return minZoomLevel;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setMinZoomLevel(int minZoomLevel) {
		this.minZoomLevel = minZoomLevel;
	}

    /**
     * Return the first layer found in order :
     * <ol>
     * <li>Map</li>
     * <li>Satelite</li>
     * <li>Hybrid</li>
     * <li>Traffic</li>
     * <li>LightMap</li>
     * </ol>
     * 
     * @return Layer index.
     */
    public int getLayerIndex() {
        // 0 means no known layer bit is set. When several are set, the first matching test wins,
        // so Map plus Traffic yields 1.
        int lc_res = 0;
        if ((layer & MapLayer.MapLayerMap) == MapLayer.MapLayerMap) {
            lc_res = 1;
        } else if ((layer & MapLayer.MapLayerSatelite) == MapLayer.MapLayerSatelite) {
            lc_res = 3;
        } else if ((layer & MapLayer.MapLayerHybrid) == MapLayer.MapLayerHybrid) {
            lc_res = 4;
        } else if ((layer & MapLayer.MapLayerTrafic) == MapLayer.MapLayerTrafic) {
            lc_res = 5;
        } else if ((layer & MapLayer.MapLayerLightMap) == MapLayer.MapLayerLightMap) {
            lc_res = 2;
        }
        
        return lc_res;
    }

	/**
	 * {@inheritDoc}
	 */
	public GeoPoint geo2Pixel(double longitude, double latitude) {
		
		// An unknown referentialName yields no locator, and the method then returns (0, 0) rather
		// than failing.
		Locator lc_locator = MichelinLocator.getSharedInstance().locatorForName(referentialName);
		GeoPoint point = null;

		if (lc_locator != null) {
			GeoPoint coords = lc_locator.wgs84ToMapRef(longitude, latitude);
			// Example: projected x 1100, easting 1000, psp 2 and xPixelCenter 128 give 50 + 128 =
			// 178.
			double x = (coords.getLongitude() - easting) / getPsp() + xPixelCenter;
			// Subtraction is reversed because pixel y grows downward while northing grows upward.
			double y = (northing - coords.getLatitude()) / getPsp() + yPixelCenter;
			// Passes y first and x second, the same order coordinatesFromCoordinates uses for
			// latitude and longitude.
			point = new GeoPoint(y, x);
		} else {
			point = new GeoPoint(0.0, 0.0);
		}

		return point;
	}
	
	/**
	 * Converts WGS84 coordinates to pixel coordinates at the given level of detail.
	 */
	public GeoPoint geoToPixel(double longitude, double latitude, int levelOfDetail) {
		
		GeoPoint point;
		// Clipping first keeps the Mercator logarithm finite and the longitude within one turn.
		double localLatitude = clip(latitude, MIN_LATITUDE, MAX_LATITUDE);
		double localLongitude = clip(longitude, MIN_LONGITUDE, MAX_LONGITUDE);

		// x and y are fractions of the world width: longitude -180 gives x 0 and 180 gives 1; y is
		// 0.5 at the equator and shrinks toward the north.
		double x = (localLongitude + 180.0) / 360.0;
		double sinLatitude = Math.sin(localLatitude * Math.PI / 180.0);
		double y = 0.5 - Math.log((1 + sinLatitude) / (1 - sinLatitude)) / (4 * Math.PI);

		// World size in pixels, independent of tileSize; level 1 gives 512.
		int mapSize = getMapSize(levelOfDetail);
		// Example at level 1 for (0, 0): x*512 + 0.5 = 256.5, inside [0, 511], rounded to 257.
		double pixelX = Math.round(clip(x * mapSize + 0.5, 0, mapSize - 1));
		double pixelY = Math.round(clip(y * mapSize + 0.5, 0, mapSize - 1));

		point = new GeoPoint(pixelY, pixelX);

		return point;
	}
	
	/**
	 * 
	 * {@inheritDoc}
	 */
	public GeoPoint pixelToGeo(int x, int y){
		
		// Inverse of geo2Pixel: offsets from the pixel center, scaled by getPsp, are added to
		// easting and subtracted from northing, then the locator converts them to WGS84; an
		// unknown name gives (0, 0).
		Locator lc_locator = MichelinLocator.getSharedInstance().locatorForName(referentialName);
		GeoPoint point;
		
		if (lc_locator != null ){
			double deltaX = (x - xPixelCenter) * getPsp();
			double deltaY = (y - yPixelCenter) * getPsp();
			point = lc_locator.mapRefToWGS84(easting + deltaX, northing - deltaY);
		}else {
			point = new GeoPoint(0.0, 0.0);
		}
		return point;
	}
	
	/**
	 * Clip
	 * @param n n
	 * @param minValue min
	 * @param maxValue max
	 * @return n clipped to [minValue, maxValue]
	 */
	private double clip(double n, double minValue, double maxValue) {
		return Math.min(Math.max(n, minValue), maxValue);
	}

	/**
	 * Map size
	 * 
	 * @param levelOfDetail leveleOfDetail
	 * @return map size
	 */
	private int getMapSize(int levelOfDetail) {
		// levelOfDetail must stay at or below 22; at 23 the shift reaches bit 31 and the size
		// turns negative.
		return 256 << levelOfDetail;
	}

	/**
	 * {@inheritDoc}
	 */
	public long getTimeToLive() {
		// Any traffic bit picks the short lifetime, whatever other layers are combined with it.
		return (this.layer & MapLayer.MapLayerTrafic) == MapLayer.MapLayerTrafic ? TRAFFIC_TILE_TTL 
				: DEFAULT_TILE_TTL;
	}

	/**
	 * {@inheritDoc}
	 */
	public int hashAtPosition(int x, int y) {
		// The hashed text joins x, y, tileSize, zoomLevel, mapName and layer with no separators; a
		// null mapName appends the text null.
		StringBuilder builder = new StringBuilder();
		builder.append(String.valueOf(x)).append(String.valueOf(y)).append(tileSize).append(
			zoomLevel).append(mapName).append(String.valueOf(layer));
		return builder.toString().hashCode();
	}

	/**
	 * Builds the tile URL for a single request.
	 */
	public String urlOfTileImageForRequest(final TileBitmapRequest in_request, 
			final MicrosoftMetaData msMetaData) {
		// Wraps the single request in a one-element list so both overloads share one URL path.
		List<TileBitmapRequest> requests = new ArrayList<TileBitmapRequest>(1);
		requests.add(in_request);
		return urlOfTileImageForRequest(requests, msMetaData);
	}

	/**
	 * Builds the tile URL for a list of requests.
	 */
	public String urlOfTileImageForRequest(final List<TileBitmapRequest> in_requests, 
			final MicrosoftMetaData msMetaData) {
		// Non-BING_TILE maps get baseURL followed by one encoded token per request, separated by
		// ';', then the optional env and t arguments. BING_TILE maps get the filled template for
		// the first request only, with no arguments.
		StringBuilder urlStr = new StringBuilder();
		boolean lc_appendSemiColon = false;
		boolean lc_appendArgStart = true;
		if (!isBingTile()) {
			urlStr.append(baseURL);		
			for (TileBitmapRequest lc_request : in_requests) {
				if (lc_appendSemiColon) {
					urlStr.append(";");
				}
				// Pixel to tile index with a fixed 256, not tileSize: x 600 gives tile 2.
				int tilei = lc_request.getX() / 256;
				int tilej = lc_request.getY() / 256;
				urlStr.append(encodeMapDirectUrl(tilei, tilej, msMetaData));
				lc_appendSemiColon = true;
			}
		} else {
			// Only the first request is used; an empty list makes get(0) throw
			// IndexOutOfBoundsException.
			int tilei = in_requests.get(0).getX() / 256;
			int tilej = in_requests.get(0).getY() / 256;
			urlStr.append(encodeMapDirectUrl(tilei, tilej, msMetaData));
		}

		String tileEnvKey = defaultTileEnv;
		// env comes first when present and clears lc_appendArgStart, so the traffic argument then
		// joins with '&'.
		if ((tileEnvKey != null) && !isBingTile()) {
			if (lc_appendArgStart) {
				lc_appendArgStart = false;
				urlStr.append("?");
			}
			urlStr.append("env=").append(tileEnvKey);
		}

		// Lets append the traffic timestamp
		if ((this.layer & MapLayer.MapLayerTrafic) == MapLayer.MapLayerTrafic
				&& !isBingTile()) {
			if (lc_appendArgStart) {
				// no argument yet
				urlStr.append("?");
			} else {
				urlStr.append("&");
			}
			// Appends the current time in milliseconds, so traffic URLs built at different moments
			// differ.
			urlStr.append("t=").append(
				String.valueOf(System.currentTimeMillis()));
		}

		return urlStr.toString();
	}
	
	private boolean isBingTile() {
		
		// A null mapName counts as a non-quadkey map.
		return (this.mapName != null) && this.mapName.startsWith(BING_TILE, 0);
	}

	/**
	 * 
	 * @param i i
	 * @param j j
	 * @param msMetaData
	 *            the {@link MicrosoftMetaData}
	 * @return the encoded string
	 */
	private String encodeMapDirectUrl(final int i, final int j, 
			final MicrosoftMetaData msMetaData) {
		
		String s;

		// Without metadata even a BING_TILE map falls through to the digit-interleave encoding
		// below.
		if (isBingTile() && msMetaData != null) {
			
			String quadKey;
			String url;
			
			// Quadkey length is the veScales index plus one, so index 0 gives a one-digit key.
			quadKey = tileXYToQuadKey(i, j, getOptimalDetail() + 1);
			url = msMetaData.getImageUrl();

			// Takes the second listed subdomain when at least two are listed; otherwise t0 is
			// used.
			int subdomainIndice = 1;
			if ((msMetaData.getImageUrlSubdomains() != null) && (subdomainIndice < msMetaData.getImageUrlSubdomains().size())) {
				String subdomain = msMetaData.getImageUrlSubdomains().get(subdomainIndice);
			
				s = url.replace("{subdomain}", subdomain).replace(
						"{quadkey}", quadKey);
			} else {
				s = url.replace("{subdomain}", "t0").replace("{quadkey}", quadKey);
			}
			
		} else {
			// interleave the bits of i and j
			int filtre = 1;
			int newi = 0;
			int newj = 0;
			// Ten rounds cover bits 0 to 19: even bits of newi come from i and odd bits from j,
			// and newj takes the reverse. Example: i=1, j=2 gives newi 3 and newj 0.
			for (int k = 0; k < 10; k++) {
				newi |= i & filtre;
				newj |= j & filtre;
				filtre = filtre << 1;
				newi |= j & filtre;
				newj |= i & filtre;
				filtre = filtre << 1;
			}
			StringBuilder stri = new StringBuilder(String.valueOf(newi));
			// Left-pads with zeros to ten digits, so both halves have fixed width and the joined
			// text splits back at position 10.
			while (stri.length() < 10) {
				stri.insert(0, "0");
			}

			StringBuilder strj = new StringBuilder(String.valueOf(newj));
			while (strj.length() < 10) {
				strj.insert(0, "0");
			}
			
			stri.append(strj);
			
			// Flag 2 is NO_WRAP, so the Base64 text carries no line breaks into the URL.
			s = Base64.encodeToString(stri.toString().getBytes(), 2);
		}
		return s;
	}

	/**
	 * {@inheritDoc}
	 */
	public boolean canUseStreamedTiles() {
		// Tied to isBingTile, the same test that makes URL building use one tile per request.
		return !isBingTile();
	}

	/**
	 * {@inheritDoc}
	 */
	public void setLayer(int layer) {
		this.layer = layer;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getScalePixelSize() {
		return this.scalePixelSize;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setScalePixelSize(int scalePixelSize) {
		this.scalePixelSize = scalePixelSize;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getScaleUKPixelSize() {
		return this.scaleUKPixelSize;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setScaleUKPixelSize(int scaleUKPixelSize) {
		this.scaleUKPixelSize = scaleUKPixelSize;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getScaleDistance() {
		return this.scaleDistance;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setScaleDistance(int scaleDistance) {
		this.scaleDistance = scaleDistance;
	}

	/**
	 * {@inheritDoc}
	 */
	public int getScaleUKDistance() {
		return this.scaleUKDistance;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setScaleUKDistance(int scaleUKDistance) {
		this.scaleUKDistance = scaleUKDistance;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getScaleUnit() {
		return this.scaleUnit;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setScaleUnit(String scaleUni) {
		this.scaleUnit = scaleUni;
	}

	/**
	 * {@inheritDoc}
	 */
	public String getScaleUKUnit() {
		return this.scaleUKUnit;
	}

	/**
	 * {@inheritDoc}
	 */
	public void setScaleUKUnit(String scaleUKUnit) {
		this.scaleUKUnit = scaleUKUnit;
	}
	
	/**
	 * TileXY to QuadKey
	 * @param tileX tile X
	 * @param tileY tile Y
	 * @param levelOfDetail level of detail
	 * @return QuadKey
	 */
	private String tileXYToQuadKey(int tileX, int tileY, int levelOfDetail){
		
		String quadKey = "";
		// Walks from the highest bit to the lowest; each digit is the x bit plus twice the y bit.
		// Example: tile (3, 5) at level 3 gives 213, and level 0 gives an empty key.
		for (int i = levelOfDetail; i > 0; i--) {

			int digit = 0;
			int mask = 1 << (i - 1);
			if ((tileX & mask) != 0) {
				digit++;
			}
			if ((tileY & mask) != 0) {
				digit += 2;
			}
			quadKey += digit;
		}
		return quadKey;
	}
	
	/**
	 * Calculus for optimal detail level. 
	 * @return returns optimal detail level for this map referential (index in {@link #veScales})
	 */
	public int getOptimalDetail(){
		
		double scale = psp;
		int i = 0;
		// Returns the first index whose scale is not above psp. psp must be at least the last
		// entry, 0.0187, or the loop runs past the array end and throws; the default psp of 0 does
		// that.
		while(MapReferential.veScales[i] > scale){
			
			i++;
		}
		return i;
	}

	/**
	 * Get the layer for the requests
	 * 
	 * @return the layer
	 */
    public int getLayer() {
        return this.layer;
    }

	public String getDefaultTileEnv() {
		return defaultTileEnv;
	}

	public void setDefaultTileEnv(String defaultTileEnv) {
		this.defaultTileEnv = defaultTileEnv;
	}
}
