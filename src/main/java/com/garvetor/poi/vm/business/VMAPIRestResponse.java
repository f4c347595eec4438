package com.garvetor.poi.vm.business;

import com.google.gson.JsonElement;
import com.google.gson.annotations.SerializedName;

/**
 * The answer of an APIR REST request (POD.json, PoiCrit.json2): its "res" content, kept as raw
 * JSON for the request's parser.
 */
public class VMAPIRestResponse {

    @SerializedName("res")
    private JsonElement responseObject;

    public JsonElement getResponseObject() {
        return responseObject;
    }
}
