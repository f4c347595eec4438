package com.garvetor.poi.vm.mpm.common.business;

import com.google.gson.annotations.SerializedName;

/**
 * The fields that every POI datasheet of the details answer has (see MPMDetailsFields); the
 * datasheets of each POI type add their own.
 */
public class MPMDatasheet {

    public String name;

    public double latitude;

    public double longitude;

    @SerializedName("formated_address_line")
    public String formattedAddressLine;

    @SerializedName("formated_city_line")
    public String formattedCityLine;

    public Address address;

    /**
     * The "address" field: the city and the ISO 3166 alpha-3 code of the country.
     */
    public static class Address {

        public String city;

        public String country;
    }
}
