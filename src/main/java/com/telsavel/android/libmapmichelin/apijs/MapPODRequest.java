/*
 * Requests the items of one given type inside a map view rectangle and parses them into MapPoi
 * objects. The constructor fixes the type, the view width and height, the north-west and
 * south-east corners and a psize value; getDynamicPartURL encodes these as query parameters with
 * callBack=android, so the server wraps its JSON in android(...). The inherited execute passes the
 * response entity to handleResponseEntity, which decodes it as UTF-8 and hands the text to
 * poiListFromString. That method strips the wrapper, reads the item array and builds one MapPoi
 * per item with its coordinates, image file name and description.
 */
package com.telsavel.android.libmapmichelin.apijs;

import android.util.Log;

import com.telsavel.android.libmapmichelin.GeoPoint;
import com.telsavel.android.libmapmichelin.map.MapPoi;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.HttpEntity;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

// the characters "android(" are inserted at the beginning
public class MapPODRequest extends APIJSRequest<List<MapPoi>> {
    private static final String TAG = MapPODRequest.class.getSimpleName();
    /**
     * Public and non-final, so callers may replace it; each constructor reads it once, so a change
     * affects only requests built afterwards.
     */
    public static String DEFAULT_POD_REQUEST_BASE_URL = "http://pod.example/vmw2/maf/dyn/controller/jseMeteoCartoFinder?";

    private final String type;
    private final int viewWidth;
    private final int viewHeight;
    private final GeoPoint positionNW;
    private final GeoPoint positionSE;
    private final double psp;

    public MapPODRequest(String in_type, int in_viewWidth, int in_viewHeight, GeoPoint in_northWest, GeoPoint in_southEast, double in_psp) {
        super(DEFAULT_POD_REQUEST_BASE_URL);
        this.type = in_type;
        this.viewWidth = in_viewWidth;
        this.viewHeight = in_viewHeight;
        this.positionNW = in_northWest;
        this.positionSE = in_southEast;
        this.psp = in_psp;
    }

    public String getType() {
        return this.type;
    }

    public int getViewWidth() {
        return this.viewWidth;
    }

    public int getViewHeight() {
        return this.viewHeight;
    }

    public GeoPoint getPositionNW() {
        return this.positionNW;
    }

    public GeoPoint getPositionSE() {
        return this.positionSE;
    }

    public double getPsp() {
        return this.psp;
    }

    @Override
    public String getDynamicPartURL() {
        StringBuilder lc_builder = new StringBuilder();
        lc_builder.append("pod=").append(type)
            .append("&empriseW=").append(viewWidth)
            .append("&empriseH=").append(viewHeight)
            .append("&charset=UTF-8")
            .append("&lang=").append(getServerLanguage())
            .append("&northWest=").append(positionNW.getLongitude()).append("*").append(positionNW.getLatitude())
            .append("&southEast=").append(positionSE.getLongitude()).append("*").append(positionSE.getLatitude())
            .append("&pim=true")
            .append("&psize=").append(psp)
            .append("&treatment=PODSearch")
            .append("&version=V8-1-1-9")
            .append("&callBack=android");
        return lc_builder.toString();
    }

    @Override
    public List<MapPoi> handleResponseEntity(HttpEntity in_entity) throws Exception {
        String lc_json = EntityUtils.toString(in_entity, "UTF-8");
        return poiListFromString(lc_json);
    }

    /**
     * The callback name sent in the URL plus the opening parenthesis of the wrapper the server
     * puts around its JSON.
     */
    private static final String PREFIX_STRING = "android(";

    public List<MapPoi> poiListFromString(String in_string) {
        int prefix_index = in_string.indexOf(PREFIX_STRING);
        try {
            // remove parenthesis
            String lc_json = in_string.substring(prefix_index + PREFIX_STRING.length(), in_string.length() - 1);
            JSONTokener lc_tokener = new JSONTokener(lc_json);
            // The top-level value must be a JSON array; anything else fails the cast and ends in
            // the catch below.
            JSONArray lc_array = (JSONArray) lc_tokener.nextValue();
            // The items are the array at index 1 of that top-level array, each an object with
            // coords and vE entries.
            JSONArray lc_itemArray = lc_array.getJSONArray(1);
            List<MapPoi> lc_result = new ArrayList<MapPoi>(lc_itemArray.length());
            for (int i = 0; i < lc_itemArray.length(); i++) {
                JSONObject lc_jsonDict = lc_itemArray.getJSONObject(i);
                JSONObject lc_coords = lc_jsonDict.getJSONObject("coords");
                double lc_longitude = lc_coords.getDouble("lon");
                double lc_latitude = lc_coords.getDouble("lat");

                GeoPoint lc_geoPoint = new GeoPoint(lc_latitude, lc_longitude);
                MapPoi lc_mapPoi = new MapPoi(this.type, lc_geoPoint);
                lc_result.add(lc_mapPoi);

                // vE holds the image path at index 0 and the description text at index 1.
                JSONArray lc_ve = lc_jsonDict.getJSONArray("vE");
                // The final group keeps the text after the last slash: img/poi/sun.png gives
                // sun.png, and a value with no slash is kept whole.
                Matcher lc_matcher = imageNamePattern.matcher(lc_ve.getString(0));
                if (lc_matcher.matches()) {
                    lc_mapPoi.setImageName(lc_matcher.group(lc_matcher.groupCount()));
                }
                lc_matcher = descriptionPattern.matcher(lc_ve.getString(1));
                // Each "&#13;" entity in the description becomes a newline.
                lc_mapPoi.setDescriptionText(lc_matcher.replaceAll("\n"));
            }
            return lc_result;
        }
        catch (Exception ex) {
            Log.e(TAG, "Exception", ex);
        }

        return null;
    }

    private static final Pattern imageNamePattern = Pattern.compile("((.*/)|(^))([^/]*)$");
    private static final Pattern descriptionPattern = Pattern.compile("&#13;");
}
