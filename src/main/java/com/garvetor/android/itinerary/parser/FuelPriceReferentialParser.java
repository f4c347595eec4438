/*
 * Turns a JSON reply whose "entity" array holds one nested array per fuel price into a referential
 * of MITFuelPrice objects.
 */
package com.garvetor.android.itinerary.parser;

import com.garvetor.android.itinerary.domain.MITFuelPrice;
import com.garvetor.android.itinerary.domain.MITFuelPriceReferential;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FuelPriceReferentialParser extends MTPJsonParser<MITFuelPriceReferential> {



	@Override
	protected MITFuelPriceReferential handleResponseJSONObject(String response) {
		List<MITFuelPrice> mitFuelPrices = new ArrayList<MITFuelPrice>();
		try {
			JSONArray entity = new JSONObject(response).getJSONArray("entity");
			for (int i = 0; i < entity.length(); i++) {
				Object oEntity = entity.get(i);
				// Each element is re-read from its string form, so an element that is not an array
				// raises JSONException.
				JSONArray fuelPriceTab = new JSONArray(oEntity.toString());
				MITFuelPrice mitFuelPrice = new MITFuelPrice(fuelPriceTab);
				mitFuelPrices.add(mitFuelPrice);
				
			}
		} catch (JSONException e) {
			// The error is only printed. The referential is still returned, holding the prices
			// added before the failure.
			e.printStackTrace();
		}
		return new MITFuelPriceReferential(mitFuelPrices);
	}

}
