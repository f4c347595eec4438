/*
 * An Android Location extended with search result details (id, type, zoom level, address parts,
 * ambiguity text and zip code) that can travel through a Parcel and be converted into a
 * GeocodedLocation. Writing puts the base Location data first and then the extra fields in a fixed
 * order. Reading rebuilds the base part with Location.CREATOR, copies it in, and reads the extras
 * in the same order. A missing type is written as the address type, both in the parcel and in the
 * conversion.
 */
package com.garvetor.search.business;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.search.enums.GeocodedLocationType;
import com.garvetor.search.enums.MTPLocationType;

/**
 * Class used to store all the data about a POI or an Address
 * This class inherits from
 * {@link android.location.Location}
 */
public class MTPLocation extends Location implements Parcelable {

    /**
     * Provider name given to every instance built by the constructors shown here.
     */
    private static String PROVIDER_NAME = "LIB_SEARCH";

    /** THE LOCATION ID **/
    protected String locationId;
    /** THE TYPE **/
    protected MTPLocationType locationType;
    /** THE ZOOM LEVEL **/
    protected int zoomLevel;
    /** THE FORMATTED ADDRESS **/
    protected String formattedAddress;
    /** THE FORMATTED CITY **/
    protected String formattedCity;
    /** THE COUNTRY LABEL **/
    protected String countryLabel;
    /** THE INFO ABOUT AMBIGUITES **/
    protected String ambiguityDescription;
    /** THE ZIP CODE **/
    protected String zipcode;

    /**
     * Empty constructor needed for PARCELABLE implementation
     */
    public MTPLocation() {
        super(PROVIDER_NAME);
    }

    /**
     * Constructor needed for PARCELABLE implementation
     * @param pIn Parcel
     */
    public MTPLocation(final Parcel pIn) {
        super(PROVIDER_NAME);
        readFromParcel(pIn);
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(final String pLocationId) {
        this.locationId = pLocationId;
    }

    public MTPLocationType getLocationType() {
        return locationType;
    }

    public void setLocationType(final MTPLocationType pLocationType) {
        this.locationType = pLocationType;
    }

    public int getZoomLevel() {
        return zoomLevel;
    }

    public void setZoomLevel(final int pZoomLevel) {
        this.zoomLevel = pZoomLevel;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public void setFormattedAddress(final String pFormattedAddress) {
        this.formattedAddress = pFormattedAddress;
    }

    public String getFormattedCity() {
        return formattedCity;
    }

    public void setFormattedCity(final String pFormattedCity) {
        this.formattedCity = pFormattedCity;
    }

    public String getCountryLabel() {
        return countryLabel;
    }

    public void setCountryLabel(final String pCountryLabel) {
        this.countryLabel = pCountryLabel;
    }

    public String getAmbiguityDescription() {
        return ambiguityDescription;
    }

    public void setAmbiguityDescription(final String pAmbiguityDescription) {
        this.ambiguityDescription = pAmbiguityDescription;
    }

    public String getZipcode() {
        return zipcode;
    }

    public void setZipcode(final String pZipcode) {
        this.zipcode = pZipcode;
    }

    @Override
    public int describeContents() {
        // Zero flags no special contents such as file descriptors.
        return 0;
    }

    /**
     * Required by Parcelable for unmarshalling; each parcel becomes a new instance through the
     * Parcel constructor.
     */
    public static final Parcelable.Creator<MTPLocation> CREATOR = new Parcelable.Creator<MTPLocation>() {

        @Override
        public MTPLocation createFromParcel(final Parcel pIn) {
            return new MTPLocation(pIn);
        }

        @Override
        public MTPLocation[] newArray(final int pSize) {
            return new MTPLocation[pSize];
        }
    };

    public void readFromParcel(final Parcel pIn) {
        // The base Location fields come first in the parcel, matching super.writeToParcel, so they
        // are read into a temporary Location and then copied in with set.
        Location lLocation = Location.CREATOR.createFromParcel(pIn);
        set(lLocation);

        // The extra fields must be read in exactly the order writeToParcel writes them; changing
        // one side alone misaligns every later value.
        locationId = pIn.readString();
        // The type travels as its numeric id and is looked up again with fromId.
        locationType = MTPLocationType.fromId(pIn.readInt());
        zoomLevel = pIn.readInt();
        formattedAddress = pIn.readString();
        formattedCity = pIn.readString();
        countryLabel = pIn.readString();
        ambiguityDescription = pIn.readString();
        zipcode = pIn.readString();
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(locationId);
        // A null type is written as the address type's id because an int slot cannot hold null;
        // after a round trip the type is whatever fromId returns for that id, not null.
        dest.writeInt(locationType != null ? locationType.getType() : MTPLocationType.LOCATION_TYPE_ADDRESS.getType());
        dest.writeInt(zoomLevel);
        dest.writeString(formattedAddress);
        dest.writeString(formattedCity);
        dest.writeString(countryLabel);
        dest.writeString(ambiguityDescription);
        dest.writeString(zipcode);
    }

    /**
     * The same place as the geocoding's location (the reverse of MMA_GeocodingManager's
     * toMTPLocations): position, id, type, zoom level, address, city, country, ambiguity and zip
     * code.
     */
    public GeocodedLocation toGeocodedLocation() {
        final GeocodedLocation geocoded = new GeocodedLocation();
        geocoded.set(this);
        geocoded.setLocationId(locationId);
        // Types are matched between the two enums by numeric id, with null again falling back to
        // the address type's id.
        geocoded.setLocationType(GeocodedLocationType.fromId(locationType != null ? locationType.getType() : MTPLocationType.LOCATION_TYPE_ADDRESS.getType()));
        geocoded.setZoomLevel(zoomLevel);
        geocoded.setFormattedAddress(formattedAddress);
        geocoded.setFormattedCity(formattedCity);
        geocoded.setCountryLabel(countryLabel);
        geocoded.setAmbiguityDescription(ambiguityDescription);
        geocoded.setZipcode(zipcode);
        return geocoded;
    }
}
