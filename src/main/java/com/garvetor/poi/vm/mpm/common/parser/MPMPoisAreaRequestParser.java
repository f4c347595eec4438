/*
 * Parses an area response whose top level is a JSON array. Each element is mapped to a concrete
 * MPMPoiArea subclass chosen from its "param" string. Unlike the other parsers, nothing is caught
 * here: any exception propagates through the throws clause. An input with no usable elements
 * returns an empty list instead of failing.
 */
package com.garvetor.poi.vm.mpm.common.parser;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.garvetor.poi.vm.mpm.adinmap.AdInMapPoi;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiArea;
import com.garvetor.poi.vm.mpm.gasstation.GasStationPoi;
import com.garvetor.poi.vm.mpm.hotel.HotelPoi;
import com.garvetor.poi.vm.mpm.parking.ParkingPoi;
import com.garvetor.poi.vm.mpm.restaurant.RestaurantPoi;
import com.garvetor.poi.vm.mpm.sight.SightPoi;
import com.garvetor.poi.vm.parser.MTPJsonParser;

import java.util.ArrayList;
import java.util.List;

public class MPMPoisAreaRequestParser extends MTPJsonParser<List<MPMPoiArea>> {

    @Override
    protected List<MPMPoiArea> handleResponseJSONObject(Object response) throws Exception {

        List<MPMPoiArea> lcArray = new ArrayList<MPMPoiArea>();

        // The response is serialized to a string and re-parsed with JsonParser to get a navigable
        // tree. The top level must be an array, or getAsJsonArray throws.
        String stringBody = new Gson().toJson(response);

        JsonParser parser = new JsonParser();
        JsonElement jsonElement = parser.parse(stringBody);

        JsonArray contentArray = jsonElement.getAsJsonArray();

        int contentArrayLength = contentArray.size();
        for (int i = 0; i < contentArrayLength; i++) {

            JsonObject lcComponent = contentArray.get(i).getAsJsonObject();

            // Every element must have a "param" member. Gson returns null for an absent member, so
            // an element without one stops the whole parse with an exception.
            String param = lcComponent.get("param").getAsString();

            // An element with an empty param is skipped silently.
            if (param.length() > 0) {

                Class<? extends MPMPoiArea> poiClass = instanceOf(param);
                if (poiClass != null) {

                    // A fresh Gson with no Currency adapter is used here, unlike the details
                    // parsers.
                    MPMPoiArea poi = new Gson().fromJson(lcComponent, poiClass);
                    lcArray.add(poi);
                }
            }
        }

        return lcArray;
    }


    /**
     * Maps five exact, case-sensitive codes to their subclasses, for example "PSPRK" to
     * ParkingPoi. Any other string falls back to AdInMapPoi, so the result is never null and every
     * element with a non-empty param gets parsed.
     */
    public Class<? extends MPMPoiArea> instanceOf(String param) {

        Class<? extends MPMPoiArea> outType = AdInMapPoi.class;

        if (param.equals("HOTMPMVM")) {
            outType = HotelPoi.class;
        }else if (param.equals("RESMPMVM")) {
            outType = RestaurantPoi.class;
        }else if (param.equals("TOUMPMVM")) {
            outType = SightPoi.class;
        }else if (param.equals("PSPRK")) {
            outType = ParkingPoi.class;
        }else if (param.equals("PSSTS")) {
            outType = GasStationPoi.class;
        }

        return outType;
    }
}
