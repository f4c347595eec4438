package com.telsavel.android.libvmapiclient.front.request;

import com.telsavel.android.libvmapiclient.business.APIGeoPoint;
import com.telsavel.android.libvmapiclient.business.APIPod;
import com.telsavel.android.libvmapiclient.front.parser.APIFrontPodParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Request the server to get a list of pods (point of interests) within a geographical box. <br/>
 * <br / >
 * Pods (Point Of Interest) contains information like name, icon, latitude and longitude of POI.
 * 
 * 
 */
public class APIFrontPodRequest<T extends APIPod> extends APIFrontRequest<List<T>> {

    /** Request specific part of the url */
    protected static final String URL_SPECIFIC_PART = "pod/find";

    /**
     * Type flags are distinct powers of two so they can be combined with |. For example,
     * Restaurant | Hotel = 3. None (0) selects no database.
     */
    public static final int VMFrontServerPodTypeNone = 0;

    public static final int VMFrontServerPodTypeRestaurant = 1;

    public static final int VMFrontServerPodTypeHotel = 2;

    public static final int VMFrontServerPodTypeTourisme = 4;

    public static final int VMFrontServerPodTypeParking = 8;

    /**
     * Radar (16) has no branch in getTypeArgStr, so setting it adds no db value.
     */
    public static final int VMFrontServerPodTypeRadar = 16;

    public static final int VMFrontServerPodTypeServices = 32;

    public static final int VMFrontServerPodTypeTrafficEvt = 64;

    /** Url argument key of the requested pod databases */
    protected static final String DB_NAME_KEY = "db";

    /**
     * Both corners must be non-null by the time getURLSpecificPart runs, since their coordinates
     * are read there.
     */
    protected APIGeoPoint topLeftCorner;

    protected APIGeoPoint bottomRightCorner;

    /**
     * Appended as the last path segment of the URL.
     */
    protected int zoomLevel;

    /**
     * A bit set of the VMFrontServerPodType flags above.
     */
    protected int type;

    /**
     * The Constructor.
     * 
     * @param podProvider
     *            transform pod data information into pod instances
     * @param topLeftCorner
     *            position of the top left corner of the box
     * @param bottomRightCorner
     *            position of the bottom right corner of the box
     * @param pZoomLevel
     *            the zoom level
     * @param pType
     *            the type of poi to search for
     */
    public APIFrontPodRequest(APIFrontPodParser.APIFrontPodParserPodProvider<T> podProvider, APIGeoPoint topLeftCorner, APIGeoPoint bottomRightCorner, int pZoomLevel,
            int pType) {
        // Version "3" goes into the URL path, not into the arguments.
        vmAPIFrontRequestVersionValue = "3";
        zoomLevel = pZoomLevel;
        type = pType;
        this.topLeftCorner = topLeftCorner;
        this.bottomRightCorner = bottomRightCorner;
        setResponseParser(new APIFrontPodParser<T>(podProvider));
    }

    /**
     * Gets the url specific part related to the request : pod/find.
     * 
     * @return the url specific part
     */
    @Override
    public String getURLSpecificPart() {
        StringBuilder lcBuilder = new StringBuilder(URL_SPECIFIC_PART);
        lcBuilder.append("/").append(vmAPIFrontRequestVersionValue).append("/").append(getAuthKey()).append("/").append(getServerLanguage());
        // The box is written longitude before latitude, top-left corner then bottom-right. For
        // example, .../2.3:48.9:2.4:48.8/12 with zoom 12.
        lcBuilder.append("/").append(topLeftCorner.getLongitude()).append(":").append(topLeftCorner.getLatitude());
        lcBuilder.append(":").append(bottomRightCorner.getLongitude()).append(":").append(bottomRightCorner.getLatitude());
        lcBuilder.append("/").append(getZoomLevel());
        return lcBuilder.toString();
    }

    private int getZoomLevel() {
        return zoomLevel;
    }

    /**
     * Gets the arguments of this request. For this module it consists of the type managed by the server. <br/>
     * <br/>
     * Valid Types are :
     * <ul>
     * <li>DB_REST : restaurants" -> 1
     * <li>DB_HOT : hotels -> 2
     * <li>DB_GV : gos visit -> 4
     * <li>DB_PRK : parking -> 8
     * <li>DB_STS : Service station list available -> 32
     * <li>DB_EVT : Traffic event -> 64
     * </ul>
     * 
     * @return the url parameters
     */
    @Override
    public Map<String, List<String>> getURLArguments() {
        Map<String, List<String>> arguments = new HashMap<String, List<String>>();
        // The only argument is db, with one value per selected type. Type 0 still puts db with an
        // empty list.
        arguments.put(DB_NAME_KEY, getTypeArgStr());
        return arguments;
    }

    /**
     * Gets the args from the type.
     * 
     * @return The args to put in request.
     */
    public List<String> getTypeArgStr() {
        List<String> poiDBList = new ArrayList<String>();
        // Each bit is tested independently, and codes are added in this fixed order. For example,
        // type 66 (2 | 64) gives [HOT, EVT].
        if ((type & VMFrontServerPodTypeRestaurant) == VMFrontServerPodTypeRestaurant) {
            poiDBList.add("REST");
        }
        if ((type & VMFrontServerPodTypeHotel) == VMFrontServerPodTypeHotel) {
            poiDBList.add("HOT");
        }
        if ((type & VMFrontServerPodTypeTourisme) == VMFrontServerPodTypeTourisme) {
            poiDBList.add("GV");
        }
        if ((type & VMFrontServerPodTypeParking) == VMFrontServerPodTypeParking) {
            poiDBList.add("PRK");
        }
        if ((type & VMFrontServerPodTypeServices) == VMFrontServerPodTypeServices) {
            poiDBList.add("STS");
        }
        if ((type & VMFrontServerPodTypeTrafficEvt) == VMFrontServerPodTypeTrafficEvt) {
            poiDBList.add("EVT");
        }
        return poiDBList;
    }
}
