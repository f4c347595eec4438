/*
 * Turns one favorite-hotel JSON object into an APIFavoriteHotel. The inherited chain runs first:
 * the item parser fills the common favorite fields, and the POI parser adds a location read from
 * the same object. This override then copies the optional hotel keys on top.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.parser;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteHotel;

import org.json.JSONObject;

public class APIRestFavoriteHotelParser extends APIRestFavoritePoiParser<APIFavoriteHotel> {
    
    private final String PRODUCT_ID = "productId";
    private final String POI_ID = "poiId";
    private final String ADN_ID = "adnId";
    private final String EMAIL = "email";
    private final String PHONE_NUMBER = "telephone1";
    private static final String HOTEL_SECOND_TYPE = "hotel";
    private final String SECOND_TYPE = "secondType";
    
    public APIRestFavoriteHotelParser() {
        super(APIFavoriteHotel.class);
    }
    
    @Override
    protected APIFavoriteHotel handleResponseJSONObject(Object inJsonObject) throws Exception {
        APIFavoriteHotel hotel = super.handleResponseJSONObject(inJsonObject);
        // Null only when the input was null. Any non-object input has already thrown JSONException
        // in the item parser, so the cast below holds.
        if (hotel == null) {
            hotel = null;
        } else 
	    {
	        JSONObject jsonRestaurant = (JSONObject) inJsonObject;
	        
	        // Each key is optional: an absent key leaves that field as the new instance had it.
	        if(jsonRestaurant.has(ADN_ID))
	        {
	            hotel.setAdnId(jsonRestaurant.getString(ADN_ID));
	        }
	        if(jsonRestaurant.has(PRODUCT_ID))
	        {
	            hotel.setProductId(jsonRestaurant.getString(PRODUCT_ID));
	        }
	        if(jsonRestaurant.has(POI_ID))
	        {
	            hotel.setPoiId(jsonRestaurant.getString(POI_ID));
	        }
	        if(jsonRestaurant.has(EMAIL))
	        {
	            hotel.setEmail(jsonRestaurant.getString(EMAIL));
	        }
	        if(jsonRestaurant.has(PHONE_NUMBER))
	        {
		        hotel.setPhoneNumber(jsonRestaurant.getString(PHONE_NUMBER));
	        }
	        if(jsonRestaurant.has(SECOND_TYPE)) {
	        	// Only the exact value "hotel" sets isHotel true. Any other value, "Hotel"
	        	// included, sets it false.
	        	hotel.setIsHotel(jsonRestaurant.getString(SECOND_TYPE).equals(HOTEL_SECOND_TYPE));
	        }
        }
        
        return hotel;
    }
}
