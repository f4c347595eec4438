/*
 * Builds the older deprecated pod search request. The path carries the version, auth key, server
 * language, bounding box and zoom level. The query carries one db pair for each flag bit set in
 * type. Callers chain the setters, then call buildRequest, which validates the auth key and
 * corners before setting the URL and response class.
 */
package com.garvetor.poi.vm.request;

import com.garvetor.android.utils.MLog;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.nf.MTPQueryParams;
import com.garvetor.nf.MTPRequestBuilder;
import com.garvetor.nf.MTPUrlBuilder;
import com.garvetor.poi.MTPPoiManager;
import com.telsavel.android.libvmapiclient.business.APIGeoPoint;
import com.garvetor.poi.vm.business.VMPodRequestResponse;
import com.garvetor.poi.vm.utils.RequestHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Constructs a get request builder to find some POIs
 */
@Deprecated
public class VMFindPodRequestBuilder extends MTPRequestBuilder {

    private static final String TAG = "VMFindPodRequestBuilder";

    protected static final String SPECIFIC_PART_1 = "pod";
    protected static final String SPECIFIC_PART_2 = "find";
    protected static final String FRONT_REQUEST_VERSION_VALUE = "3";
    private static final String PARAM_DATABASE = "db";

    /**
     * Bit flags combined with OR. For example, Restaurant|Parking is 0x1|0x8 = 9. The value 0x10
     * has no constant and getTypeArgStr ignores it.
     */
    public static final int VMFrontServerPodTypeRestaurant = 0x1;
    public static final int VMFrontServerPodTypeHotel = 0x2;
    public static final int VMFrontServerPodTypeTourisme = 0x4;
    public static final int VMFrontServerPodTypeParking = 0x8;
    public static final int VMFrontServerPodTypeServices = 0x20;
    public static final int VMFrontServerPodTypeTrafficEvt = 0x40;

    /**
     * Defaults to 0, which yields no db parameters at all.
     */
    protected int type;
    protected int zoomLevel;
    protected APIGeoPoint topLeftCorner;
    protected APIGeoPoint bottomRightCorner;

    @Deprecated
    public VMFindPodRequestBuilder() {
    }


    @Override
    public MTPJsonRequest buildRequest() {
        MLog.d(TAG, "build request to get pod using a bound");

        String authKey = MTPPoiManager.getInstance().getAuthKey();

        // Same preconditions as the newer builder: a null auth key fails with
        // IllegalStateException, and any corner value of -1 fails with IllegalArgumentException.
        if (authKey == null) {
            throw new IllegalStateException("User must specify the auth key in the application class");
        }

        // -1 are the default values for APIGeopoint
        if ((topLeftCorner.getLatitude() == -1) || (topLeftCorner.getLongitude() == -1) || (bottomRightCorner.getLatitude() == -1) || (bottomRightCorner.getLongitude() == -1)) {
            throw new IllegalArgumentException("Url param contains empty field");
        }

        MTPQueryParams queryParams = new MTPQueryParams();
        queryParams.putParams(getTypeArgStr());


        // The auth key, language and zoom go into path segments here, not the query string. With
        // zoom 12 the path ends with the box segment followed by 12.
        MTPUrlBuilder urlBuilder = new MTPUrlBuilder(MTPPoiManager.getInstance().getBaseUrl())
                .addPathParams(SPECIFIC_PART_1)
                .addPathParams(SPECIFIC_PART_2)
                .addPathParams(FRONT_REQUEST_VERSION_VALUE)
                .addPathParams(authKey)
                .addPathParams(RequestHelper.getServerLanguage())
                .addPathParams(getTopLeftCornerCoordinates() + ":" + getBottomRightCornerCoordinates())
                .addPathParams(zoomLevel + "")
                .setQueryParams(queryParams);

        setUrlBuilder(urlBuilder);
        setClazz(VMPodRequestResponse.class);

        return super.buildRequest();
    }

    /**
     * Tests each known flag in a fixed order and adds one "db" pair per bit set. For example, type
     * 0x44 (68) gives GV then EVT. Bits outside the six constants are ignored, and -1 sets every
     * bit, so it yields all six pairs.
     */
    public List<NameValuePair> getTypeArgStr() {
        List<NameValuePair> poiDBList = new ArrayList<NameValuePair>();

        if ((type & VMFrontServerPodTypeRestaurant) == VMFrontServerPodTypeRestaurant) {
            poiDBList.add(new BasicNameValuePair(PARAM_DATABASE, "REST"));
        }
        if ((type & VMFrontServerPodTypeHotel) == VMFrontServerPodTypeHotel) {
            poiDBList.add(new BasicNameValuePair(PARAM_DATABASE, "HOTBK"));
        }
        if ((type & VMFrontServerPodTypeTourisme) == VMFrontServerPodTypeTourisme) {
            poiDBList.add(new BasicNameValuePair(PARAM_DATABASE, "GV"));
        }
        if ((type & VMFrontServerPodTypeParking) == VMFrontServerPodTypeParking) {
            poiDBList.add(new BasicNameValuePair(PARAM_DATABASE, "PRK"));
        }
        if ((type & VMFrontServerPodTypeServices) == VMFrontServerPodTypeServices) {
            poiDBList.add(new BasicNameValuePair(PARAM_DATABASE, "STS"));
        }
        if ((type & VMFrontServerPodTypeTrafficEvt) == VMFrontServerPodTypeTrafficEvt) {
            poiDBList.add(new BasicNameValuePair(PARAM_DATABASE, "EVT"));
        }
        return poiDBList;
    }

    public VMFindPodRequestBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public VMFindPodRequestBuilder setTopLeftCorner(APIGeoPoint topLeftCorner) {
        this.topLeftCorner = topLeftCorner;
        return this;
    }

    public VMFindPodRequestBuilder setBottomRightCorner(APIGeoPoint bottomRightCorner) {
        this.bottomRightCorner = bottomRightCorner;
        return this;
    }

    public VMFindPodRequestBuilder setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
        return this;
    }

    private String getTopLeftCornerCoordinates() {
        // longitude first, then latitude
        return topLeftCorner.getLongitude() + ":" + topLeftCorner.getLatitude();
    }

    private String getBottomRightCornerCoordinates() {
        // longitude first, then latitude
        return bottomRightCorner.getLongitude() + ":" + bottomRightCorner.getLatitude();
    }

}
