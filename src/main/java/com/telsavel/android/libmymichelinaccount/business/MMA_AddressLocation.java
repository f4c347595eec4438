/*
 * Extends a search location with a district, an ISO country code and a last-update time. It can be
 * built by copying an existing location or by reading a parcel. Parceling writes the parent's data
 * first, then these three values in a fixed order that readFromParcel replays.
 */
package com.telsavel.android.libmymichelinaccount.business;

import android.os.Parcel;
import android.os.Parcelable;

import com.garvetor.search.business.MTPLocation;

public class MMA_AddressLocation extends MTPLocation{

	// COnstructor
	// ================================
	
	/**
	 * Conversion d'un MTPLocation en MMA_AddressLocation
	 */
	public MMA_AddressLocation(MTPLocation original){

	 	// A null original yields an object with every field left at its default.
	 	if (original != null){
	 		if (original.getLocationId() != null) setLocationId(original.getLocationId());
	 		if (original.getLocationType() != null) setLocationType(original.getLocationType());
	 		if (original.getAmbiguityDescription() != null) setAmbiguityDescription(original.getAmbiguityDescription());
	 		if (original.getFormattedAddress() != null) setFormattedAddress(original.getFormattedAddress());
	 		if (original.getFormattedCity() != null) setFormattedCity(original.getFormattedCity());
	 		if (original.getCountryLabel() != null) setCountryLabel(original.getCountryLabel());
	 		if (original.getZipcode() != null) setZipcode(original.getZipcode());
	 		
	 		// Coordinates are copied unconditionally; the zoom level is copied only when it is not
	 		// -1, so an original holding -1 leaves this object's own default in place.
	 		setLatitude(original.getLatitude());
	 		setLongitude(original.getLongitude());
	 		if (original.getZoomLevel() != -1)  setZoomLevel(original.getZoomLevel());
	 	}
	}

	/**
	 * Creation from a parcel
	 * 
	 * @param in
	 */
	public MMA_AddressLocation(Parcel in) {

		readFromParcel(in);
	}

	/**
	 * District
	 */
	public String district;

	public String getDistrict() {
		return district;
	}

	public void setDistrict(final String district) {
		this.district = district;
	}

	/**
	 * CountryISO
	 */
	public String countryISO;

	public String getCountryISO() {
		return countryISO;
	}

	public void setCountryISO(final String countryISO) {
		this.countryISO = countryISO;
	}
	
	
	 /**
     * Date of last Update.
     */
    public long        date;
	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}
	

	// ---------------------------------------------------------------------------
	// PARCELABLE
	// ---------------------------------------------------------------------------

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		super.writeToParcel(dest, flags);
		// Null strings are written as empty strings, so a null district or country code comes back
		// as "" rather than null after a parcel round trip.
		dest.writeString((district != null ? district : ""));
		dest.writeString((countryISO != null ? countryISO : ""));
		dest.writeLong(date);
	}

	/**
	 * Read from the parcel
	 * 
	 * @param in
	 */
	@Override
	public void readFromParcel(Parcel in) {

		super.readFromParcel(in);
		district = in.readString();
		countryISO = in.readString();
		// Read after the parent's fields, in the same order writeToParcel wrote them; the date
		// follows the two strings.
		date = in.readLong();
	}

	public static final Parcelable.Creator<MMA_AddressLocation> CREATOR = new Parcelable.Creator<MMA_AddressLocation>() {
		@Override
		public MMA_AddressLocation createFromParcel(Parcel source) {

			return new MMA_AddressLocation(source);
		}

		@Override
		public MMA_AddressLocation[] newArray(int size) {

			return new MMA_AddressLocation[size];
		}
	};

}
