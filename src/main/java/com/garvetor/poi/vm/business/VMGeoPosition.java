/*
 * Holds a position read from JSON keys "lat" and "lon", each -1.0 until deserialization sets it.
 */
package com.garvetor.poi.vm.business;

import com.google.gson.annotations.SerializedName;

public class VMGeoPosition {

    @SerializedName("lat")
    protected Double latitude = -1.0;
    @SerializedName("lon")
    protected Double longitude = -1.0;

    public Double getLongitude() { return longitude; }
    public Double getLatitude() { return latitude; }
}
