/*
 * Address record used on two paths: Gson fills it for the start, destination and stages of
 * itineraries, and RemoteAddressStorageObservable builds one from a poi Item by copying every
 * field declared here. It holds no item id, so deleting a favourite works from Item instead.
 */
package com.garvetor.android.userinfos.favourite.data.request;

import com.google.gson.annotations.SerializedName;

public class ItemAddress {

    /**
     * Instances built by itemToItemAddress carry "poi" here, since only such items are mapped.
     */
    @SerializedName("itemType")
    private String itemType;
    @SerializedName("locId")
    private String locId;
    /**
     * Boxed Double like Item's coordinates, so copying between the two keeps missing values as
     * null.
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

    public String getItemType() {
        return itemType;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    public String getLocId() {
        return locId;
    }

    public void setLocId(String locId) {
        this.locId = locId;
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

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public String getAddressLine() {
        return addressLine;
    }

    public void setAddressLine(String addressLine) {
        this.addressLine = addressLine;
    }

    public String getCityAddressLine() {
        return cityAddressLine;
    }

    public void setCityAddressLine(String cityAddressLine) {
        this.cityAddressLine = cityAddressLine;
    }

    @Override
    public String toString() {
        // Starts and ends with a line break, so in ItemItinerary's "start=" + start the address
        // begins on its own line; null fields print as null.
        return "\nItemAddress {" + "\n" +
            "itemType='" + itemType + '\'' + "\n" +
            "locId='" + locId + '\'' + "\n" +
            "longitude=" + longitude + "\n" +
            "latitude=" + latitude + "\n" +
            "countryISOCode='" + countryISOCode + '\'' + "\n" +
            "postcode='" + postcode + '\'' + "\n" +
            "addressLine='" + addressLine + '\'' + "\n" +
            "cityAddressLine='" + cityAddressLine + '\'' + "\n" +
            '}' + "\n";
    }
}
