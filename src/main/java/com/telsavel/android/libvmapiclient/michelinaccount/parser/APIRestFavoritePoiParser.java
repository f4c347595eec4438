/*
 * Parses favorite points of interest. It runs the item parser, then reads a location from the same
 * JSON object, so item and location keys share one level.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.parser;

import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoriteLocation;
import com.telsavel.android.libvmapiclient.michelinaccount.business.APIFavoritePOI;

public class APIRestFavoritePoiParser<T extends APIFavoritePOI> extends APIRestFavoriteItemParser<T>
{
    
    public APIRestFavoritePoiParser()
    {
        // The double cast is needed because Class<APIFavoritePOI> cannot be cast straight to
        // Class<T>. This constructor yields plain APIFavoritePOI items.
        super((Class<T>) (Class) APIFavoritePOI.class);
    }
    
    protected APIRestFavoritePoiParser(Class<T> clazz)
    {
        super(clazz);
    }

    
    @Override
    protected T handleResponseJSONObject(Object inJsonObject) throws Exception
    {
        // Delegate to data parser ...
        final T item = super.handleResponseJSONObject(inJsonObject);

        if (item != null)
        {
            final APIFavoriteLocation location = new APIRestFavoriteLocationParser().handleResponseJSONObject(inJsonObject);
            item.setLocation(location);
        }
        
        return item;
    }
}
