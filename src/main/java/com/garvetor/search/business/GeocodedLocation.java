/*
 * An Android Location, always tagged with one fixed provider name, extended with search-result
 * data: id, type, zoom level, address parts, zipcode and significance. It is Parcelable.
 * writeToParcel writes the base Location first and then its own fields. readFromParcel, reached
 * through the Parcel constructor and CREATOR, reads them back in exactly that order. Changing
 * either sequence without the other shifts every later value read from the parcel.
 */
package com.garvetor.search.business;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.search.enums.GeocodedLocationType;

public class GeocodedLocation extends Location implements Parcelable {

    /**
     * Provider name given to Location by both constructors, whether the object starts empty or is
     * rebuilt from a Parcel.
     */
    private static String PROVIDER_NAME = "LIB_SEARCH";

    protected String locationId;
    protected GeocodedLocationType locationType;
    protected int zoomLevel;
    protected String formattedAddress;
    protected String formattedCity;
    protected String countryLabel;
    protected String ambiguityDescription;
    protected String zipcode;
    protected int significance;

    public GeocodedLocation() {
        super(PROVIDER_NAME);
    }

    public GeocodedLocation(Parcel in) {
        super(PROVIDER_NAME);
        readFromParcel(in);
    }

    // Getters And Setters
    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public GeocodedLocationType getLocationType() {
        return locationType;
    }

    public void setLocationType(GeocodedLocationType type) {
        locationType = type;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(int zoomLevel) {
        this.zoomLevel = zoomLevel;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public String getFormattedCity() {
        return formattedCity;
    }

    public void setFormattedCity(String formattedCity) {
        this.formattedCity = formattedCity;
    }

    public String getCountryLabel() {
        return countryLabel;
    }

    public void setCountryLabel(String countryLabel) {
        this.countryLabel = countryLabel;
    }

    public String getAmbiguityDescription() {
        return ambiguityDescription;
    }

    public void setAmbiguityDescription(String ambiguityDescription) {
        this.ambiguityDescription = ambiguityDescription;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(String zipcode) {
        this.zipcode = zipcode;
    }

    public int getSignificance() {
        return significance;
    }

    public void setSignificance(int significance) {
        this.significance = significance;
    }

    /**
     * Rebuilds the base Location with Location.CREATOR, which consumes the bytes
     * super.writeToParcel produced, and copies it in with set() before reading the extra fields.
     * The type is read as an int and mapped back through GeocodedLocationType.fromId.
     */
    public void readFromParcel(Parcel parcel) {
        set(Location.CREATOR.createFromParcel(parcel));

        locationId = parcel.readString();
        locationType = GeocodedLocationType.fromId(parcel.readInt());
        zoomLevel = parcel.readInt();
        formattedAddress = parcel.readString();
        formattedCity = parcel.readString();
        countryLabel = parcel.readString();
        ambiguityDescription = parcel.readString();
        zipcode = parcel.readString();
        significance = parcel.readInt();
    }


    /*****************************************
     **************** Parcelable **************
     ******************************************/
    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Must come first, because readFromParcel expects the base Location data at the front of
        // the parcel.
        super.writeToParcel(parcel, flags);
        parcel.writeString(locationId);
        // writeInt cannot hold null, so a missing type is written as the id of
        // LOCATION_TYPE_ADDRESS. readFromParcel then decodes it like any other id.
        parcel.writeInt(locationType != null ? locationType.getType() : GeocodedLocationType.LOCATION_TYPE_ADDRESS.getType());
        parcel.writeInt(zoomLevel);
        parcel.writeString(formattedAddress);
        parcel.writeString(formattedCity);
        parcel.writeString(countryLabel);
        parcel.writeString(ambiguityDescription);
        parcel.writeString(zipcode);
        parcel.writeInt(significance);
    }

    /**
     * Lets Android recreate single instances and arrays from a Parcel. createFromParcel delegates
     * to the Parcel constructor.
     */
    public static final Creator<GeocodedLocation> CREATOR = new Creator<GeocodedLocation>() {
        @Override
        public GeocodedLocation createFromParcel(Parcel in) {
            return new GeocodedLocation(in);
        }

        @Override
        public GeocodedLocation[] newArray(int size) {
            return new GeocodedLocation[size];
        }
    };
}
