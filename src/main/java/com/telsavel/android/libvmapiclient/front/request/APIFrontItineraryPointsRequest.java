package com.telsavel.android.libvmapiclient.front.request;

import com.telsavel.android.libvmapiclient.business.APIItineraryOptions;
import com.telsavel.android.libvmapiclient.business.APIItineraryPoint;
import com.telsavel.android.libvmapiclient.business.APILocation;
import com.telsavel.android.libvmapiclient.front.parser.APIFrontItineraryPointsParser;

import java.util.List;

/**
 * Request to get the points describing the polyline of ordered locations of a specific itinerary.
 * 
 * 
 */
public class APIFrontItineraryPointsRequest extends APIFrontItineraryDetailRequest<List<APIItineraryPoint>> {

    /** Server itinerary points request identifier */
    protected static final String GEOM = "geom";

    /**
     * The Constructor.
     * 
     * @param itineraryIndex
     * @param locationSteps
     *            the locations to make the trip
     * @param itineraryOptions
     *            the specific options for this itinerary
     */
    public APIFrontItineraryPointsRequest(int itineraryIndex, List<APILocation> locationSteps, APIItineraryOptions itineraryOptions) {
        // Requests 18 polyline levels, as the list request does. The guidance, roadsheet and
        // traffic requests pass 0.
        super(itineraryIndex, 18, locationSteps, itineraryOptions);
        // The parser receives 0, not the 18 passed to super().
        setResponseParser(new APIFrontItineraryPointsParser(0));
    }

    /**
     * Gets the returned information descriptions.
     * 
     * @return the returned information descriptions
     */
    @Override
    protected String getTypeInfos() {
        // The same geom type the list request pairs with header, here asked for alone for the
        // chosen itinerary index.
        return GEOM;
    }

}
