/*
 * Turns a front-service itinerary response into a list of itinerary objects of a caller-chosen
 * class, one per summary row. The root must be a JSONObject with a "content" array; otherwise the
 * code and message of its "error" object are thrown as APIFrontException. Summaries come from
 * content[3], and each row is a positional array read through the index constants. Only the row
 * whose position equals itinaryTraceIndex also gets a point list, built by the shared
 * APIFrontItineraryPointsParser from the same root object.
 */
package com.telsavel.android.libvmapiclient.front.parser;

import com.telsavel.android.libvmapiclient.APIJSONParser;
import com.telsavel.android.libvmapiclient.business.APIItinerary;
import com.telsavel.android.libvmapiclient.business.APIItineraryPoint;
import com.telsavel.android.libvmapiclient.exceptions.APIFrontException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 ParserListener json front service for itineraries.
 See description of json front itinerarie webservice.
 */
public class APIFrontItineraryParser<T extends APIItinerary> extends APIJSONParser<List<T>> {
	protected static final String CONTENT = "content";	
	protected static final String ERROR = "error";
	
	/**
	 * Position of the summaries array inside the content array; the per-itinerary constants below
	 * index into each summary row instead.
	 */
	private static final int ITINERARY_JSON_HEADER_INDEX = 3;
	private static final int ITINERARY_JSON_ITI_NAMES_INDEX = 1; //names			
	private static final int ITINERARY_JSON_ITI_TOTALDISTANCE_INDEX = 2;		
	private static final int ITINERARY_JSON_ITI_TOTALTIME_INDEX = 3;
	private static final int ITINERARY_JSON_ITI_MOTORWAYDISTANCE_INDEX = 4;
	private static final int ITINERARY_JSON_ITI_MOTORWAYTIME_INDEX = 5;		
	private static final int ITINERARY_JSON_ITI_PLEASANTDISTANCE_INDEX = 6;
	private static final int ITINERARY_JSON_ITI_PLEASANTTIME_INDEX = 7;
	private static final int ITINERARY_JSON_ITI_DRIVINGDISTANCE_INDEX = 8 ;
	private static final int ITINERARY_JSON_ITI_DRIVINGTIME_INDEX = 9 ;
	private static final int ITINERARY_JSON_ITI_CONSUMPTION_INDEX = 10 ;
	private static final int ITINERARY_JSON_ITI_TOLLCOST_INDEX = 11 ;
	private static final int ITINERARY_JSON_ITI_CCZCOST_INDEX = 12 ;
	private static final int ITINERARY_JSON_ITI_TRAFFICTIME_INDEX = 13;
	/**
	 * Handed to the points parser, which reads the trace string here, the zoom-level string at the
	 * next position and, when present, a distance string after that.
	 */
	private static final int ITINERARY_JSON_ITITRACE_INDEX = 4;	
	
	/**
	 * Indicate level count of polyline for itinerary detail request.
	 */
	protected int polylineLevelCount;

	/**
	 * The class to use for the response.
	 */
	private Class<T> itineraryInstanceClass;

	/**
	 * Indicate index of itineraty in list that must be loaded with detail. Use -1 if no detail.
	 */
	protected int itinaryTraceIndex;

	/**
	 * Sub itineray parser. Used when we wait detail for only one of all itineraries.
	 */
	protected APIFrontItineraryPointsParser itineraryPointsParser = new APIFrontItineraryPointsParser(ITINERARY_JSON_ITITRACE_INDEX);


	/**
	 * itinaryTraceIndex is not set here, so it starts at 0 and the first itinerary gets its points
	 * until setItinaryTraceIndex is called, for example with -1 to skip detail.
	 */
	public APIFrontItineraryParser(int polylineLevelCount, Class<T> itineraryClass) {
		super();
		this.itineraryInstanceClass = itineraryClass;
		this.polylineLevelCount = polylineLevelCount;
	}	

	public int getPolylineLevelCount() {
		return polylineLevelCount;
	}

	public Class<T> getItineraryInstanceClass() {
		return itineraryInstanceClass;
	}

	public int getItinaryTraceIndex() {
		return itinaryTraceIndex;
	}

	public void setItinaryTraceIndex(int itinaryTraceIndex) {
		this.itinaryTraceIndex = itinaryTraceIndex;
	}	

