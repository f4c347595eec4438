package com.telsavel.android.libvmapiclient.front.request;

import com.telsavel.android.libvmapiclient.business.APIGuidanceInstruction;
import com.telsavel.android.libvmapiclient.business.APIItineraryOptions;
import com.telsavel.android.libvmapiclient.business.APILocation;
import com.telsavel.android.libvmapiclient.front.parser.APIFrontGuidanceParser;

import java.util.List;

/**
 * Request to get graphic guidance information on an itinerary
 * 
 */
public class APIFrontItineraryGuidanceRequest extends APIFrontItineraryDetailRequest<APIGuidanceInstruction> {

    /** Server request identifier */
    protected static final String GRAPHICGUIDANCE = "graphicguidance";

    /** Request version */
    private static final String VERSION = "4";

    /**
     * Instantiates a new APIFrontItineraryGuidanceRequest.
     * 
     * @param itineraryIndex
     *            the index of the itinerary for which guidance will be requested
     * @param locationSteps
     *            the locations to make the trip
     * @param itineraryOptions
     *            the specific options for this itinerary
     */
    public APIFrontItineraryGuidanceRequest(int itineraryIndex, List<APILocation> locationSteps,
            APIItineraryOptions itineraryOptions) {
        // Passes 0 as the polyline level count, where the list and points requests pass 18.
        super(itineraryIndex, 0, locationSteps, itineraryOptions);
        // Set after super() has run. The parser yields the APIGuidanceInstruction result named in
        // this class's type parameter.
        setResponseParser(new APIFrontGuidanceParser());
    }

    /**
     * Gets the returned information descriptions.
     * 
     * @return the returned information descriptions
     */
    @Override
    protected String getTypeInfos() {
        return GRAPHICGUIDANCE;
    }

    /**
     * Gets the version of this request server implementation.
     * 
     * @return the version
     */
    @Override
    public String getVersion() {
        // Overrides the inherited version field. This request always reports "4", whatever
        // vmAPIFrontRequestVersionValue holds.
        return VERSION;
    }
}
