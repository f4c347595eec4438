package com.garvetor.android.geocoding.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Domain object for the Address of a GPS coordinate
 */
public class AddressLocation implements Parcelable {

	/**
	 * Any field may be null, because the Builder defaults every field to null.
	 */
	private final String formattedAddress;
	private final String zipCode;
	private final String country;
	private final String street;
	private final String cityWithZipCode;

	/**
	 * Private constructor of AddressLocation.
     */
	private AddressLocation(String formattedAddress, String zipCode, String country, String street, String cityWithZipCode){
		// The argument order differs from the Builder setters, and build() passes the values by
		// position.
		this.formattedAddress = formattedAddress;
		this.zipCode = zipCode;
		this.country = country;
		this.street = street;
		this.cityWithZipCode = cityWithZipCode;
	}


	/**
	 * Return the formatted address.
     */
	public String getFormattedAddress() {
		return formattedAddress;
	}

	/**
	 * Return the city of the address, with the zip code if available.
     */
	public String getCityWithZipCode() {
		return cityWithZipCode;
	}

	/**
	 * Return the raw zip code of the address.
     */
	public String getZipCode() {
		return zipCode;
	}

	/**
	 * Return the country of the address.
     */
	public String getCountry() {
		return country;
	}

	/**
	 * Return the raw street of the address.
     */
	public String getStreet() {
		return street;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel parcel, int i) {
		// The write order must match the read order in the Parcel constructor. Adding or
		// reordering a field needs both places changed, or values shift between fields.
		parcel.writeString(formattedAddress);
		parcel.writeString(zipCode);
		parcel.writeString(country);
		parcel.writeString(street);
		parcel.writeString(cityWithZipCode);
	}

	// Parcelable creator
	public static final Creator<AddressLocation> CREATOR = new Creator<AddressLocation>() {
		@Override
		public AddressLocation createFromParcel(Parcel parcel) {
			return new AddressLocation(parcel);
		}

		@Override
		public AddressLocation[] newArray(int i) {
			return new AddressLocation[i];
		}
	};

	// private constructor from Parcel for Parcelable
	private AddressLocation(Parcel in){
		// This reads in the same order writeToParcel writes: formattedAddress, zipCode, country,
		// street, cityWithZipCode.
		formattedAddress = in.readString();
		zipCode = in.readString();
		country = in.readString();
		street = in.readString();
		cityWithZipCode = in.readString();
	}

	@Override
	public String toString() {
		return "AddressLocation{" +
				"formattedAddress='" + formattedAddress + '\'' +
				", zipCode='" + zipCode + '\'' +
				", country='" + country + '\'' +
				", street='" + street + '\'' +
				", cityWithZipCode='" + cityWithZipCode + '\'' +
				'}';
	}


	/**
	 * Builder for the AddressLocation object.
	 */
	public static class Builder{
		private String formattedAddress = null;
		private String zipCode = null;
		private String country = null;
		private String street = null;
		private String cityWithZipCode = null;

		/**
		 * Set the formatted address
         */
		public Builder setFormattedAddress(String formattedAddress){
			this.formattedAddress = formattedAddress;
			return this;
		}

		/**
		 * Set the zip code
         */
		public Builder setZipCode(String zipCode){
			this.zipCode = zipCode;
			return this;
		}

		/**
		 * Set the country
         */
		public Builder setCountry(String country){
			this.country = country;
			return this;
		}

		/**
		 * Set the street of the address
         */
		public Builder setStreet(String street){
			this.street = street;
			return this;
		}

		/**
		 * Set the city, and the zip code in the city if possible
         */
		public Builder setCityWithZipCode(String cityWithZipCode){
			this.cityWithZipCode = cityWithZipCode;
			return this;
		}

		/**
		 * Build an address
         */
		public AddressLocation build(){
			// No validation happens here, so an all-null address can be built; only
			// AddressLocationObservable filters those out.
			return new AddressLocation(formattedAddress, zipCode, country, street, cityWithZipCode);
		}

	}

}
