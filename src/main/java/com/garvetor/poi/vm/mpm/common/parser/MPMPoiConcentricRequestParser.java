/*
 * Turns a server response into a list of POI detail objects of a caller-chosen MPMPoiDetails
 * subclass. The response is turned into a Gson tree and its "poiList" array is walked. Only
 * entries that carry a non-empty "datasheets" array are deserialized, using a Gson instance that
 * has a Currency adapter registered. An entry that fails is logged and skipped. If nothing is
 * kept, a ParseErrorException is thrown, so a successful call never returns an empty list.
 */
package com.garvetor.poi.vm.mpm.common.parser;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.garvetor.android.utils.MLog;
import com.garvetor.poi.vm.mpm.common.CurrencyDeserializer;
import com.garvetor.poi.vm.mpm.common.business.MPMPoiDetails;
import com.garvetor.poi.vm.mpm.common.exception.ParseErrorException;
import com.garvetor.poi.vm.parser.MTPJsonParser;

import java.util.ArrayList;
import java.util.Currency;
import java.util.List;

public class MPMPoiConcentricRequestParser extends MTPJsonParser<List<MPMPoiDetails>> {

    private static String POI_LIST_FIELD = "poiList";
    private static String DATASHEETS_FIELD = "datasheets";

    private Class<? extends MPMPoiDetails> poiClass;
    private Gson gson;

    /**
     * The factory registers CurrencyDeserializer so Currency fields of the POI class can be read.
     * The protected constructor lets a subclass pass in a Gson configured differently.
     */
    public static MPMPoiConcentricRequestParser create(Class<? extends MPMPoiDetails> poiClass){
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(Currency.class, new CurrencyDeserializer());
        return new MPMPoiConcentricRequestParser(poiClass, gsonBuilder.create());
    }

    protected MPMPoiConcentricRequestParser(Class<? extends MPMPoiDetails> poiClass,
                                            Gson gson){
        this.poiClass = poiClass;
        this.gson = gson;
    }


    @Override
    protected List<MPMPoiDetails> handleResponseJSONObject(Object response) throws ParseErrorException {

        List<MPMPoiDetails> pois = new ArrayList<MPMPoiDetails>();

        try {
            // Converting the decoded response back into a JsonElement lets the code read it by
            // field name, whatever its runtime type is.
            JsonElement jsonElement = gson.toJsonTree(response);
            JsonArray poiList = jsonElement.getAsJsonObject().getAsJsonArray(POI_LIST_FIELD);

            int contentArrayLength = poiList.size();

            for (int i = 0; i < contentArrayLength; i++) {

                // This per-entry try means one malformed entry is logged and dropped while the
                // remaining entries are still parsed.
                try {

                    JsonObject lcComponent = poiList.get(i).getAsJsonObject();

                    JsonArray datasheets = lcComponent.getAsJsonArray(DATASHEETS_FIELD);

                    // Entries without datasheets are left out. For example, a poiList of three
                    // entries where only the second has datasheets yields a list of one.
                    if (datasheets != null && datasheets.size() > 0) {

                        pois.add(gson.fromJson(lcComponent, poiClass));

                    }

                } catch (Exception e) {
                    MLog.i("MPMPoiConcentricRequestParser", "handleResponseJSONObject exception : " + e.getMessage());
                }
            }
        } catch (Exception e){}

        // The list is also empty when the outer try fails, for example when the response is not an
        // object or has no poiList. All of these cases end in this exception.
        if(pois.size() == 0){
            throw new ParseErrorException();
        }

        return pois;
    }

}
