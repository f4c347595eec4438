/*
 * Maps a point-of-interest type string to an Android drawable resource ID through a fixed lookup
 * table, and returns a default icon for any type missing from that table.
 */
package com.telsavel.android.libmymichelinaccount.business;

import com.garvetor.android.R;

import java.util.HashMap;

public class DrawableFromPoiType {

    HashMap<String, Integer> typeDrawableDictionnary;
    int defaultDrawableID = R.drawable.ic_voyage_small;
    
    public DrawableFromPoiType() { 
        typeDrawableDictionnary = new HashMap<String, Integer>();
        typeDrawableDictionnary.put("RESTAURANT", R.drawable.ic_favorite_resto_small);
        typeDrawableDictionnary.put("VOYAGE", R.drawable.ic_voyage_small);
        typeDrawableDictionnary.put("DESTINATION", R.drawable.ic_voyage_small);
        typeDrawableDictionnary.put("REPORTAGE", R.drawable.ic_voyage_small);
    }
    
    public DrawableFromPoiType(int defaultDrawableID) { 
        // Calls this() first so the table is filled before the default is replaced; the table
        // entries themselves stay the same.
        this();
        this.defaultDrawableID = defaultDrawableID;
    }
    
    public int getDrawableID(String type) {
        Integer drawableID = typeDrawableDictionnary.get(type);
        // Unmapped types, including null (HashMap accepts a null key and none is stored), yield
        // the default; e.g. "HOTEL" gives ic_voyage_small unless the second constructor supplied
        // another ID.
        return drawableID == null ? defaultDrawableID : drawableID.intValue();
    }
   
}
