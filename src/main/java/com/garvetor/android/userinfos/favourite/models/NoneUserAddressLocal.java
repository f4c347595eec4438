/*
 * Placeholder address whose accessors return 0 for the id and coordinates and null for every text
 * field, including the three the value class rejects; it keeps Object's equality and
 * UserAddressLocal's toString.
 */
package com.garvetor.android.userinfos.favourite.models;

public class NoneUserAddressLocal extends UserAddressLocal {
    @Override
    public long _id() {
        return 0;
    }

    @Override
    public String type() {
        return null;
    }

    @Override
    public String loc_id() {
        return null;
    }

    @Override
    public String zipCode() {
        return null;
    }

    @Override
    public String street_name_and_number() {
        return null;
    }

    @Override
    public String zipcode_and_city() {
        return null;
    }

    @Override
    public String countryISOCode() {
        return null;
    }

    @Override
    public double latitude() {
        return 0D;
    }

    @Override
    public double longitude() {
        return 0D;
    }
}
