/*
 * Adds an AddressType tag to the base address. The object can be built from explicit values or
 * from an ItemAddress request item. The tag can be changed after construction through setType.
 * toString prints the tag first and then the inherited fields, one per line.
 */
package com.garvetor.android.userinfos.favourite.models;

import com.garvetor.android.userinfos.favourite.data.request.ItemAddress;

/**
 * Détails sur une adresse typée utilisateur
 */
public class TypedUserAddress extends UserAddress {

    private AddressType type;

    public TypedUserAddress(String streetNameAndNumber,
                            String zipCodeAndCity,
                            String countryISOCode,
                            String locId,
                            String zipCode,
                            double latitude,
                            double longitude,
                            AddressType type) {
        super(streetNameAndNumber, zipCodeAndCity, countryISOCode, locId, zipCode, latitude, longitude);
        this.type = type;
    }


    /**
     * Maps the item's fields onto the base constructor: the address line goes to the street field,
     * the city line to zipCodeAndCity and the postcode to zipCode. A null usrAddress throws
     * NullPointerException before the tag is set.
     */
    public TypedUserAddress(ItemAddress usrAddress, AddressType type) {
        super(usrAddress.getAddressLine(),
                usrAddress.getCityAddressLine(),
                usrAddress.getCountryISOCode(),
                usrAddress.getLocId(),
                usrAddress.getPostcode(),
                usrAddress.getLatitude(),
                usrAddress.getLongitude());
        this.type = type;
    }


    public void setType(AddressType type) {
        this.type = type;
    }

    public AddressType getType() {
        return type;
    }

    @Override
    public String toString() {
        // Reads the inherited fields directly, which works because they are package-private and
        // this class is in UserAddress's package.
        return "\nTypedUserAddress{" +
                "\ntype=" + type +
                "\nstreetNameAndNumber='" + streetNameAndNumber + '\'' +
                "\nzipCodeAndCity='" + zipCodeAndCity + '\'' +
                "\ncountryISOCode='" + countryISOCode + '\'' +
                "\nlocId='" + locId + '\'' +
                "\nzipCode='" + zipCode + '\'' +
                "\nlatitude=" + latitude +
                "\nlongitude=" + longitude +
                "\n}\n";
    }



}
