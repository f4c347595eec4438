/*
 * A place handled by the client: coordinates, a zoom level, a type code from the LOCATION_TYPE_
 * constants, an id and several display strings, parcelled in a fixed field order. The class has
 * three public constructors. The first leaves every field at the Java default. The second takes
 * only the coordinates of an Android Location. The third maps an APIFullPoi onto the address
 * fields. Because the default int is 0, any instance whose locationType is never set reports
 * LOCATION_TYPE_CITY.
 */
package com.telsavel.android.libvmapiclient.business;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

public class APILocation implements Parcelable, APIGeoPosition {

	/**
	 * These codes are the values stored in locationType. The value 0, CITY, is also what an unset
	 * int holds.
	 */
	public final static int LOCATION_TYPE_CITY = 0;
	public final static int LOCATION_TYPE_ADMINISTRATIVE = 1;
	public final static int LOCATION_TYPE_POI = 2;
	public final static int LOCATION_TYPE_ADDRESS = 3;

	public static final Parcelable.Creator<APILocation> CREATOR = new Parcelable.Creator<APILocation>() {
		@Override
		public APILocation createFromParcel(Parcel in) {
			return new APILocation(in);
		}

		@Override
		public APILocation[] newArray(int size) {
			return new APILocation[size];
		}
	};

	protected double longitude;
	protected double latitude;
	protected int zoomLevel;
	protected int locationType;
	protected String locationId;
	protected String formattedAddress;
	protected String formattedCity;
	protected String countryLabel;
	protected String ambiguityDescription;
	protected String zipcode;

	public APILocation() {

	}
	
	/**
	 * Only latitude and longitude are taken from the Location. zoomLevel stays 0, locationType
	 * stays 0 (LOCATION_TYPE_CITY) and every string stays null.
	 */
	public APILocation(Location location) {
		latitude = location.getLatitude();
		longitude = location.getLongitude();
	}
	
	/**
	 * The type is forced to POI. The POI's encoded name goes into ambiguityDescription and its
	 * address and city lines go into the formatted fields. The id, country and zipcode are set to
	 * null, and zoomLevel is left at 0.
	 */
	public APILocation(APIFullPoi poi) {
		longitude = poi.getLongitude();
		latitude = poi.getLatitude();
		locationType = LOCATION_TYPE_POI;
		locationId = null;
		formattedAddress = poi.getFormattedAddressLine();
		formattedCity = poi.getFormattedCityLine();
		countryLabel = null;
		ambiguityDescription = poi.getEncodedName();
		zipcode = null;
	}
	
	/**
	 * Only CREATOR calls this, and readFromParcel sets all ten fields.
	 */
	private APILocation(Parcel in) {
		readFromParcel(in);
	}

	@Override
	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	@Override
	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public int getZoomLevel() {
		return zoomLevel;
	}

	public void setZoomLevel(int zoomLevel) {
		this.zoomLevel = zoomLevel;
	}

	public int getLocationType() {
		return locationType;
	}

	public void setLocationType(int locationType) {
		this.locationType = locationType;
	}

	public String getLocationId() {
		return locationId;
	}

	public void setLocationId(String locationId) {
		this.locationId = locationId;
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

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Longitude comes before latitude, followed by the two ints and then six strings.
	 * readFromParcel must keep this exact order.
	 */
	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeDouble(longitude);
		out.writeDouble(latitude);
		out.writeInt(zoomLevel);
		out.writeInt(locationType);
		out.writeString(locationId);
		out.writeString(formattedAddress);
		out.writeString(formattedCity);
		out.writeString(countryLabel);
		out.writeString(ambiguityDescription);
		out.writeString(zipcode);
	}
	
	protected void readFromParcel(Parcel in) {	
		longitude = in.readDouble();
		latitude = in.readDouble();
		zoomLevel = in.readInt();
		locationType = in.readInt();
		locationId = in.readString();
		formattedAddress = in.readString();			
		formattedCity = in.readString();
		countryLabel = in.readString();
		ambiguityDescription = in.readString();
		zipcode = in.readString();
	}
}
