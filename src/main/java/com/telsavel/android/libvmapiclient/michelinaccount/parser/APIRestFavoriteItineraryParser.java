/*
 * Builds an APIFavoriteItinerary from one JSON object. The inherited item parser fills the common
 * favorite fields, then this override reads a start location, a destination location, an ordered
 * array of stage locations and an options string. Every location goes through one
 * APIRestFavoriteLocationParser, which keeps no state between calls, so a single instance is
 * shared.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.parser;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItinerary;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteLocation;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class APIRestFavoriteItineraryParser extends APIRestFavoriteItemParser<APIFavoriteItinerary>
{
    
    public static final String DEPARTURE = "start";
    public static final String ARRIVAL = "destination";
    public static final String STAGES = "stages";
    public static final String OPTIONS = "options";
    
    public APIRestFavoriteItineraryParser() {
        super(APIFavoriteItinerary.class);
    }
    
    @Override
    protected APIFavoriteItinerary handleResponseJSONObject(Object inJsonObject) throws Exception {

        APIFavoriteItinerary itinerary = super.handleResponseJSONObject(inJsonObject);
        
        if (itinerary == null) {
            itinerary = null;
        } else {
            // The cast holds because a non-null itinerary means the item parser already accepted
            // the input as a JSONObject.
            JSONObject jsonItinerary = (JSONObject)inJsonObject;
            
            APIRestFavoriteLocationParser locationParser = new APIRestFavoriteLocationParser();
            
            // departure
            JSONObject jsonDeparture = jsonItinerary.getJSONObject(DEPARTURE);
            // Start, destination, stages and options are all required. getJSONObject and
            // getJSONArray throw JSONException when a key is absent or holds another type.
            APIFavoriteLocation departure = locationParser.handleResponseJSONObject(jsonDeparture);
            itinerary.setDeparture(departure);
            
            
            // destination
            JSONObject jsonArrival = jsonItinerary.getJSONObject(ARRIVAL);
            APIFavoriteLocation destination = locationParser.handleResponseJSONObject(jsonArrival);
            itinerary.setArrival(destination);
            
            
            // stages
            JSONArray jsonCoords = jsonItinerary.getJSONArray(STAGES);
            // Stages keep the array order. An empty array gives an empty list, not null.
            List<APIFavoriteLocation> stages = new ArrayList<APIFavoriteLocation>(jsonCoords.length());
            for (int i = 0; i < jsonCoords.length(); i++) {
                
                JSONObject json = jsonCoords.getJSONObject(i);
            
                APIFavoriteLocation location = locationParser.handleResponseJSONObject(json);
                stages.add(location);     
            }
            itinerary.setStages(stages);

            
            // options
            itinerary.setOptions(jsonItinerary.getString(OPTIONS));
        }
        
        return itinerary;
    }
}
