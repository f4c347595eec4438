/*
 * Holds one postal address together with a location identifier and latitude/longitude. All values
 * come in through the constructor and are read back through getters. The fields have package
 * access, so classes in this package such as TypedUserAddress read them directly. toString lists
 * every field on its own line.
 */
package com.garvetor.android.userinfos.favourite.models;

public class UserAddress {
    /**
     * Package-private, which lets TypedUserAddress in the same package print these fields without
     * getters.
     */
    String streetNameAndNumber;
    String zipCodeAndCity;
    String countryISOCode;
    String locId;
    String zipCode;

    /**
     * Stored exactly as passed; NoneTypedUserAddress passes 0 for both coordinates.
     */
    double latitude;
    double longitude;

    public UserAddress(String streetNameAndNumber,
                       String zipCodeAndCity,
                       String countryISOCode,
                       String locId,
                       String zipCode,
                       double latitude,
                       double longitude) {
        this.streetNameAndNumber = streetNameAndNumber;
        this.zipCodeAndCity = zipCodeAndCity;
        this.countryISOCode = countryISOCode;
        this.locId = locId;
        this.zipCode = zipCode;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getStreetNameAndNumber() {
        return streetNameAndNumber;
    }

    public String getZipCodeAndCity() {
        return zipCodeAndCity;
    }

    public String getCountryISOCode() {
        return countryISOCode;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getLocId() {
        return locId;
    }

    public String getZipCode() {
        return zipCode;
    }

    @Override
    public String toString() {
        // Ends with a closing brace and no trailing newline, whereas TypedUserAddress adds one.
        return "\nUserAddress{" +
                "\nstreetNameAndNumber='" + streetNameAndNumber + '\'' +
                "\nzipCodeAndCity='" + zipCodeAndCity + '\'' +
                "\ncountryISOCode='" + countryISOCode + '\'' +
                "\nlocId='" + locId + '\'' +
                "\nzipCode='" + zipCode + '\'' +
                "\nlatitude=" + latitude +
                "\nlongitude=" + longitude +
                "\n}";
    }
}
