/*
 * Turns a favorite-restaurant JSON object into an APIFavoriteRestaurant. The POI parser chain
 * fills the common fields and the location, then the optional restaurant keys are copied if
 * present.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.parser;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteRestaurant;

import org.json.JSONObject;

public class APIRestFavoriteRestaurantParser extends APIRestFavoritePoiParser<APIFavoriteRestaurant> {
    
    private final String PRODUCT_ID = "productId";
    private final String POI_ID = "poiId";
    private final String ADN_ID = "adnId";
    private final String EMAIL = "email";
    private final String PHONE_NUMBER = "telephone1";
    private static final String RED_GUIDE_SECOND_TYPE = "redGuide";
    private final String SECOND_TYPE = "secondType";
    
    public APIRestFavoriteRestaurantParser() {
        super(APIFavoriteRestaurant.class);
    }
    
    @Override
    protected APIFavoriteRestaurant handleResponseJSONObject(Object inJsonObject) throws Exception {
        APIFavoriteRestaurant restaurant = super.handleResponseJSONObject(inJsonObject);
        // Null only for null input. A non-object input has already thrown in the item parser, so
        // the cast below holds.
        if (restaurant == null) {
            restaurant = null;
        } else {
	        JSONObject jsonRestaurant = (JSONObject) inJsonObject;
	    
	        // Each of these keys is optional: an absent key leaves the field as the new instance
	        // had it.
	        if(jsonRestaurant.has(ADN_ID)) {
	            restaurant.setAdnId(jsonRestaurant.getString(ADN_ID));
	        }
	        if(jsonRestaurant.has(PRODUCT_ID)) {
	            restaurant.setProductId(jsonRestaurant.getString(PRODUCT_ID));
	        }
	        if(jsonRestaurant.has(POI_ID)) {
	            restaurant.setPoiId(jsonRestaurant.getString(POI_ID));
	        }
	        if(jsonRestaurant.has(EMAIL)) {
	            restaurant.setEmail(jsonRestaurant.getString(EMAIL));
	        }
	        if(jsonRestaurant.has(PHONE_NUMBER)) {
                restaurant.setPhoneNumber(jsonRestaurant.getString(PHONE_NUMBER));
	        }
	        if(jsonRestaurant.has(SECOND_TYPE)) {
	        	// Only the exact value "redGuide" sets the flag true. Any other value, for example
	        	// "RedGuide", sets it false, and a missing key leaves it unset.
	        	restaurant.setIsInRedGuide(jsonRestaurant.getString(SECOND_TYPE).equals(RED_GUIDE_SECOND_TYPE));
	        }
        }
        
        return restaurant;
    }
}
