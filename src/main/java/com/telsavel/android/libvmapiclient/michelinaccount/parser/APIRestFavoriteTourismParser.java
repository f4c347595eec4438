/*
 * Turns a favorite tourism JSON object into an APIFavoriteTourism. It adds optional product, POI,
 * email and phone fields and a green guide flag to what the POI parser chain reads, and unlike the
 * hotel and restaurant parsers it reads no adnId.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.parser;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteTourism;

import org.json.JSONObject;

public class APIRestFavoriteTourismParser extends APIRestFavoritePoiParser<APIFavoriteTourism> {
    
    private final String PRODUCT_ID = "productId";
    private final String POI_ID = "poiId";
    private final String EMAIL = "email";
    private final String PHONE_NUMBER = "telephone1";
    private static final String GUIDE_SECOND_TYPE = "greenGuide";
    private final String SECOND_TYPE = "secondType";
    
    public APIRestFavoriteTourismParser() {
        super(APIFavoriteTourism.class);
    }
    
    @Override
    protected APIFavoriteTourism handleResponseJSONObject(Object inJsonObject) throws Exception {
        APIFavoriteTourism hotel = super.handleResponseJSONObject(inJsonObject);
        // As in the other POI parsers, null means null input. Any other result came from a
        // JSONObject, so the cast holds.
        if (hotel == null) {
            hotel = null;
        } else 
	    {
	        JSONObject jsonGuide = (JSONObject) inJsonObject;
	        
	        if(jsonGuide.has(PRODUCT_ID))
	        {
	            hotel.setProductId(jsonGuide.getString(PRODUCT_ID));
	        }
	        if(jsonGuide.has(POI_ID))
	        {
	            hotel.setPoiId(jsonGuide.getString(POI_ID));
	        }
	        if(jsonGuide.has(EMAIL))
	        {
	            hotel.setEmail(jsonGuide.getString(EMAIL));
	        }
	        if(jsonGuide.has(PHONE_NUMBER))
	        {
		        hotel.setPhoneNumber(jsonGuide.getString(PHONE_NUMBER));
	        }
	        if(jsonGuide.has(SECOND_TYPE)) {
	        	// True only for the exact value "greenGuide". An absent key leaves the flag
	        	// untouched.
	        	hotel.setIsTourism(jsonGuide.getString(SECOND_TYPE).equals(GUIDE_SECOND_TYPE));
	        }
        }
        
        return hotel;
    }
}
