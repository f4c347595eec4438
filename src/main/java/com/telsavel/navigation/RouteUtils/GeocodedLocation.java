/*
 * A Location subclass that carries geocoding results (address strings, an id, a type, a zoom level
 * and significance) and can travel through a Parcel. Writing lets the superclass write Location's
 * own fields, then appends the extra fields. Reading rebuilds a Location from the same parcel with
 * Location.CREATOR, copies it in with set, then reads the extras in the same order. readFromParcel
 * and writeToParcel must therefore change together.
 */
package com.telsavel.navigation.RouteUtils;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.search.enums.GeocodedLocationType;

public class GeocodedLocation extends Location implements Parcelable {

    /**
     * Declared here so that unparceling through this class yields a GeocodedLocation rather than a
     * plain Location. Both methods delegate to the Parcel constructor.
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
    /**
     * This is the provider for new instances. readFromParcel replaces it with the parceled
     * provider, because set copies every Location field.
     */
    private static String PROVIDER_NAME = "LIB_SEARCH";
    protected String ambiguityDescription;
    protected String countryLabel;
    protected String formattedAddress;
    protected String formattedCity;
    protected String locationId;
    protected GeocodedLocationType locationType;
    protected int significance;
    protected String zipcode;
    protected int zoomLevel;

    /**
     * Constructor
     */
    public GeocodedLocation() {
        super(PROVIDER_NAME);
    }

    /**
     * Parcelable constructor
     *
     * @param in the data's supplier
     */
    public GeocodedLocation(Parcel in) {
        super(PROVIDER_NAME);
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        // Location.CREATOR consumes exactly the bytes that super.writeToParcel wrote, which leaves
        // the parcel positioned at locationId.
        this.set(Location.CREATOR.createFromParcel(in));
        locationId = in.readString();
        // The type travels as the int id from getType, and fromId turns it back into the enum.
        locationType = GeocodedLocationType.Companion.fromId(in.readInt());
        zoomLevel = in.readInt();
        formattedAddress = in.readString();
        formattedCity = in.readString();
        countryLabel = in.readString();
        ambiguityDescription = in.readString();
        zipcode = in.readString();
        significance = in.readInt();
    }

    /** {@inheritDoc} */
    @Override
    public void writeToParcel(Parcel parcel, int i) {
        super.writeToParcel(parcel, i);
        parcel.writeString(locationId);
        // A null type is written as the address type's id, so a null does not survive the round
        // trip: the reader receives the address type's id.
        parcel.writeInt(locationType != null ? locationType.getType() : GeocodedLocationType.LOCATION_TYPE_ADDRESS.getType());
        parcel.writeInt(zoomLevel);
        parcel.writeString(formattedAddress);
        parcel.writeString(formattedCity);
        parcel.writeString(countryLabel);
        parcel.writeString(ambiguityDescription);
        parcel.writeString(zipcode);
        parcel.writeInt(significance);
    }

    /** {@inheritDoc} */
    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are set.
        return 0;
    }

    public String getAmbiguityDescription() {
        return ambiguityDescription;
    }

    public String getCountryLabel() {
        return countryLabel;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public String getFormattedCity() {
        return formattedCity;
    }

    public String getLocationId() {
        return locationId;
    }

    public GeocodedLocationType getLocationType() {
        return locationType;
    }

    public int getSignificance() {
        return significance;
    }

    public String getZipcode() {
        return zipcode;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public void setAmbiguityDescription(String newValue) {
        ambiguityDescription = newValue;
    }

    public void setCountryLabel(String newValue) {
        countryLabel = newValue;
    }

    public void setFormattedAddress(String newValue) {
        formattedAddress = newValue;
    }

    public void setFormattedCity(String newValue) {
        formattedCity = newValue;
    }

    public void setLocationId(String newValue) {
        locationId = newValue;
    }

    /**
     * Null is accepted here, but it is parceled as the address type.
     */
    public void setLocationType(GeocodedLocationType newValue) {
        locationType = newValue;
    }

    public void setSignificance(int newValue) {
        significance = newValue;
    }

    public void setZipcode(String newValue) {
        zipcode = newValue;
    }

    public void setZoomLevel(int newValue) {
        zoomLevel = newValue;
    }
}
