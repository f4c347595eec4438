/*
 * Decodes compact polyline strings from front-service responses into lists of APIItineraryPoint
 * and attaches a distance from start to each point. handleResponseJSONObject takes the trace,
 * zoom-level and optional distance strings from the content array at jsonArrayItitraceIndex and
 * decodes each through parseItiTrace. It then copies the decoded distances onto their points and
 * fills the gaps with straight-line distances. parseItiTrace walks the string with
 * decodeLocationDegreeValue, which returns the next read position so successive calls consume the
 * string in order, latitude before longitude.
 */
package com.telsavel.android.libvmapiclient.front.parser;

import android.location.Location;

import com.telsavel.android.libvmapiclient.APIJSONParser;
import com.telsavel.android.libvmapiclient.business.APIItineraryPoint;
import com.telsavel.android.libvmapiclient.exceptions.APIFrontException;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class APIFrontItineraryPointsParser extends APIJSONParser<List<APIItineraryPoint>>{
	
	/**
	 * The itinerary parser passes the position of the trace string in its response; the
	 * no-argument constructor leaves the index at 0.
	 */
	public APIFrontItineraryPointsParser(int jsonArrayItitraceIndex) {
		super();
		this.jsonArrayItitraceIndex = jsonArrayItitraceIndex;
	}	
	
	public APIFrontItineraryPointsParser() {
		super();
	}	

	/**
	 * Index of the itinerary trace string in the content array.
	 */
	protected int jsonArrayItitraceIndex;	
	
	/**
	 * Keys of the json root dictionary.
	 */	
	protected static final String CONTENT = "content"; 
	protected static final String ERROR= "error";

	
	private static final int JSON_ITI_LEVEL_INDEX = 1;		
	private static final int JSON_ITI_DISTATCOORD_INDEX = 2;
		
	private static final char ZoomLevelRangeRefChar = '?';
	
	public int getJsonArrayItitraceIndex() {
		return jsonArrayItitraceIndex;
	}

	public void setJsonArrayItitraceIndex(int jsonArrayItitraceIndex) {
		this.jsonArrayItitraceIndex = jsonArrayItitraceIndex;
	}

	/**
	 * Reads one signed value starting at position, stores it in value and returns the position
	 * after the last character used. Each character minus 63 carries five data bits (0x1F) and a
	 * continuation flag (0x20); at most six characters are read, low chunk first, and the lowest
	 * bit of the result is the sign. Example: characters worth 33 then 1 after subtracting 63 give
	 * chunk0 = 1 with continuation and chunk1 = 1, so lc_val = (1<<5)|1 = 33; it is odd, so
	 * ~(33>>1) = -17, stored as -0.00017.
	 */
	private int decodeLocationDegreeValue(String inItitrace, DegreeValue value, int position) {	
		
		int lc_nbBytes = inItitrace.length();
		long lc_val = 0;
		 
		 // At or past the end nothing is read: value becomes 0 and position is returned unchanged.
		 if (position < lc_nbBytes) {
			long chunk0, chunk1 = 0, chunk2 = 0, chunk3 = 0, chunk4 = 0, chunk5 = 0;
			 char lc_char = (char)(inItitrace.charAt(position)-63);
			 position++;
			chunk0 = (lc_char & 0x1F);
			 
			 // Each further chunk is read only while the previous character had its continuation
			 // bit set and characters remain; a string cut mid-value keeps the chunks already
			 // read.
			 if (((lc_char & 0x20) == 0x20) && (position < lc_nbBytes)) {
				 lc_char = (char)(inItitrace.charAt(position)-63);					
				 position++;										
				 chunk1 = (lc_char & 0x1F);
			 }
			 
			 if (((lc_char & 0x20) == 0x20) && (position < lc_nbBytes)) {
				 lc_char = (char)(inItitrace.charAt(position)-63);					
				 position++;										
				 chunk2 = (lc_char & 0x1F);
			 }
			
			 if (((lc_char & 0x20) == 0x20) && (position < lc_nbBytes)) {
				 lc_char = (char)(inItitrace.charAt(position)-63);					
				 position++;																					
				 chunk3 = (lc_char & 0x1F);
			 }
			
			if (((lc_char & 0x20) == 0x20) && (position < lc_nbBytes)) {
				 lc_char = (char)(inItitrace.charAt(position)-63);					
				 position++;	 
				 chunk4 = (lc_char & 0x1F);
			}
			
			if (((lc_char & 0x20) == 0x20) && (position < lc_nbBytes)) {
				 lc_char = (char)(inItitrace.charAt(position)-63);					
				 position++;										
				chunk5 = (lc_char & 0x1F);
			}
			
			lc_val = ((lc_val | chunk5) << 5);
			lc_val = ((lc_val | chunk4) << 5);
			lc_val = ((lc_val | chunk3) << 5);
			lc_val = ((lc_val | chunk2) << 5);
			lc_val = ((lc_val | chunk1) << 5);
			lc_val = lc_val | chunk0;
			
			if ((1 & lc_val) == 1) {
			    lc_val = ~(lc_val >> 1);
			}
			else {
			    lc_val = (lc_val >> 1);	
			}		
		}
		
		// Five decimal places: an integer 12345 becomes 0.12345.
		value.value = lc_val / 100000.0;
		
		return position;	
	}
	
	/**
	 * Throws StringIndexOutOfBoundsException when the zoom string has fewer characters than the
	 * trace has points.
	 */
	private int zoomLevelRange(String inZoomLevelString, int index){
		char lcChar = inZoomLevelString.charAt(index);
		return lcChar - 63;
	}
	
	/**
	 * Decodes from the first character with the default zoom range 3 and no scaling.
	 */
	public List<APIItineraryPoint> parseItiTrace(String inItitrace){
		return parseItiTrace(inItitrace,0,null,1);
	}	

	/**
	 * Parse string inItitrace.
	 * @param inItitrace polyline string to decode.
	 * @param initialPositon String decoding stating index.
	 * @param inZoomLevelString one char per point, the zoom level range of the point being the char value minus 63,
	 * or null to use the default range 3.
	 * @param multiplier multiply coords lat, lon of each point.
	 * @return array of parsed points.
	 */
	public List<APIItineraryPoint> parseItiTrace(String inItitrace, int initialPositon, String inZoomLevelString, int multiplier){
		
		 ArrayList<APIItineraryPoint> itipoints = new ArrayList<APIItineraryPoint>();		 
		 
		 int lcZoomLevelIndex = 0;
		 int lc_position = initialPositon;		
		 int lc_nbBytes = inItitrace.length();	 	
		 LocationValues lc_location = new LocationValues();
		 LocationValues lc_prevLoc = new LocationValues();
		 LocationValues lc_curLoc = new LocationValues();
		 
		 //first
		 lc_position = decodeLocationDegreeValue(inItitrace, lc_location.latitude, lc_position);				
		 // The first pair is absolute; an empty string or a start past the end still yields one
		 // point at 0,0 because decodeLocationDegreeValue then stores 0.
		 lc_position = decodeLocationDegreeValue(inItitrace, lc_location.longitude, lc_position);	
		 
		 lc_prevLoc.updateWithLocationValues(lc_location);

		 int zoomLevelRange = 3 ;
		 if(inZoomLevelString != null)			 
			 zoomLevelRange = zoomLevelRange(inZoomLevelString, lcZoomLevelIndex);	
		
		 APIItineraryPoint lcPoint = new APIItineraryPoint(lc_prevLoc.latitude.value,lc_prevLoc.longitude.value,zoomLevelRange);			 		
		 
		 // Scaling is applied only to the stored point; lc_prevLoc keeps the unscaled value, so
		 // later deltas add up in the decoded unit.
		 lcPoint.setLatitude(lcPoint.getLatitude()*multiplier);
		 lcPoint.setLongitude(lcPoint.getLongitude()*multiplier);
		 
		 lcZoomLevelIndex++;
		 itipoints.add(lcPoint);				 

		 //others
		 while (lc_position < lc_nbBytes){			
			 
			 lc_position = decodeLocationDegreeValue(inItitrace, lc_location.latitude, lc_position);				
			 lc_position = decodeLocationDegreeValue(inItitrace, lc_location.longitude, lc_position);			 
			 
			 // After the first point each pair is a delta from the previous point, e.g. a previous
			 // 48.85 plus a decoded 0.00017 gives 48.85017.
			 lc_curLoc.latitude.value = lc_location.latitude.value + lc_prevLoc.latitude.value;
			 lc_curLoc.longitude.value = lc_location.longitude.value + lc_prevLoc.longitude.value;
			
			 zoomLevelRange = 3 ;
			 if(inZoomLevelString != null)				
				 zoomLevelRange = zoomLevelRange(inZoomLevelString, lcZoomLevelIndex);
				 
			 
			 APIItineraryPoint lcPoint1 = new APIItineraryPoint(lc_curLoc.latitude.value,lc_curLoc.longitude.value,zoomLevelRange);					 
			 lcZoomLevelIndex++;

			 lcPoint1.setLatitude(lcPoint1.getLatitude()*multiplier);
			 lcPoint1.setLongitude(lcPoint1.getLongitude()*multiplier);
			 itipoints.add(lcPoint1);	
			 
			 // Must follow building the point, so that the next delta is added to this point and
			 // not to the one before it.
			 lc_prevLoc.updateWithLocationValues(lc_curLoc);
		}

		return itipoints;
	}	

	@Override
	protected List<APIItineraryPoint> handleResponseJSONObject(Object inJsonObject)
			throws Exception {
		if (!(inJsonObject instanceof JSONObject)) {
			throw new JSONException("Excepted JSONObject instead of "+inJsonObject.getClass().getName());
		}
		
		List<APIItineraryPoint> lcPoints = null;
			
		if(inJsonObject != null){	
			
			if(!((JSONObject)inJsonObject).has(CONTENT)) {
				JSONObject error =  (JSONObject) ((JSONObject) inJsonObject).get(ERROR);
				int code = error.getInt("code");
				String message = error.getString("message");
				throw new APIFrontException(code, message);
			} else {

				JSONArray lcJsonArray = ((JSONObject)inJsonObject).getJSONArray(CONTENT);

				//content not same if we ask detail or not for itineraries OR ask point detail. 
				//jsonArrayItitraceIndex is indicates the typical integrated index of itinerary points array
				String lcItitraceString = lcJsonArray.getString(jsonArrayItitraceIndex);
				
				// The zoom string is read unconditionally; getString throws JSONException if
				// content ends right after the trace.
				String lcZoomLevelRangesString = lcJsonArray.getString(jsonArrayItitraceIndex+1);

				// Decoding begins at character 2, so the first two characters of the trace are not
				// part of any coordinate.
				lcPoints = parseItiTrace(lcItitraceString,2,lcZoomLevelRangesString,1);						

				// The distance string is optional and is parsed only when content has an entry at
				// jsonArrayItitraceIndex+2, e.g. at least seven entries for index 4.
				if(lcJsonArray.length() >= jsonArrayItitraceIndex+2+1){
					String lcDistAtCoordString = lcJsonArray.getString(jsonArrayItitraceIndex+2);			
					// Decoded with multiplier 100000, so each pair comes back in whole units:
					// latitude holds a distance and longitude holds the index of the point it
					// belongs to.
					List<APIItineraryPoint> lcDistPoints = parseItiTrace(lcDistAtCoordString,0,null,100000);
					updateDistAtCoordFromListOfPointOfIndexAndDistAtCoord(lcPoints , lcDistPoints);
					updateDistAtCoordForIntermediaryPointsInPoints(lcPoints);
				}
			}
		}

		return lcPoints;
	}	
	
	/**
	 * Every index must be below pointsOfLatLngs.size(), else get throws IndexOutOfBoundsException;
	 * the index is rounded to the nearest whole number.
	 */
	public void updateDistAtCoordFromListOfPointOfIndexAndDistAtCoord(List<APIItineraryPoint> pointsOfLatLngs, List<APIItineraryPoint> pointOfIndexDistAtCoords){
		int size = pointOfIndexDistAtCoords.size();
		for (int i = 0 ; i<size; i++){
			APIItineraryPoint pointOfIndexDistAtCoord = pointOfIndexDistAtCoords.get(i);
			double distAtCoord = pointOfIndexDistAtCoord.getLatitude();
			// Scaled doubles can carry rounding error, e.g. 11.999999 instead of 12, so the index
			// is rounded rather than truncated.
			int index = (int) Math.round(pointOfIndexDistAtCoord.getLongitude());
			APIItineraryPoint pointOfLatLng = pointsOfLatLngs.get(index);			
			pointOfLatLng.setDistAtCoord(distAtCoord);
		}
	}
	
	/**
	 * Sets the distance of every point without one by adding the distance from the previous point.
	 * @param pointsOfLatLngs
	 */
	public void updateDistAtCoordForIntermediaryPointsInPoints(List<APIItineraryPoint> pointsOfLatLngs){
		if(pointsOfLatLngs == null || pointsOfLatLngs.isEmpty())
			return;
		double distanceFromStart;
		
		//first
		APIItineraryPoint previousPoint = pointsOfLatLngs.get(0);
		distanceFromStart = previousPoint.getDistAtCoord();

		// For the first point, -1 counts as no distance and is replaced by 0 so the running sum
		// has a start; later points are compared with DEFAULT_DIST_AT_COORD instead.
		if(distanceFromStart == -1){
			distanceFromStart = 0;
			previousPoint.setDistAtCoord(distanceFromStart);
		}

		int size = pointsOfLatLngs.size();

		for (int i = 1 ; i< size ; i++){
			APIItineraryPoint currentPoint = pointsOfLatLngs.get(i);
			double distOfCurrentPoint = currentPoint.getDistAtCoord();

			// A known distance resets the running total. Example: A = 0, B unset, C = 500, D unset
			// gives B = dist(A,B) and D = 500 + dist(C,D).
			if(distOfCurrentPoint != APIItineraryPoint.DEFAULT_DIST_AT_COORD){
				//point already set
				distanceFromStart = distOfCurrentPoint;
			}else{
				//new
				previousPoint = pointsOfLatLngs.get(i-1);
				distanceFromStart += getDistanceBetweenTwoPoint(previousPoint, currentPoint);
				currentPoint.setDistAtCoord(distanceFromStart);
			}	
		}
	}	

	private double getDistanceBetweenTwoPoint(APIItineraryPoint firstPoint, APIItineraryPoint currentPoint) {
		// Location.distanceBetween writes the distance in meters to result[0]; an array of three
		// also receives the initial and final bearings, which are not used.
		float [] result = new float[3];		
		Location.distanceBetween(firstPoint.getLatitude(), firstPoint.getLongitude(), currentPoint.getLatitude(), currentPoint.getLongitude(), result );
		return result[0];
	}
	
    private class DegreeValue {
    	protected double value;
    }
    
	/**
	 * DegreeValue holders let decodeLocationDegreeValue write its result into the caller's object
	 * while returning the next position.
	 */
	private class LocationValues {
		protected DegreeValue longitude = new DegreeValue();
		protected DegreeValue latitude = new DegreeValue();
		
		public void updateWithLocationValues(LocationValues inValues) {			
			longitude.value = inValues.longitude.value;
			latitude.value = inValues.latitude.value;
		}
	}
}
