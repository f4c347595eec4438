/*
 * Gson model of one entry in a folder, covering both a single place and an itinerary. Point
 * entries use the location fields, while start, destination and stageList describe a route.
 * itemType drives both the "poi" filter in RemoteAddressStorageObservable and the id prefix chosen
 * when deleting.
 */
package com.garvetor.android.userinfos.favourite.data.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Item {

    @SerializedName("itemType")
    private String itemType;
    /**
     * The id sent for deletion; ItemAddress has no such field.
     */
    @SerializedName("itemId")
    private String itemId;
    @SerializedName("locId")
    private String locId;
    /**
     * Boxed Double, so a coordinate missing from the JSON stays null rather than 0.
     */
    @SerializedName("longitude")
    private Double longitude;
    @SerializedName("latitude")
    private Double latitude;
    @SerializedName("country")
    private String countryISOCode;
    @SerializedName("postcode")
    private String postcode;
    @SerializedName("addressLine")
    private String addressLine;
    @SerializedName("cityAddressLine")
    private String cityAddressLine;
    /**
     * Has no SerializedName, so Gson maps it from the JSON key "options" by field name.
     */
    private String options;
    @SerializedName("start")
    private ItemAddress start;
    @SerializedName("destination")
    private ItemAddress destination;
    /**
     * Stays null when the response has no stageList.
     */
    @SerializedName("stageList")
    private List<ItemAddress> stageList = null;

    public String getItemType() {
		return itemType;
	}

	public String getItemId() {
		return itemId;
	}

	public String getLocId() {
        return locId;
    }

	public Double getLongitude() {
		return longitude;
	}
	
	public void setLongitude(Double longitude) {
		this.longitude = longitude;
	}
	
	public Double getLatitude() {
		return latitude;
	}
	
	public void setLatitude(Double latitude) {
		this.latitude = latitude;
	}
	
	public String getCountryISOCode() {
		return countryISOCode;
	}
	
	public void setCountryISOCode(String countryISOCode) {
		this.countryISOCode = countryISOCode;
	}

    public String getPostcode() {
        return postcode;
    }

	public String getAddressLine() {
        return addressLine;
    }

    public String getCityAddressLine() {
        return cityAddressLine;
    }

    public String getOptions() {
		return options;
	}

    public ItemAddress getStart() {
		return start;
	}

	public ItemAddress getDestination() {
		return destination;
	}

	public List<ItemAddress> getStageList() {
		return stageList;
	}
}
