package com.garvetor.poi.vm.mpm.common.business;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;

/**
 * The answer of the POI details and concentric requests: its "poiList", kept as raw JSON for
 * MPMPoiDetailsRequestParser and MPMPoiConcentricRequestParser.
 */
public class MPMPoiDetailsResponse {

    @SerializedName("poiList")
    private JsonArray poiList;
}
