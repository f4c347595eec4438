/*
 * Deprecated parser that reads the reply text as one JSON object and passes it whole to
 * GeometryBuilder; any JSON error goes up to the caller.
 */
package com.garvetor.android.itinerary.parser;

import com.garvetor.android.itinerary.business.GeometryBuilder;
import com.garvetor.android.itinerary.domain.MITGeometry;

import org.json.JSONObject;

@Deprecated
public class GeometryParser extends MTPJsonParser<MITGeometry>{
	public GeometryParser() {
		
	}
	
	@Override
	public MITGeometry handleResponseJSONObject(String stringResponse) throws Exception{
		JSONObject responseObject = new JSONObject(stringResponse);
		return new GeometryBuilder(responseObject).build();
	}

}
