package com.garvetor.poi.vm.business;

import com.google.gson.annotations.SerializedName;

/**
 * A traffic POD of the POD.json2 answer: an event with its database, picto, road, bearing and
 * position.
 */
public class VMPod {

    @SerializedName("b")
    private String bearing;
    @SerializedName("r")
    private String roadName;
    @SerializedName("databaseId")
    private String databaseId;
    @SerializedName("id")
    private String id;
    @SerializedName("desc")
    private String description;
    @SerializedName("coords")
    private VMGeoPosition geoPosition;
    @SerializedName("p")
    private String pictoId;

    public String getBearing() { return bearing; }
    public String getRoadName() { return roadName; }
    public String getDatabaseId() { return databaseId; }
    public String getId() { return id; }
    public String getDescription() { return description; }
    public VMGeoPosition getGeoPosition() { return geoPosition; }
    public String getPictoId() { return pictoId; }
}
