/*
 * Converts the "content" array of a POI service response into VMFullPoi objects. Each POI is
 * itself a JSON array whose fields sit at fixed positions given by PoiContentIndex. The content
 * may be either one such array or an array of them, and the first element decides which. Null
 * entries are skipped, and each null field leaves the matching VMFullPoi property unset.
 */
package com.garvetor.poi.vm.business;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;
import com.garvetor.android.utils.MLog;

import java.util.ArrayList;

public class VMPoiRequestResponse {
    private static final int FIRST_JSON_ARRAY_ELEMENT = 0;

    @SerializedName("content")
    private JsonArray jsonArray;

    /**
     * Returns null, not an empty list, when "content" is absent or empty.
     */
    public ArrayList<VMFullPoi> getFullPois() {
        MLog.d(TAG, "get Full Poi from request response");

        ArrayList<VMFullPoi> fullPois;

        if(jsonArray == null || jsonArray.size() == 0){
            return null;
        } else {
            fullPois = new ArrayList<>();
        }

        // Shape is judged from the first element only. [["1",...],["2",...]] gives two POIs and
        // ["1","P",...] gives one. If the first element is null, the whole content is parsed as a
        // single record. A later element that is not an array throws.
        if(isFirstJsonElementAsJsonArray(jsonArray.get(FIRST_JSON_ARRAY_ELEMENT))) {
            for (int cpt = 0; cpt < jsonArray.size(); cpt++) {
                if(isJsonElementAvailable(jsonArray.get(cpt))) {
                    JsonArray poiArray = jsonArray.get(cpt).getAsJsonArray();
                    fullPois.add(parseJsonArray(poiArray));
                }
            }
        } else {
            fullPois.add(parseJsonArray(jsonArray));
        }

        return fullPois;
    }

    /**
     * Both a Java null and a JSON null count as unavailable.
     */
    private boolean isJsonElementAvailable(JsonElement jsonElement) {
        boolean available = true;

        if (jsonElement == null || jsonElement.isJsonNull()) {
            available = false;
            MLog.d(TAG, "Service returns null jsonELement");
        }

        return available;
    }

    private boolean isFirstJsonElementAsJsonArray(JsonElement jsonElement) {
        return isJsonElementAvailable(jsonElement) && jsonElement.isJsonArray();
    }

    /**
     * Positions 0 to 14 are all read, so an array with fewer than 15 entries throws. A numeric
     * field holding non-numeric text throws as well.
     */
    private VMFullPoi parseJsonArray(JsonArray jsonArray) {
        VMFullPoi vmFullPoi = new VMFullPoi();

        if(isJsonElementAvailable(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyId))){
            vmFullPoi.setId(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyId).getAsString());
        }
        if(isJsonElementAvailable(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyProd))){
            vmFullPoi.setProductId(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyProd).getAsString());
        }
        if(isJsonElementAvailable(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyLang))){
            vmFullPoi.setLanguage(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyLang).getAsString());
        }
        if(isJsonElementAvailable(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyName))){
            vmFullPoi.setName(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyName).getAsString());
        }
        if(isJsonElementAvailable(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyLon))){
            vmFullPoi.setLongitude(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyLon).getAsDouble());
        }
        if(isJsonElementAvailable(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyLat))){
            vmFullPoi.setLatitude(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyLat).getAsDouble());
        }
        if(isJsonElementAvailable(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyAddress))){
            vmFullPoi.setAddress(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyAddress).getAsString());
        }
        if(isJsonElementAvailable(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyCity))){
            vmFullPoi.setCity(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyCity).getAsString());
        }
        if(isJsonElementAvailable(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyPhone))){
            vmFullPoi.setPhone(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyPhone).getAsString());
        }
        if(isJsonElementAvailable(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyMeta1))){
            vmFullPoi.setMeta1(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyMeta1).getAsInt());
        }
        if(isJsonElementAvailable(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyMeta4))){
            vmFullPoi.setMeta4(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyMeta4).getAsInt());
        }
        if(isJsonElementAvailable(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyMeta6))){
            vmFullPoi.setMeta6(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyMeta6).getAsInt());
        }
        if(isJsonElementAvailable(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyMeta7))){
            vmFullPoi.setMeta7(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyMeta7).getAsInt());
        }
        if(isJsonElementAvailable(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyMeta14))){
            vmFullPoi.setMeta14(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyMeta14).getAsInt());
        }
        if(isJsonElementAvailable(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyMeta15))){
            vmFullPoi.setMeta15(jsonArray.get(PoiContentIndex.VMAPILightPoiKeyMeta15).getAsInt());
        }

        return vmFullPoi;
    }

    /**
     * Positions in a POI array; longitude comes before latitude, and positions 9 to 14 hold meta1,
     * meta4, meta6, meta7, meta14 and meta15.
     */
    static class PoiContentIndex {
        static final int VMAPILightPoiKeyId  = 0;
        static final int VMAPILightPoiKeyProd  = 1;
        static final int VMAPILightPoiKeyLang  = 2;
        static final int VMAPILightPoiKeyName  = 3;
        static final int VMAPILightPoiKeyLon  = 4;
        static final int VMAPILightPoiKeyLat  = 5;
        static final int VMAPILightPoiKeyAddress  = 6;
        static final int VMAPILightPoiKeyCity  = 7;
        static final int VMAPILightPoiKeyPhone  = 8;
        static final int VMAPILightPoiKeyMeta1  = 9;
        static final int VMAPILightPoiKeyMeta4  = 10;
        static final int VMAPILightPoiKeyMeta6  = 11;
        static final int VMAPILightPoiKeyMeta7  = 12;
        static final int VMAPILightPoiKeyMeta14  = 13;
        static final int VMAPILightPoiKeyMeta15  = 14;
    }

    private static final String TAG = "VMPoiRequestResponse";
}
