package com.telsavel.android.libvmapiclient.front.request;

import com.telsavel.android.libvmapiclient.business.APIItinerary;
import com.telsavel.android.libvmapiclient.business.APIItineraryOptions;
import com.telsavel.android.libvmapiclient.business.APILocation;
import com.telsavel.android.libvmapiclient.front.parser.APIFrontItineraryParser;

import java.util.List;

/**
 * Request to get a list of itineraries.
 * 
 */
public class APIFrontItineraryListRequest<T extends APIItinerary> extends APIFrontItineraryAbstractRequest<List<T>> {

    /**
     * Instantiates a new APIFrontItineraryListRequest.
     * 
     * @param locationSteps
     *            the locations to make the trip
     * @param itineraryOptions
     *            the specific options for this itinerary
     * @param itineraryInstancesClass
     *            the class of the parsed itinerary instances
     */
    public APIFrontItineraryListRequest(List<APILocation> locationSteps, APIItineraryOptions itineraryOptions,
		    Class<T> itineraryInstancesClass) {
        // Requests 18 polyline levels.
        super(18, locationSteps, itineraryOptions);
        // The parser is given mPolylineLevelCount rather than the literal, so it follows whatever
        // value the parent constructor stored. The class argument picks the itinerary subclass to
        // instantiate.
        setResponseParser(new APIFrontItineraryParser<T>(mPolylineLevelCount, itineraryInstancesClass));
    }

    /**
     * Gets the returned information descriptions.
     * 
     * @return the returned information descriptions
     */
    @Override
    protected String getTypeInfos() {
        // Two info types joined by a colon, header and geom, asked for in one response.
        return "header:geom";
    }
}