	@Override
	protected List<T> handleResponseJSONObject(Object inJsonObject) throws Exception {
		if (!(inJsonObject instanceof JSONObject)) {
			throw new JSONException("Excepted JSONObject instead of "+inJsonObject.getClass().getName());
		}
		JSONObject lcJsonRoot = (JSONObject)inJsonObject;
		// A missing "content" key is treated as a server error; get(ERROR) throws JSONException if
		// "error" is absent too, as do getInt and getString if code or message are missing.
		if(!lcJsonRoot.has(CONTENT)) {
			JSONObject error =  (JSONObject) ((JSONObject) inJsonObject).get(ERROR);
			int code = error.getInt("code");
			String message = error.getString("message");
			throw new APIFrontException(code, message);
		}else{	
			// getJSONArray throws JSONException when content has fewer than four entries or entry
			// 3 is not an array, so such a response fails instead of giving an empty list.
			JSONArray content = lcJsonRoot.getJSONArray(CONTENT);


			//headers
			JSONArray lcJsonSummaries = content.getJSONArray(ITINERARY_JSON_HEADER_INDEX);
			//summaries parsing
			int nbOfSummaries = lcJsonSummaries.length();

			List<T> lcItineraries = new ArrayList<T> (nbOfSummaries);
			T lcItinerary ;

			for (int i = 0; i < nbOfSummaries; i++) {					
				JSONArray lcJsonItinerary =  lcJsonSummaries.getJSONArray(i);
				// Reflection needs an accessible no-argument constructor on the chosen class;
				// instantiation failures propagate through this method's throws Exception.
				lcItinerary = itineraryInstanceClass.newInstance();

				// names
				JSONArray lcJsonNames= lcJsonItinerary.getJSONArray(ITINERARY_JSON_ITI_NAMES_INDEX);
				List<String> lcNames = new ArrayList<String>(lcJsonNames.length());
				for (int n = 0; n < lcJsonNames.length(); n++) {
					lcNames.add(lcJsonNames.getString(n));
				}

				// Every summary field is required: getDouble throws JSONException for a missing or
				// non-numeric entry, which aborts the whole list.
				lcItinerary.setPolylineLevelCount(polylineLevelCount);
				lcItinerary.setNames(lcNames);					
				lcItinerary.setTotalDistance(lcJsonItinerary.getDouble(ITINERARY_JSON_ITI_TOTALDISTANCE_INDEX));					
				lcItinerary.setTotalTime(lcJsonItinerary.getDouble(ITINERARY_JSON_ITI_TOTALTIME_INDEX));	
				lcItinerary.setMotorwayDistance(lcJsonItinerary.getDouble(ITINERARY_JSON_ITI_MOTORWAYDISTANCE_INDEX));					
				lcItinerary.setMotorwayTime(lcJsonItinerary.getDouble(ITINERARY_JSON_ITI_MOTORWAYTIME_INDEX));
				lcItinerary.setPleasantDistance(lcJsonItinerary.getDouble(ITINERARY_JSON_ITI_PLEASANTDISTANCE_INDEX));
				lcItinerary.setPleasantTime(lcJsonItinerary.getDouble(ITINERARY_JSON_ITI_PLEASANTTIME_INDEX));
				lcItinerary.setDrivingDistance(lcJsonItinerary.getDouble(ITINERARY_JSON_ITI_DRIVINGDISTANCE_INDEX));
				lcItinerary.setDrivingTime(lcJsonItinerary.getDouble(ITINERARY_JSON_ITI_DRIVINGTIME_INDEX));
				lcItinerary.setConsumption(lcJsonItinerary.getDouble(ITINERARY_JSON_ITI_CONSUMPTION_INDEX));
				lcItinerary.setTollCost(lcJsonItinerary.getDouble(ITINERARY_JSON_ITI_TOLLCOST_INDEX));
				lcItinerary.setCczCost(lcJsonItinerary.getDouble(ITINERARY_JSON_ITI_CCZCOST_INDEX));
				lcItinerary.setTrafficTime(lcJsonItinerary.getDouble(ITINERARY_JSON_ITI_TRAFFICTIME_INDEX));

				// At most one row matches; any index outside 0 to nbOfSummaries-1 leaves every
				// itinerary without points. The trace is read from fixed content positions, not
				// from the row, so the same points are parsed whichever row matches.
				if(i == this.itinaryTraceIndex){
					//itineray trace
					List<APIItineraryPoint>  lcItiPoints =	itineraryPointsParser.handleResponseJSONObject(inJsonObject);
					lcItinerary.setItineraryPoints(lcItiPoints);	
				}

				lcItineraries.add(lcItinerary);
			}	

			return lcItineraries;
		}
	}	
}
