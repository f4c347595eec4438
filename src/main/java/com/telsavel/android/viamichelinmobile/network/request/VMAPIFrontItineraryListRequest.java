/*
 * Issues the library's itinerary list request but parses the reply with VMAPIFrontItineraryParser,
 * so server errors surface as VMAPIFrontException with their numeric code. SERVER_ERRORCODE gives
 * names to those codes so callers can branch on them.
 */
package com.telsavel.android.viamichelinmobile.network.request;

import com.telsavel.android.libvmapiclient.business.APIItinerary;
import com.telsavel.android.libvmapiclient.business.APIItineraryOptions;
import com.telsavel.android.libvmapiclient.front.request.APIFrontItineraryListRequest;
import com.telsavel.android.viamichelinmobile.network.parser.VMAPIFrontItineraryParser;

import java.util.List;

public class VMAPIFrontItineraryListRequest<T extends APIItinerary> extends APIFrontItineraryListRequest {
	
    /**
     * Names the numeric codes carried by VMAPIFrontException: 4 to 7, 100 to 115 and -1, each
     * appearing once, so a code maps to at most one constant.
     */
    public enum SERVER_ERRORCODE {
    	APIR_ERROR_BAD_REQUEST(101),
    	APIR_ERROR_ACCES_DENIED(102), 
    	APIR_ERROR_SERVICE_ACCESS_DENIED(103),
    	APRI_ERROR_SERVICE_INVALID_PARAM(104), 
    	APRIR_ERROR_ROUTECALC_CALCULATION_ERROR3_UNKNOWN_PARAM(107),
    	APIM_UNKNOWN_ERROR(4),
    	APIM_CONNECTION_TIMEOUT(5),
    	APIM_READ_TIMEOUT(6),
    	APIM_REMOTE_API_ERROR(7),
    	APIR_UNKNOWN_ERROR(100),
    	APIR_INTERNAL_ERROR(105),
    	APIR_ROUTECALC_CALCUMATION_ERROR7_INVALID_DATE(111),
    	APIR_ROUTECALC_CALCULATION_ERROR4_INCOMPATIBLE_ROAD_NETWORK(108),
    	APIR_ROUTECALC_CALCULATION_ERROR5_UNVAILABLE_ROAD_NETWORK(109),
    	APIR_ROUTECALC_CALCULATION_ERROR2_DISTANCE_GREATER_THAN_ALLOWED(106),
    	APIR_ROUTECALC_CALCULATION_ERROR6_INVALID_STEP(110),
    	APIR_ROUTECALC_CALCULATION_ERROR8_NOT_INACCESSIBLE_STEP(112),
    	APIR_ROUTECALC_CALCULATION_ERROR9_NOT_ACCESSIBLE_ARRIVAL(113),
    	APIR_ROUTECALC_CALCULATION_ERROR10_SAME_SUCCESSIVE_STEPS(114),
    	APIR_ROUTECALC_CALCULATION_ERROR20_CALCULATOR(115),
    	/**
    	 * Fallback returned by getCode for any unlisted value; passing -1 itself also yields this
    	 * constant.
    	 */
    	CODE_UNKNOWN(-1);
    	
    	private int codeError;
    	
    	public int getCodeError() {
    		return this.codeError;
    	}
    	
    	private SERVER_ERRORCODE(int codeError) {
    		this.codeError = codeError;
    	}
    	
    	/**
    	 * Scans values() in declaration order and returns the first constant whose code equals the
    	 * argument. For example, getCode(106) returns the distance-greater-than-allowed constant
    	 * and getCode(200) returns CODE_UNKNOWN.
    	 */
    	public static SERVER_ERRORCODE getCode(int code) {
    		for(SERVER_ERRORCODE errorcode2 : SERVER_ERRORCODE.values()) {
    			if ( code == errorcode2.getCodeError() ) {
    				return errorcode2;
    			}
    		}
    		return CODE_UNKNOWN;
    	}
    }
    
    /**
     * Service constructor.
     * 
     * @param locationSteps the location steps (desti).
     * @param itineraryOptions the request options.
     * @param itineraryInstancesClass the Class of the requested {@link APIItinerary} item.
     */
    public VMAPIFrontItineraryListRequest(List locationSteps, APIItineraryOptions itineraryOptions, Class itineraryInstancesClass) {
        super(locationSteps, itineraryOptions, itineraryInstancesClass);
        // Runs after the superclass constructor, which supplies the inherited mPolylineLevelCount
        // used here. It replaces the default parser, so error responses are rethrown as
        // VMAPIFrontException.
        setResponseParser(new VMAPIFrontItineraryParser<T>(mPolylineLevelCount, itineraryInstancesClass));
    }
}
