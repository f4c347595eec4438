/*
 * Parses a details response into a single POI of type T. Only the first entry of "poiList" is
 * used, and it must carry a non-empty "datasheets" array. Every failure leaves poi null: a missing
 * or empty list, missing datasheets, or a Gson error. The final null check turns any of these into
 * one ParseErrorException.
 */
package com.garvetor.poi.vm.mpm.common.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.garvetor.poi.vm.mpm.common.CurrencyDeserializer;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetails;
import com.garvetor.poi.vm.mpm.common.exception.ParseErrorException;
import com.garvetor.poi.vm.parser.MTPJsonParser;

import java.util.Currency;

public class MPMPoiDetailsRequestParser<T extends MPMPoiDetails> extends MTPJsonParser<T> {

    private static String POI_LIST_FIELD = "poiList";
    private static String DATASHEETS_FIELD = "datasheets";

    private Class<T> poiClass;
    private Gson gson;

    public static <T extends MPMPoiDetails> MPMPoiDetailsRequestParser<T> create(Class<T> poiClass) {

        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Currency.class, new CurrencyDeserializer());
        return new MPMPoiDetailsRequestParser<T>(poiClass, gsonBuilder.create());
    }

    protected MPMPoiDetailsRequestParser(Class<T> poiClass, Gson gson) {
        this.poiClass = poiClass;
        this.gson = gson;
    }

    @Override
    protected T handleResponseJSONObject(Object response) throws ParseErrorException {

        T poi = null;

        try {
            JsonElement jsonElement = gson.toJsonTree(response);
            JsonArray poiList = jsonElement.getAsJsonObject().getAsJsonArray(POI_LIST_FIELD);

            // This throw, and the one for datasheets, are caught by the catch below. Their effect
            // is only to leave poi null.
            if (poiList == null || poiList.size() == 0) {
                throw new ParseErrorException();
            }

            // Only index 0 is read. If poiList holds three entries, the second and third are
            // ignored.
            JsonObject lcComponent = poiList.get(0).getAsJsonObject();
            JsonArray datasheets = lcComponent.getAsJsonArray(DATASHEETS_FIELD);

            if (datasheets == null || datasheets.size() == 0) {
                throw new ParseErrorException();
            }

            // The Currency adapter registered in create lets Currency fields of T be filled from
            // this entry.
            poi = gson.fromJson(lcComponent, poiClass);
        } catch (Exception e) {
        }

        // This is the single exit for every failure path above, so callers see a
        // ParseErrorException rather than a null result.
        if (poi == null) {
            throw new ParseErrorException();
        }

        return poi;
    }
}
