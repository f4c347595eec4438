/*
 * Maps a type string to an Android color resource ID through a fixed table filled at construction,
 * and falls back to a default color for types not in the table.
 */
package com.telsavel.android.libmymichelinaccount.business;

import com.garvetor.android.R;

import java.util.HashMap;
import java.util.Locale;

/**
 * Maps a POI type to a color resource ID.
 */
public class ColorFromPoiType {
	
	HashMap<String, Integer> typeColorsDictionnary = new HashMap<String, Integer>() ;	
	int defaultColorID = R.color.rest_color ;
	
	public ColorFromPoiType() {
		
		typeColorsDictionnary.put("RESTAURANT", R.color.rest_color) ;
		typeColorsDictionnary.put("TOURISM", R.color.guide_color) ;
		typeColorsDictionnary.put("HOTEL", R.color.hotel_color) ;
		typeColorsDictionnary.put("ITI", R.color.iti_color) ;
		typeColorsDictionnary.put("DESTINATION", R.color.address_color) ;
		typeColorsDictionnary.put("ADDR", R.color.address_color) ;
		 
		
	}
	
	public ColorFromPoiType(int defaultColor) {
		this() ;
		// Runs after this() has filled the table, so only the fallback changes: unknown types then
		// return the given ID instead of the restaurant color.
		this.defaultColorID = defaultColor ;
	}
	
	public int getColorID(String type) {
		// Upper-casing with the root locale makes lookups case-insensitive whatever the device
		// language, so "hotel" finds the HOTEL entry. A null type throws NullPointerException
		// here.
		type = type.toUpperCase(Locale.ROOT) ;
		Integer colorID = typeColorsDictionnary.get(type) ;
		if (colorID == null)
			return defaultColorID ;
		else
			return colorID ;		
	}

}
