package com.garvetor.android.crossapp.model;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Address value passed between components as a Parcelable; every field may be null.
 */
public class MSBAddress implements Parcelable {

    private Location coordinate;
    private String   addressLine;
    private String   addressCityLine;
    private String   countryLine;
    private String   countryCode;

    /**
     * default constructor
     */
    public MSBAddress() {

    }

    /**
     * Clone constructor
     * @param address
     */
    public MSBAddress(MSBAddress address) {

        // Shallow copy: the Location object is shared with the source, not duplicated, so changing
        // it through one address shows in the other.
        coordinate      = address.getCoordinate();
        addressLine     = address.getAddressLine();
        addressCityLine = address.getAddressCityLine();
        countryLine     = address.getCountryLine();
        countryCode     = address.getCountryCode();
    }

    /**
     * parcel constructor
     * @param in
     */
    private MSBAddress(Parcel in) {
        this();
        readFromParcel(in);
    }

    /**
     * Used by Android to rebuild addresses from a Parcel, including inside typed lists such as
     * itinerary stages.
     */
    public static final Creator<MSBAddress> CREATOR = new Creator<MSBAddress>() {
        @Override
        public MSBAddress createFromParcel(Parcel in) {
            return new MSBAddress(in);
        }

        @Override
        public MSBAddress[] newArray(int size) {
            return new MSBAddress[size];
        }
    };

    /**
     * @return coordinate
     */
    public Location getCoordinate() {
        return coordinate;
    }

    /**
     * @param coordinate to set
     */
    public void setCoordinate(Location coordinate) {
        this.coordinate = coordinate;
    }

    /**
     * @return address line : street name and number
     */
    public String getAddressLine() {
        return addressLine;
    }

    /**
     * @param addressLine to set : street name and number
     */
    public void setAddressLine(String addressLine) {
        this.addressLine = addressLine;
    }

    /**
     * @return address line : city name
     */
    public String getAddressCityLine() {
        return addressCityLine;
    }

    /**
     * @param addressCityLine to set city name
     */
    public void setAddressCityLine(String addressCityLine) {
        this.addressCityLine = addressCityLine;
    }

    /**
     * @return country name
     */
    public String getCountryLine() {
        return countryLine;
    }

    /**
     * @param countryLine to set country name
     */
    public void setCountryLine(String countryLine) {
        this.countryLine = countryLine;
    }

    /**
     * @return country code
     */
    public String getCountryCode() {
        return countryCode;
    }

    /**
     * @param countryCode to set with code country
     */
    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Field order here must match readFromParcel exactly, since a Parcel is read back by
        // position. The city line is written before the street line, unlike the field order.
        dest.writeParcelable(coordinate, flags);
        dest.writeString(addressCityLine);
        dest.writeString(addressLine);
        dest.writeString(countryLine);
        dest.writeString(countryCode);
    }

    /**
     * obtain models from parcel
     * @param in parceble
     */
    protected void readFromParcel(Parcel in) {
        
        // Location's own class loader is passed so the nested Parcelable can be found when
        // unparcelling.
        coordinate      = in.readParcelable(Location.class.getClassLoader());
        addressCityLine = in.readString();
        addressLine     = in.readString();
        countryLine     = in.readString();
        countryCode     = in.readString();
    }
}
