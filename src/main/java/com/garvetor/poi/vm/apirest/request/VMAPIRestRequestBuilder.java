/*
 * Builds the request for pods inside a map rectangle and routes its result. Callers set corners,
 * zoom, a type bitmask, a pod provider and a FindAPIRestPodListener, then call buildRequest. That
 * call assembles the URL from base, version, resource and the two corners, adds the query
 * parameters, and installs an internal response listener. On success, that listener parses the
 * response with VMAPIRestRequestParser using the provider and hands the list to the find listener.
 * On any parse failure it reports an error instead.
 */
package com.garvetor.poi.vm.apirest.request;

import com.garvetor.nf.MTPBodyError;
import com.garvetor.nf.MTPJsonRequest;
import com.garvetor.nf.MTPQueryParams;
import com.garvetor.nf.MTPRequestBuilder;
import com.garvetor.nf.MTPResponseListener;
import com.garvetor.nf.MTPUrlBuilder;
import com.garvetor.poi.MTPPoiManager;
import com.garvetor.poi.vm.apirest.parser.VMAPIRestRequestParser;
import com.telsavel.android.libvmapiclient.business.APIGeoPoint;
import com.garvetor.poi.vm.business.APIPodAPIR;
import com.garvetor.poi.vm.business.VMAPIRestResponse;
import com.garvetor.poi.vm.listener.FindAPIRestPodListener;
import com.garvetor.poi.vm.utils.RequestHelper;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class VMAPIRestRequestBuilder<T extends APIPodAPIR> extends MTPRequestBuilder {

    /**
     * Bit flags that can be combined with OR: 1 | 8 = 9 asks for hotels and parkings. These differ
     * from the parser's sequential codes, where tourism is 3 rather than 4.
     */
    public static final int VMAPIRestPodTypeHotel = 1;
    public static final int VMAPIRestPodTypeRestaurant = 2;
    public static final int VMAPIRestPodTypeTourisme = 4;
    public static final int VMAPIRestPodTypeParking = 8;
    public static final int VMAPIRestPodTypeGasStation = 16;
    public static final int VMAPIRestPodTypeRadar = 32;
    protected static final String PARAM_CALLBACK = "IamNotJS";
    protected static final String PARAM_OBFUSCATION = "obfuscation";
    protected static final String REQUEST_VERSION_VALUE = "10";
    protected static final String SPECIFIC_PART = "POD.json";
    protected int zoomLevel;
    protected int type;                   // Flux type to use
    protected APIGeoPoint topLeftCorner;
    protected APIGeoPoint bottomRightCorner;
    private boolean encodedUrl = true;
    private final static String PARAM_KEY = "param";
    private FindAPIRestPodListener findAPIRestPodListener;
    private VMAPIRestRequestParser.APIRestRequestParserPodProvider<T> provider;
    /**
     * If no find listener is set, the response is neither parsed nor reported.
     */
    private MTPResponseListener<VMAPIRestResponse> listener = new MTPResponseListener<VMAPIRestResponse>() {
        @Override
        public void onSuccess(VMAPIRestResponse response) {
            if (findAPIRestPodListener != null) {
                List<T> podList;
                try {
                    // A missing provider or a malformed body throws inside this try and is
                    // reported as error 400.
                    VMAPIRestRequestParser<T> parser = new VMAPIRestRequestParser<T>(provider);
                    podList = parser.handleResponse(response.getResponseObject());
                } catch (Exception e) {
                    e.printStackTrace();
                    findAPIRestPodListener.onError(new MTPBodyError(400, "Error during the reception of the pois"));
                    return;
                }
                // Called outside the try, so an exception thrown by the find listener is not
                // turned into an error callback.
                findAPIRestPodListener.onSuccess(podList);
            }
        }

        @Override
        public void onError(MTPBodyError error) {
            if (findAPIRestPodListener != null) {
                findAPIRestPodListener.onError(error);
            }

        }
    };
    /**
     * Sent as the authKey query parameter on every request.
     */
    private static final String AUTH_FOR_APIR_REQUEST = "YOUR_APIR_AUTH_KEY";

    /**
     * Setters return this for chaining and should all run before buildRequest, which reads the
     * stored values.
     */
    public VMAPIRestRequestBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public VMAPIRestRequestBuilder setTopLeftCorner(APIGeoPoint topLeftCorner) {
        this.topLeftCorner = topLeftCorner;
        return this;
    }

    public VMAPIRestRequestBuilder setBottomRightCorner(APIGeoPoint bottomRightCorner) {
        this.bottomRightCorner = bottomRightCorner;
        return this;
    }

    public VMAPIRestRequestBuilder setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
        return this;
    }

    public VMAPIRestRequestBuilder setProvider(VMAPIRestRequestParser.APIRestRequestParserPodProvider<T> provider) {
        this.provider = provider;
        return this;
    }

    public VMAPIRestRequestBuilder setFindPodListener(FindAPIRestPodListener findAPIRestPodListener) {
        this.findAPIRestPodListener = findAPIRestPodListener;
        return this;
    }

    public VMAPIRestRequestBuilder setEncodedUrl(boolean encodedUrl) {
        this.encodedUrl = encodedUrl;
        return this;
    }

    @Override
    public MTPJsonRequest buildRequest() {

        // A type with no known bit, such as 0, gives an empty list and passes, producing a request
        // with no param entries.
        if (getRequestParamType(type) == null) {
            throw new IllegalStateException("Unknown Param type");
        }

        MTPQueryParams queryParams = new MTPQueryParams();
        // Adds one "param" entry per selected flag, so the key can repeat: type 3 sends
        // param=MOBHOTEL and param=MOBREST.
        queryParams.putParams(getRequestParamType(type));
        queryParams.putParam("zoomLevel", "" + zoomLevel);
        queryParams.putParam("lg", RequestHelper.getServerLanguage());
        queryParams.putParam("authKey", AUTH_FOR_APIR_REQUEST);
        queryParams.putParam("callback", PARAM_CALLBACK);
        queryParams.putParam(PARAM_OBFUSCATION, "false");

        // With corners (48.9, 2.2) and (48.8, 2.4) the path ends in
        // /10/POD.json/48.9:2.2:48.8:2.4; a null corner throws here.
        MTPUrlBuilder urlBuilder = new MTPUrlBuilder(MTPPoiManager.getInstance().getApirBaseUrl())
                .addPathParams(REQUEST_VERSION_VALUE)
                .addPathParams(SPECIFIC_PART)
                .addPathParams(getTopLeftCornerCoordinates() + ":" + getBottomRightCornerCoordinates())
                .setQueryParams(queryParams);

        // The URL, listener and response class are set before super.buildRequest, which builds the
        // request from them.
        setUrlBuilder(urlBuilder);
        setUrl(urlBuilder.build());
        setListener(listener);
        setClazz(VMAPIRestResponse.class);

        return super.buildRequest();
    }

    /**
     * Tests the flags in a fixed order, so the result follows that order whatever the bits: 33 (32
     * | 1) yields MOBHOTEL then MOBRAD. Bits above 32 are ignored.
     */
    private List<NameValuePair> getRequestParamType(int type) {
        List<NameValuePair> poiDBList = new ArrayList<>();
        if ((type & VMAPIRestPodTypeHotel) == VMAPIRestPodTypeHotel) {
            poiDBList.add(new BasicNameValuePair(PARAM_KEY, "MOBHOTEL"));
        }
        if ((type & VMAPIRestPodTypeRestaurant) == VMAPIRestPodTypeRestaurant) {
            poiDBList.add(new BasicNameValuePair(PARAM_KEY, "MOBREST"));
        }
        if ((type & VMAPIRestPodTypeTourisme) == VMAPIRestPodTypeTourisme) {
            poiDBList.add(new BasicNameValuePair(PARAM_KEY, "MOBTOURGV"));
        }
        if ((type & VMAPIRestPodTypeParking) == VMAPIRestPodTypeParking) {
            poiDBList.add(new BasicNameValuePair(PARAM_KEY, "MOBPRK"));
        }
        if ((type & VMAPIRestPodTypeGasStation) == VMAPIRestPodTypeGasStation) {
            poiDBList.add(new BasicNameValuePair(PARAM_KEY, "MOBSTS"));
        }
        if ((type & VMAPIRestPodTypeRadar) == VMAPIRestPodTypeRadar) {
            poiDBList.add(new BasicNameValuePair(PARAM_KEY, "MOBRAD"));
        }
        return poiDBList;
    }

    /**
     * Latitude comes before longitude in each corner.
     */
    private String getTopLeftCornerCoordinates() {
        return topLeftCorner.getLatitude() + ":" + topLeftCorner.getLongitude();
    }

    private String getBottomRightCornerCoordinates() {
        return bottomRightCorner.getLatitude() + ":" + bottomRightCorner.getLongitude();
    }

}
