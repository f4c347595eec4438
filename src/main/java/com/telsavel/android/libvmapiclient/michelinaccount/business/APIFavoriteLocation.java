/*
 * Describes one place used by favourites: a latitude/longitude held in an android Location, plus
 * optional address parts, coordinate and id strings, and a raw JSON string. writeToParcel writes
 * every field and readFromParcel reads them back in the same order, so the two lists must change
 * together. APIFavoritePOI falls back on this JSON string when its own is empty.
 */
package com.telsavel.android.libvmapiclient.michelinaccount.business;

import android.location.Location;
import android.os.Parcel;
import android.os.Parcelable;

public class APIFavoriteLocation implements Parcelable
{
	private String locId;
	private String coords;
	private Location location;
	private String countryISOCode;
	private String cityLabel;
	private String zipCode;
	private String streetLabel;
	private String streetNumber;
	private String addressLine;
	private String cityAddressLine;
	private String jsonString;

	/**
	 * Provider name given to Locations built by the coordinate constructor. It is a mutable
	 * static, so setLOCATION_PROVIDER changes it for every location created afterwards in the
	 * process, while existing Location objects keep the name they were built with.
	 */
	public static String LOCATION_PROVIDER = "MICHELIN Account";

	/**
	 * Only the Location is filled in; every string field, jsonString included, stays null until
	 * its setter runs.
	 */
	public APIFavoriteLocation(double latitude, double longitude)
	{
		this.location = new Location(LOCATION_PROVIDER);
		this.location.setLatitude(latitude);
		this.location.setLongitude(longitude);
	}
	
	/**
	 * CREATOR calls this constructor, and readFromParcel does all the work.
	 */
	public APIFavoriteLocation(Parcel in)
	{
		readFromParcel(in);
	}

	public String getLocId() {
		return locId;
	}

	public String getCoords() {
		return coords;
	}

	public Location getLocation() {
		return location;
	}

	public String getCountryISOCode() {
		return countryISOCode;
	}

	public String getCityLabel() {
		return cityLabel;
	}

	public String getZipCode() {
		return zipCode;
	}

	public String getStreetLabel() {
		return streetLabel;
	}

	public String getStreetNumber() {
		return streetNumber;
	}

	public String getAddressLine() {
		return addressLine;
	}

	public String getCityAddressLine() {
		return cityAddressLine;
	}

	public static void setLOCATION_PROVIDER(String lOCATION_PROVIDER) {
		LOCATION_PROVIDER = lOCATION_PROVIDER;
	}

	public void setLocId(String locId) {
		this.locId = locId;
	}

	public void setCoords(String coords) {
		this.coords = coords;
	}

	public void setLocation(Location location) {
		this.location = location;
	}

	public void setCountryISOCode(String countryISOCode) {
		this.countryISOCode = countryISOCode;
	}

	public void setCityLabel(String cityLabel) {
		this.cityLabel = cityLabel;
	}

	public void setZipCode(String zipCode) {
		this.zipCode = zipCode;
	}

	public void setStreetLabel(String streetLabel) {
		this.streetLabel = streetLabel;
	}

	public void setStreetNumber(String streetNumber) {
		this.streetNumber = streetNumber;
	}

	public void setAddressLine(String addressLine) {
		this.addressLine = addressLine;
	}

	public void setCityAddressLine(String cityAddressLine) {
		this.cityAddressLine = cityAddressLine;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	/**
	 * Reads fields in exactly the order writeToParcel writes them; any mismatch shifts every later
	 * value. Because the method is public, it can also refill an existing object, replacing every
	 * field including location.
	 */
	public void readFromParcel(Parcel in)
	{
		this.cityAddressLine = in.readString();
		this.addressLine = in.readString();
		this.cityLabel = in.readString();
		this.coords = in.readString();
		this.countryISOCode = in.readString();
		this.locId = in.readString();
		// The Location is read with its own class loader, to match writeParcelable; a Location
		// written as null comes back as null.
		this.location = in.readParcelable(Location.class.getClassLoader());
		this.streetLabel = in.readString();
		this.streetNumber = in.readString();
		this.zipCode = in.readString();
		this.jsonString = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		dest.writeString(this.cityAddressLine);
		dest.writeString(this.addressLine);
		dest.writeString(this.cityLabel);
		dest.writeString(this.coords);
		dest.writeString(this.countryISOCode);
		dest.writeString(this.locId);
		dest.writeParcelable(this.location, flags);
		dest.writeString(this.streetLabel);
		dest.writeString(this.streetNumber);
		dest.writeString(this.zipCode);
		dest.writeString(this.jsonString);
	}

	public static final Parcelable.Creator<APIFavoriteLocation> CREATOR = new Parcelable.Creator<APIFavoriteLocation>() {
		public APIFavoriteLocation createFromParcel(Parcel in) {
			return new APIFavoriteLocation(in);
		}

		public APIFavoriteLocation[] newArray(int size) {
			return new APIFavoriteLocation[size];
		}
	};
	
	public String getJsonString() {
		return jsonString;
	}

	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}
}
