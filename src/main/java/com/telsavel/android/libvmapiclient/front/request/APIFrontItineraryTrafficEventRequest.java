/*
 * Requests traffic event guidance for one itinerary, and APIFrontTrafficEventParser turns the
 * response into a list of TrafficEventInstruction. It inherits the itinerary index handling,
 * reports version "4" and adds a "startabscissa" URL argument holding the distance already
 * traveled, which is fixed at construction.
 */
package com.telsavel.android.libvmapiclient.front.request;

import com.telsavel.android.libvmapiclient.business.APIItineraryOptions;
import com.telsavel.android.libvmapiclient.business.APILocation;
import com.telsavel.android.libvmapiclient.business.manoeuvre.TrafficEventInstruction;
import com.telsavel.android.libvmapiclient.front.parser.APIFrontTrafficEventParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class APIFrontItineraryTrafficEventRequest extends APIFrontItineraryDetailRequest<List<TrafficEventInstruction>> {
    
    /** Server traffic event request identifier */
    protected static final String TYPE_INFO = "trafficeventguidance";
    private static final String VERSION = "4";
    private static final String START_ABSCISSA = "startabscissa";
    private final double distanceTraveled;
    
    public APIFrontItineraryTrafficEventRequest(int itineraryIndex, List<APILocation> locationSteps,
            APIItineraryOptions itineraryOptions, double distanceTraveled) {
        // A polyline level count of 0 is passed here, while the points request passes 18.
        super(itineraryIndex, 0, locationSteps, itineraryOptions);
        this.distanceTraveled = distanceTraveled;
        setResponseParser(new APIFrontTrafficEventParser());
    }

    @Override
    protected String getTypeInfos() {
        return TYPE_INFO;
    }

    @Override
    public String getVersion() {
        return VERSION;
    }
    
    @Override
    public Map<String, List<String>> getURLArguments() {
        // Copies the parent arguments so that adding startabscissa leaves the parent map untouched
        // and replaces any entry the parent had under that key.
        Map<String, List<String>> args = new HashMap<String, List<String>>(super.getURLArguments());
        List<String> distanceTraveledList = new ArrayList<String>();
        // String.valueOf(double) always gives decimal or exponent form: 1250 becomes "1250.0", and
        // 1.0E7 stays "1.0E7".
        distanceTraveledList.add(String.valueOf(distanceTraveled));
        args.put(START_ABSCISSA, distanceTraveledList);
        return args;
    }
}
