/*
 * Reads a favorite location from a JSON object. Latitude and longitude go to the constructor, nine
 * string fields from the location id to the city address line are copied with setters, and the
 * source text is kept. The POI and itinerary parsers call handleResponseJSONObject directly, and
 * getClassInstanceFromJson rebuilds a location from a stored string.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.parser;

import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteLocation;

import org.json.JSONObject;

public class APIRestFavoriteLocationParser extends APIRestResponseParser<APIFavoriteLocation>
{
    /**
     * When called from the POI parser, these keys sit at the top level of the POI object itself,
     * beside the item keys.
     */
    private static final String LOCATION_ID                 = "locId";
    private static final String LATITUDE                    = "latitude";
    private static final String LONGITUDE                   = "longitude";
    private static final String COORDINATES                 = "coords";
    private static final String COUNTRY_ISO_CODE            = "countryISOCode";
    private static final String CITY_LABEL                  = "cityLabel";
    private static final String ZIP_CODE                    = "zipCode";
    private static final String STREET_LABEL                = "streetLabel";
    private static final String STREET_NUMBER               = "streetNumber";
    private static final String ADDRESS_LINE                = "addressLine";
    private static final String CITY_ADDRESS_LINE           = "cityAddressLine";
    
    @Override
    public APIFavoriteLocation handleResponseJSONObject(Object inJsonObject) throws Exception
    {
        APIFavoriteLocation location = null;
        if (inJsonObject == null)
        {
            location = null;
        }
        else
        {

            // There is no type check here, unlike the item parser. A non-JSONObject input ends in
            // ClassCastException rather than JSONException.
            JSONObject jsonLocation = (JSONObject) inJsonObject;
            
            // Every key is required. getDouble and getString throw JSONException when one is
            // absent, and getDouble also throws for a value it cannot read as a number.
            location = new APIFavoriteLocation(jsonLocation.getDouble(LATITUDE), jsonLocation.getDouble(LONGITUDE));
            
            location.setLocId(jsonLocation.getString(LOCATION_ID));
            
            location.setCoords(jsonLocation.getString(COORDINATES));
            
            location.setCountryISOCode(jsonLocation.getString(COUNTRY_ISO_CODE));
                        
            location.setCityLabel(jsonLocation.getString(CITY_LABEL));
            
            location.setZipCode(jsonLocation.getString(ZIP_CODE));
            
            location.setStreetLabel(jsonLocation.getString(STREET_LABEL));
            
            location.setStreetNumber(jsonLocation.getString(STREET_NUMBER));
            
            location.setAddressLine(jsonLocation.getString(ADDRESS_LINE));
            
            location.setCityAddressLine(jsonLocation.getString(CITY_ADDRESS_LINE));
            
            // Stores the whole object text, the form getClassInstanceFromJson takes back.
            location.setJsonString(jsonLocation.toString());
            
        }
        return location;
    }
    
    public APIFavoriteLocation getClassInstanceFromJson(String jsonString) throws Exception {
    	JSONObject json = new JSONObject(jsonString);
    	APIFavoriteLocation aLocation = null;
    	
    	aLocation = handleResponseJSONObject(json);
    	
    	return aLocation;
    }
}
