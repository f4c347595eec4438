/*
 * Holds a postal address as eight public, mutable string fields and gives it value equality.
 * equals compares all eight fields and treats null as a value of its own, and hashCode combines
 * the same eight fields, so equal addresses always hash alike. Changing a field after the object
 * is stored in a hashed collection changes its hash.
 */
package com.telsavel.android.libmymichelinaccount.business;

public class Address {


    public String street ;
    public String formattedAddressLine ;
    public String formattedCityLine ;
    public String number;
    public String postcode ;
    public String city ;
    public String state;
    public String country;

    @Override
    public boolean equals(Object o) {
        // Compare object references
        if (this == o)
            return true;
        // Comparing with null
        if (o == null)
            return false;
        // Comparing objects of different classes
        if (getClass() != o.getClass())
            return false;
        // Compare every field, null-safe
        Address other = (Address) o;
        // Two fields that are both null count as equal, and a null on one side only makes the
        // result false. The order of the checks only decides which comparison stops the chain
        // first.
        return     (city != null ? city.equals(other.city) : other.city == null) &&
                (country != null ? country.equals(other.country) : other.country == null) &&
                (formattedAddressLine != null ? formattedAddressLine.equals(other.formattedAddressLine) : other.formattedAddressLine == null) &&
                (formattedCityLine != null ? formattedCityLine.equals(other.formattedCityLine) : other.formattedCityLine == null) &&
                (number != null ? number.equals(other.number) : other.number == null) &&
                (postcode != null ? postcode.equals(other.postcode) : other.postcode == null) &&
                (state != null ? state.equals(other.state) : other.state == null) &&
                (street != null ? street.equals(other.street) : other.street == null)
                ;

    }

    @Override
    public int hashCode() {
        // Starts at 17 and multiplies by 31 before adding each field, so the same value in
        // different fields gives different hashes, and a null field adds 0. With only city set to
        // "A" (hash 65), the first step gives 31*17+65 = 592, and each of the remaining seven
        // steps multiplies by 31 with int wrap-around.
        int result = 17;
        result = 31 * result + (city != null ? city.hashCode() : 0);
        result = 31 * result + (country != null ? country.hashCode() : 0);
        result = 31 * result + (formattedAddressLine != null ? formattedAddressLine.hashCode() : 0);
        result = 31 * result + (formattedCityLine != null ? formattedCityLine.hashCode() : 0);
        result = 31 * result + (number != null ? number.hashCode() : 0);
        result = 31 * result + (postcode != null ? postcode.hashCode() : 0);
        result = 31 * result + (state != null ? state.hashCode() : 0);
        result = 31 * result + (street != null ? street.hashCode() : 0);
        return result;
    }
}
