/*
 * Base parser for saved favorite items. It checks that the response is a JSON object, creates an
 * instance of the concrete type through its class, and fills the fields every favorite shares.
 * Subclasses call this override first and add their own keys to the returned object.
 * getClassInstanceFromJson turns a stored JSON string into an item through the same path.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.parser;

import com.telsavel.android.libvmapiclient.apirest.parser.APIRestResponseParser;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteItem;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class APIRestFavoriteItemParser<T extends APIFavoriteItem> extends APIRestResponseParser<T>
{
    /**
     * Type created on each parse through its no-argument constructor. newInstance fails if that
     * constructor is missing or not accessible.
     */
    public final Class<T>   clazz;

    private static final String ITEM_ID           = "itemId";
    private static final String CREATION          = "creation";
    private static final String LAST_UPDATE       = "lastUpdate";
    private static final String LAST_ORDER_DATE   = "lastOrderDate";
    private static final String NAME              = "name";
    private static final String DESCRIPTION       = "description";
    private static final String ORDER             = "order";

    public APIRestFavoriteItemParser(Class<T> clazz)
    {
        // Rejecting null here keeps every later parse from failing at newInstance.
        if (clazz == null)
        {
            throw new IllegalArgumentException("Specifying parsed type is mandatory");
        }
        this.clazz = clazz;
    }

    @Override
    protected T handleResponseJSONObject(Object inJsonObject) throws Exception
    {
        T item = null;
        if (inJsonObject == null)
        {
            item = null;
        }
        else
        {
            if (!(inJsonObject instanceof JSONObject))
            {
                throw new JSONException(
                        "Expected JSONObject instead of " + inJsonObject.getClass().getSimpleName() + inJsonObject.toString());
            }

            JSONObject jsonItem = (JSONObject) inJsonObject;
            item = clazz.newInstance();

            // All seven keys are required. getString and getInt throw JSONException for an absent
            // key, so one missing field aborts the whole item.
            item.setItemId(jsonItem.getString(ITEM_ID));
            
            item.setCreationDate(jsonItem.getString(CREATION));
            
            item.setLastUpdate(jsonItem.getString(LAST_UPDATE));
            
            item.setLastOrderDate(jsonItem.getString(LAST_ORDER_DATE));
                        
            item.setName(jsonItem.getString(NAME));
            
            item.setDescription(jsonItem.getString(DESCRIPTION));
            
            item.setOrder(jsonItem.getInt(ORDER));
            
            // Stores the full source object text, including keys read by subclass parsers. This is
            // the kind of string getClassInstanceFromJson accepts.
            item.setJsonString(jsonItem.toString());
        }
        return item;
    }
    
    public T getClassInstanceFromJson(String jsonString) throws Exception {
    	JSONObject json = new JSONObject(jsonString);
    	T item = null;
    	
    	// Virtual dispatch runs the most derived override, so on an itinerary parser this returns
    	// a fully built itinerary. A malformed string has already thrown JSONException in the
    	// constructor above.
    	item = handleResponseJSONObject(json);
    	
    	return item;
    }
}
