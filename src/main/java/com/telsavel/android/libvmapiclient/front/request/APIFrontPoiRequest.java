package com.telsavel.android.libvmapiclient.front.request;

import com.telsavel.android.libvmapiclient.business.APIFullPoi;
import com.telsavel.android.libvmapiclient.front.parser.APIFrontPoiParser;

/**
 * Request server to get a POI (Point Of Interest) detailed description on its Id.
 * 
 * 
 */
public class APIFrontPoiRequest<T extends APIFullPoi> extends APIFrontRequest<T> {

    /** Request specific part of the url */
    protected static final String URL_SPECIFIC_PART = "poi/";

    /** The server product id of poi */
    protected String productId;

    /** The server identifier of the POI */
    protected String poiId;

    /**
     * Instantiates a new APIFrontPoiRequest.
     * 
     * @param poiProvider
     *            transform poi data information into poi instances
     * @param pProductId
     *            the server product id of poi
     * @param pPoiId
     *            the server identifier of the POI
     */
    public APIFrontPoiRequest(APIFrontPoiParser.APIFrontPoiParserProvider<T> poiProvider, String pProductId, String pPoiId) {
        // The ids are not checked for null or empty here. The version stays at the inherited
        // default.
        productId = pProductId;
        poiId = pPoiId;
		setResponseParser(new APIFrontPoiParser<T>(poiProvider));
    }

    /**
     * Gets the url specific part related to the request : poi/
     * 
     * @return the url specific part
     */
    @Override
    public String getURLSpecificPart() {
        // There is no version or auth key segment, unlike the pod and geocoding paths. For
        // example, ids P1 and 42 give poi/P1:42/<language>.
        StringBuilder lcBuilder = new StringBuilder(URL_SPECIFIC_PART);
        // StringBuilder appends a null id as the text "null".
        lcBuilder.append(getProductId()).append(":").append(getPoiId());
        lcBuilder.append("/").append(getServerLanguage());
        return lcBuilder.toString();
    }

    /**
     * Gets the product id.
     * 
     * @return the product id
     */
    public String getProductId() {
        return productId;
    }
    
    /**
     * Gets the poi id.
     * 
     * @return the poi id
     */
    public String getPoiId() {
        return poiId;
    }
}
