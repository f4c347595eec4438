package com.telsavel.android.libvmapiclient.front.request;

import com.telsavel.android.libvmapiclient.business.APIItineraryOptions;
import com.telsavel.android.libvmapiclient.business.APILocation;
import com.telsavel.android.libvmapiclient.front.parser.APIFrontRoadSheetParser;

import java.util.List;

/**
 * Request server to get a roadsheet description of a specific itinerary
 * 
 */
public class APIFrontItineraryRoadSheetRequest extends APIFrontItineraryDetailRequest<String> {

    /** Server roadsheet request identifier */
    protected static final String ROADSHEET = "roadsheet";

    /**
     * Instantiates a new APIFrontItineraryRoadSheetRequest.
     * 
     * @param itineraryIndex
     *            the itinerary index for which the roadsheet will be requested
     * @param locationSteps
     *            the locations to make the trip
     * @param itineraryOptions
     *            the specific options for this itinerary
     */
    public APIFrontItineraryRoadSheetRequest(int itineraryIndex, List<APILocation> locationSteps,
            APIItineraryOptions itineraryOptions) {
        // Passes 0 polyline levels, as the guidance request does. The result type is a plain
        // String.
        super(itineraryIndex, 0, locationSteps, itineraryOptions);
        // The roadsheet parser yields the String result type of this request.
        setResponseParser(new APIFrontRoadSheetParser());
    }

    /**
     * Gets the returned information descriptions.
     * 
     * @return the returned information descriptions
     */
    @Override
    protected String getTypeInfos() {
        // There is no getVersion override, so the version comes from the inherited field: "1"
        // unless a parent class sets it.
        return ROADSHEET;
    }
}
