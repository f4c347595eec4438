package com.telsavel.android.libvmapiclient.apirest.parser;

import com.telsavel.android.libvmapiclient.business.APIReferential;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class APIRestMapReferentialParser<T extends APIReferential> extends APIRestResponseParser<List<T>> {

	/*****************************
	 * Interface for custom setters
	 *****************************/
	public interface ObjectSetters<T>{
		/**
		 * Set the correct map referential for the current layer 
		 * @param mapReferential
		 */
		void mapReferentialSetter(T mapReferential);
	}
	
	/*****************************
	 * Tags pour le parse de reference de dalles issue de l'API MAPS
	 *****************************/
	private static final String TILEDMAP = "tiledMap";
	private static final String LAYERSLIST = "layersList";
	
	private static final String TAG = "APIRestMapReferentialParser";

    /**
     * Keys are matched exactly and case-sensitively; X and Y are looked up inside the pixel-center
     * object, not on the layer itself.
     */
    private static final String XPIXEL = "X";
    private static final String YPIXEL = "Y";
    private static final String MAPNAME = "id";
    private static final String REFERENTIALNAME = "referential";
    private static final String BASE = "urlPrefix";	
    private static final String TYPE = "type";
    private static final String PIXELCENTER = "aaD";
    private static final String CENTER = "center";
    private static final String NORTHING = "Lu";
    private static final String EASTING = "ym";
    private static final String ZOOMLEVEL = "zoomLevel";
    private static final String MINZOOMLEVEL = "minZoomLevel";
    private static final String MAXZOOMLEVEL = "maxZoomLevel";
    private static final String PSP = "Ps";
    private static final String COPYRIGHT = "sv";
	private static final String TILEDEF = "tiledef";
    private static final String SCALE = "scale";
	private static final String LATITUDE = "lat";
	private static final String LONGITUDE = "lon";
    private static final String SCALEPIXELSIZE = "w";
    private static final String SCALEUKPIXELSIZE = "wUK";
    private static final String SCALEUKDISTANCE = "distUK";
    private static final String SCALEDISTANCE = "dist";
    private static final String SCALEUNIT = "Zi";
    private static final String SCALEUKUNIT = "unitUK";
	
	/**
	 * Each layer is instantiated with newInstance, so the class must have an accessible
	 * no-argument constructor.
	 */
	private Class<T> mapReferentialInstancesClass;
	
	public APIRestMapReferentialParser(Class<T> mapReferentialInstancesClass){
		this.mapReferentialInstancesClass = mapReferentialInstancesClass;
		
	}
	
	@Override
	protected List<T> handleResponseJSONObject(Object inJsonObject)
			throws Exception {
		
		// The input is cast without an instanceof check, so a non-JSONObject input fails with
		// ClassCastException rather than JSONException.
		JSONObject lcTiledMap = ((JSONObject) inJsonObject).getJSONObject(TILEDMAP);
		JSONArray lcLayers = lcTiledMap.getJSONArray(LAYERSLIST);
		List<T> mapRefs = new ArrayList<T>(lcLayers.length());
		
		JSONObject layer_i;
		JSONObject centerPoint;
		JSONObject centerCoord;
		JSONObject scale_i; 
		JSONObject tiledef_i;
		
		T mapRef;
		
		int lc_type;		
		
		for (int i = 0; i < lcLayers.length(); i++){
			layer_i = lcLayers.getJSONObject(i);
			
			mapRef = mapReferentialInstancesClass.newInstance();
			
			// The layer type is stored as the referential's layer value.
			lc_type = layer_i.getInt(TYPE);
			mapRef.setLayer(lc_type);
			centerPoint = layer_i.getJSONObject(PIXELCENTER);
			mapRef.setxPixelCenter(centerPoint.getDouble(XPIXEL));
			mapRef.setyPixelCenter(centerPoint.getDouble(YPIXEL));
			centerCoord = layer_i.getJSONObject(CENTER);
			mapRef.setLatitude(centerCoord.getDouble(LATITUDE));
			mapRef.setLongitude(centerCoord.getDouble(LONGITUDE));
			mapRef.setNorthing(layer_i.getDouble(NORTHING));
			mapRef.setEasting(layer_i.getDouble(EASTING));
			mapRef.setZoomLevel(layer_i.getInt(ZOOMLEVEL));
			mapRef.setMinZoomLevel(layer_i.getInt(MINZOOMLEVEL));
			mapRef.setMaxZoomLevel(layer_i.getInt(MAXZOOMLEVEL));
			mapRef.setPsp(layer_i.getDouble(PSP));
			mapRef.setCopyright(layer_i.getString(COPYRIGHT));		
			mapRef.setReferentialName(layer_i.getString(REFERENTIALNAME));
			
			scale_i = layer_i.getJSONObject(SCALE);
			// org.json's getInt accepts numeric strings and truncates decimals, e.g. a width of
			// 100.7 is stored as 100.
			mapRef.setScalePixelSize(scale_i.getInt(SCALEPIXELSIZE));
			mapRef.setScaleUKPixelSize(scale_i.getInt(SCALEUKPIXELSIZE));
			mapRef.setScaleDistance(scale_i.getInt(SCALEDISTANCE));
			mapRef.setScaleUKDistance(scale_i.getInt(SCALEUKDISTANCE));
			mapRef.setScaleUnit(scale_i.getString(SCALEUNIT));
			mapRef.setScaleUKUnit(scale_i.getString(SCALEUKUNIT));
			
			tiledef_i = layer_i.getJSONObject(TILEDEF);
			// The tile definition's "id" becomes the map name and its "urlPrefix" becomes the base
			// URL.
			mapRef.setMapName(tiledef_i.getString(MAPNAME));
			mapRef.setBaseURL(tiledef_i.getString(BASE));
			
			// A layer is added only after all its fields are read, and any exception propagates,
			// so callers get either every layer or none.
			mapRefs.add(mapRef);
			
		}		

		return mapRefs;
	}
}
